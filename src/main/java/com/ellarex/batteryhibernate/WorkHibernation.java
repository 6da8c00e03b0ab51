package com.ellarex.batteryhibernate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

public class WorkHibernation {

    /**
     * Kills the background processes of every installed app that is picked in the app list
     * ("<package>selector") and switched on in the hibernation section ("<package>"), never this app.
     */
    public static void work(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo info : c.getPackageManager().getInstalledApplications(0))
            if (sp.getBoolean(info.packageName + "selector", false) && sp.getBoolean(info.packageName, false)
                    && !info.packageName.equals(c.getPackageName()))
                am.killBackgroundProcesses(info.packageName);
    }

    /** Records, once, when the app was first started. */
    public static void setFirstTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (!sp.contains("firstTime")) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("firstTime", System.currentTimeMillis());
            edit.commit();
        }
    }
}
