package com.stericson.RootTools.execution;

/**
 * Part of the root shell stand-in: one command for the shell, whose output lines and end are
 * handed back to the caller.
 */
public abstract class Command {

	final int id;
	final String[] command;

	public Command(int id, String... command) {
		this.id = id;
		this.command = command;
	}

	public abstract void commandOutput(int id, String line);

	public abstract void commandTerminated(int id, String reason);

	public abstract void commandCompleted(int id, int exitcode);
}
