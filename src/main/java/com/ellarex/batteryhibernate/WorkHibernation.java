/*
 * Static helpers over the shared "prefs" file. One runs at screen off and kills the background
 * processes of hibernated apps; the other stamps the first start time.
 */
package com.ellarex.batteryhibernate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

public class WorkHibernation {

    /**
     * Kills the background processes of every app that the hibernation section lists (picked in the
     * app list) and switches on ("<package>"), never this app.
     */
    public static void work(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // An app is killed only if it is in this list and its bare package key is true. Its
        // "<package>selector" key, which marks it as picked, is not read here.
        for (String packageName : viewHibernation.getApps(c))
            if (sp.getBoolean(packageName, false) && !packageName.equals(c.getPackageName()))
                am.killBackgroundProcesses(packageName);
    }

    /** Records, once, when the app was first started. */
    public static void setFirstTime(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The contains check keeps the first stored value. Later calls write nothing, so the
        // timestamp always marks the very first start.
        if (!sp.contains("firstTime")) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("firstTime", System.currentTimeMillis());
            edit.commit();
        }
    }
}
