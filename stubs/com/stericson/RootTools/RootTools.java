package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the phone's root shell library (a device, not rebuilt): getShell hands out one
 * shell that runs each command with /bin/sh on this machine, with every /sys/ path taken under the
 * folder that the system property "roottools.device" names (target/device by default), which
 * stands for the phone's file system. The machine's own /sys is never touched.
 */
public class RootTools {

	private static Shell shell;

	public static synchronized Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
		// Ignores root; the real library opens an su shell when it is true.
		if (shell == null)
			shell = new Shell(System.getProperty("roottools.device", "target/device"));
		return shell;
	}
}
