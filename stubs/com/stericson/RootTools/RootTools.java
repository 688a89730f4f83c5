/*
 * Stand-in for RootTools, which no registry reached here serves, together with the rooted
 * phone behind it: nothing is run on this machine. Root is refused unless a test grants it.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

public class RootTools {

	public static boolean accessGiven;
	public static Shell shell = new Shell();

	public static boolean isAccessGiven() {
		return accessGiven;
	}

	/**
	 * Ignores root, which RootTools honours.
	 */
	public static Shell getShell(boolean root) {
		return shell;
	}
}
