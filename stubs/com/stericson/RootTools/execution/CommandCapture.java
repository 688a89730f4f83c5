/* Stand-in for RootTools' command whose output is kept; the app reads none of it. */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

	public CommandCapture(int id, String command) {
		super(id, command);
	}

	@Override
	public void output(int id, String line) {
	}
}
