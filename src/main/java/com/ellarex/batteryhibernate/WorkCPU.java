/*
 * Sets cpu0's scaling governor through a root shell. work first saves the current governor as the
 * default if none is stored yet. Then, depending on "cpuState", it either applies the first
 * battery-oriented governor the kernel lists or restores that saved default. command queues a
 * shell line and returns without waiting, while getGovernors blocks until its read finishes and
 * returns the collected output.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

public class WorkCPU {

    /**
     * Prefs key for the governor to restore; "crash" is the value read when nothing has been
     * saved.
     */
    private static final String DEFAULT_GOVERNOR = "defaultGovernor";

    /**
     * Candidates are tried in a fixed order of preference and only the first match is written; the
     * check uses contains, so a name found as part of another listed name also matches, and if
     * none match the governor is left unchanged.
     */
    public static void battery() {

        String governors = getGovs();
        if (governors.contains("conservative")) {
            command("echo \"conservative\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("wheatley")) {
            command("echo \"wheatley\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("ondemandx")) {
            command("echo \"ondemandx\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("smoothass")) {
            command("echo \"smoothass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("lagfree")) {
            command("echo \"lagfree\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("scary")) {
            command("echo \"scary\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (governors.contains("smartassV2")) {
            command("echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        }  else if (governors.contains("powersave")) {
            command("echo \"powersave\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        }

    }

    /**
     * Fire-and-forget: the callbacks only log, and shell or root failures are printed and
     * swallowed, so callers never learn whether the write worked.
     */
    static void command(String cmd) {
        try {
            RootTools.getShell(true).add(
                    new Command(0, cmd) {
                        @Override
                        public void commandOutput(int id, String line) {
                            Log.e("EVENT", "output" + line + "\n");
                        }

                        @Override
                        public void commandTerminated(int id, String reason) {
                            Log.e("EVENT", "terminated" + reason + "\n");
                        }

                        @Override
                        public void commandCompleted(int id, int exitcode) {
                            Log.e("EVENT", "sucess" + cmd + "\n");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RootDeniedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public static String currGov() {
        return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
    }

    /**
     * Blocks the calling thread on the latch until the command completes or is terminated, and
     * await has no timeout. Each output line gets a newline appended and the result is trimmed, so
     * a single line comes back bare; on a shell or root error the latch is never awaited and
     * whatever was gathered, usually an empty string, is returned.
     */
    private static String getGovernors(String cmd) {
        final StringBuilder output = new StringBuilder();
        final CountDownLatch completed = new CountDownLatch(1);
        try {
            RootTools.getShell(true).add(
                    new Command(0, cmd) {
                        @Override
                        public void commandOutput(int id, String line) {
                            output.append(line).append("\n");
                        }

                        @Override
                        public void commandTerminated(int id, String reason) {
                            completed.countDown();
                        }

                        @Override
                        public void commandCompleted(int id, int exitcode) {
                            completed.countDown();
                        }
                    });
            completed.await();
        } catch (IOException | RootDeniedException | TimeoutException | InterruptedException e) {
            e.printStackTrace();
        }
        return output.toString().trim();
    }

    public static String getGovs() {
        return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors\n");
    }

    /**
     * Writes back the saved default; if none was saved, the "crash" fallback string is echoed as
     * the governor name.
     */
    public static void stock(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        command("echo \"" + sp.getString(DEFAULT_GOVERNOR, "crash") + "\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
    }

    public static void work(Context c) {

        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Boolean cpu = sp.getBoolean("cpuState", false);
        // Saving the default must happen before battery() replaces the governor, or the restore
        // would bring back the battery governor instead of the original one.
        if (sp.getString(DEFAULT_GOVERNOR, "crash").equals("crash")) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(DEFAULT_GOVERNOR, WorkCPU.currGov());
            edit.commit();
        }

        if (cpu) {
            battery();
            Log.e("EVENT", "MODIFIED\n");
        } else {
            Log.e("EVENT", "STOCK\n");
            stock(c);
        }
        // Read back after the change or restore so the log shows which governor is active.
        Log.e("EVENT", "YOURGOV" + WorkCPU.currGov() + "\n");
    }
}
