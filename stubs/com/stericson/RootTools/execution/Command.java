/* Stand-in for RootTools' shell command (see RootTools and Shell). */
package com.stericson.RootTools.execution;

public abstract class Command {

	final int id;
	final String command;

	public Command(int id, String command) {
		this.id = id;
		this.command = command;
	}

	public abstract void output(int id, String line);

	/** The stand-in shell finishes each command inside add(), so it is done by now. */
	public void waitForFinish() {
	}
}
