/* Stand-in for RootTools' command that captures its output; the app reads none of it back, so none is kept. */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

	public CommandCapture(int id, String command) {
		super(id, command);
	}

	@Override
	public void output(int id, String line) {
	}
}
