/*
 * Base class for the Robolectric tests. Before each test it resets static app state that would
 * otherwise carry over between tests in the same process. Its helpers install fake packages,
 * preset the prefs just under the free limit, run the main looper, read which drawable resource a
 * view shows, and scroll the main list to a given row.
 */
package com.ellarex.batteryhibernate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's static state is reset, and MainActivity starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	Context context;
	SharedPreferences prefs;

	@Before
	public void resetApp() {
		context = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE, which opens the same "prefs" file the app uses.
		prefs = context.getSharedPreferences("prefs", 0);
		// 60 is the free limit. A purchase raises it to 120.
		MainActivity.MAX = 60;
		// These static weights survive across tests. Without this reset, an earlier toggle would
		// shift every later percent.
		viewCPU.opt = viewSettings.opt = viewHibernation.opt = 0;
	}

	void install(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(info);
		// A gray icon is set so that app code asking for this package's icon gets a drawable.
		shadowOf(context.getPackageManager()).setApplicationIcon(name, new ColorDrawable(Color.GRAY));
	}

	/** The CPU toggle and three settings on: the percent is 58, two under the free limit. */
	void nearTheLimit() {
		// 1 base + 33 for the CPU toggle + 3 × 8 for the settings = 58. The next item, 8 or more,
		// goes past 60.
		prefs.edit().putBoolean("cpuState", true).putBoolean("Swifi", true).putBoolean("Sbt", true)
				.putBoolean("Sdata", true).commit();
	}

	static int image(View imageView) {
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	static void idle() {
		// 300 ms lets posted work and the row open-and-close animations finish before assertions
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static MainActivity startMain() {
		// setup drives create, start and resume, as a launch would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** The main list's row of the first item whose text starts with prefix, scrolled into view. */
	static View row(MainActivity activity, String prefix) {
		ListView list = activity.findViewById(R.id.list);
		int position = 0;
		// The precondition is that some item starts with prefix. Otherwise the loop runs past the
		// last item.
		while (!MainActivity.adapter.getItem(position).getText().toString().startsWith(prefix))
			position++;
		list.setSelection(position);
		idle();
		// ListView children are indexed from the first visible row, so the adapter position is
		// offset by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
