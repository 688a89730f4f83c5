/* Stand-in for RootTools' shell command (see RootTools and Shell). */
package com.stericson.RootTools.execution;

public abstract class Command {

	final int id;
	final String command;
	boolean finished;

	public Command(int id, String command) {
		this.id = id;
		this.command = command;
	}

	public abstract void output(int id, String line);

	/**
	 * The stand-in shell finishes each command inside add(). One still waiting to run is queued
	 * behind the output being handed on by this very thread: on the phone that wait never ends.
	 */
	public void waitForFinish() {
		if (!finished) {
			throw new Error("hang: waiting for \"" + command + "\" inside the shell's own output");
		}
	}
}
