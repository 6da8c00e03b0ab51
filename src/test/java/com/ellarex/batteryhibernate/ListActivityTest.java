/*
 * Tests the app list screen: user apps come before system apps, this app is left out, the pick
 * button stores "<package>selector", and Apply schedules a restart of MainActivity and then exits
 * the process.
 */
package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ListActivityTest extends AppTest {

	@Test
	public void listsUserThenSystemAppsTogglesThePickAndApplyRestartsTheApp() {
		install("com.example.user", 0);
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
		startMain();
		// AsyncTask work then runs inline on the calling thread, so the list is filled before
		// assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
		idle();

		ListView list = a.findViewById(R.id.list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			rows.append(((Apps) list.getItemAtPosition(i)).packageName).append(' ');
		// Position 0 is the divider row that heads the installed apps.
		assertEquals("my_divider" + a.getString(R.string.instal_apps), ((Apps) list.getItemAtPosition(0)).text);
		// The order is checked with a regex: the user app appears before the system app.
		assertTrue(rows.toString().matches(" com.example.user .*com.example.system .*"));
		assertFalse(rows.toString().contains(context.getPackageName()));

		// Child 1 is the user app's row, just under the divider.
		list.getChildAt(1).findViewById(R.id.button).performClick();
		assertTrue(prefs.getBoolean("com.example.userselector", false));
		// Clicking the divider's button must not store a bare "selector" key.
		list.getChildAt(0).findViewById(R.id.button).performClick();
		assertFalse(prefs.contains("selector"));

		// Turns System.exit into an exception so the test JVM survives. checkPermission is left
		// empty so that every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			a.findViewById(R.id.button).performClick();
			fail("Apply ends the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so later tests run without the manager.
			System.setSecurityManager(null);
		}
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Before exiting, Apply sets an alarm whose PendingIntent starts MainActivity again.
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}
}
