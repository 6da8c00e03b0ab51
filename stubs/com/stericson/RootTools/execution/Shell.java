package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the root shell stand-in: runs the added commands one after another, in the order that
 * they were added, on a thread of its own, with /bin/sh and every /sys/ path taken under the folder
 * that stands for the phone's file system.
 */
public class Shell {

	private final String device;
	private final ExecutorService runner = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "root shell");
		t.setDaemon(true);
		return t;
	});

	public Shell(String device) {
		this.device = new File(device).getAbsolutePath();
	}

	public void add(final Command command) {
		runner.execute(() -> run(command));
	}

	private void run(Command command) {
		String script = String.join("\n", command.command).replace("/sys/", device + "/sys/");
		try {
			// Each command gets a fresh /bin/sh without su, so root is never asked for, unlike
			// RootTools, which keeps one su shell open.
			Process p = new ProcessBuilder("/bin/sh", "-c", script).redirectErrorStream(true).start();
			try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String line; (line = out.readLine()) != null;)
					command.commandOutput(command.id, line);
			}
			command.commandCompleted(command.id, p.waitFor());
		} catch (IOException | InterruptedException e) {
			command.commandTerminated(command.id, e.toString());
		}
	}
}
