/*
 * Stand-in for the phone's root shell (see RootTools): it keeps each command added, in order,
 * and answers it with the lines the phone outputs for it, as a test sets them.
 */
package com.stericson.RootTools.execution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shell {

	public final List<String> commands = new ArrayList<String>();
	public final Map<String, List<String>> outputs = new HashMap<String, List<String>>();
	private final List<Command> queue = new ArrayList<Command>();
	private boolean running;

	/**
	 * Runs the command to its end: each output line reaches the command before this returns.
	 * A command added while the shell hands on output runs once the current one has ended.
	 */
	public Command add(Command command) {
		queue.add(command);
		if (!running) {
			running = true;
			while (!queue.isEmpty()) {
				Command next = queue.remove(0);
				commands.add(next.command);
				for (String line : outputs.getOrDefault(next.command, List.of())) {
					next.output(next.id, line);
				}
				next.finished = true;
			}
			running = false;
		}
		return command;
	}
}
