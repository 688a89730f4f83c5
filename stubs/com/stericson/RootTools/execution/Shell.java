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

	/** Runs the command to its end: each output line reaches the command before this returns. */
	public Command add(Command command) {
		commands.add(command.command);
		for (String line : outputs.getOrDefault(command.command, List.of())) {
			command.output(command.id, line);
		}
		return command;
	}
}
