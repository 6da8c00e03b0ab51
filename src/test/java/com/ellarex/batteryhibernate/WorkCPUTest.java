/*
 * Writes fake cpufreq files under target/device and checks how WorkCPU picks, saves and restores
 * the governor.
 */
package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The root shell stand-in takes /sys/ under target/device, which stands for the phone's files. */
public class WorkCPUTest extends AppTest {

	private static final File CPU0 = new File("target/device/sys/devices/system/cpu/cpu0/cpufreq");

	private static void device(String available, String current) throws Exception {
		CPU0.mkdirs();
		// Written with a trailing newline, as the sysfs files have.
		Files.writeString(new File(CPU0, "scaling_available_governors").toPath(), available + "\n");
		Files.writeString(new File(CPU0, "scaling_governor").toPath(), current + "\n");
	}

	@Test
	public void workSetsAPowerSavingGovernorKeepsTheStockOneAndStockRestoresIt() throws Exception {
		// From these, work chooses conservative and stores ondemand as defaultGovernor, so that
		// stock can restore it.
		device("ondemand userspace conservative performance", "ondemand");
		prefs.edit().putBoolean("cpuState", true).commit();
		WorkCPU.work(context);
		assertEquals("conservative", WorkCPU.currGov());
		assertEquals("ondemand", prefs.getString("defaultGovernor", null));

		WorkCPU.stock(context);
		assertEquals("ondemand", WorkCPU.currGov());
	}

	@Test
	public void batteryChangesNothingWithoutAPowerSavingGovernor() throws Exception {
		// With no conservative governor on offer, battery leaves ondemand as it is.
		device("ondemand performance", "ondemand");
		WorkCPU.battery();
		assertEquals("ondemand", WorkCPU.currGov());
	}
}
