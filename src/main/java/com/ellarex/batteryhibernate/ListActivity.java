/*
 * Screen that lists every installed application under two header rows, each app with a toggle.
 * onCreate starts a background task that builds the list through getApps and stores it in a static
 * field. Back on the UI thread, the task hands the list to ListActivityAdapter and hides the
 * progress bar. The apply button schedules MainActivity to relaunch and then ends the process.
 */
package com.ellarex.batteryhibernate;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends Activity {

	private ListView listView;
	private ProgressBar bar;
	private static ArrayList<Apps> apps;
	public ListActivityAdapter listAdapter;
	private SharedPreferences prefs;

	/**
	 * Builds rows in two passes over one package query: first non-system apps, then system apps.
	 * Each pass is preceded by a header row whose text is "my_divider" plus a localized title,
	 * with an empty package and no icon. The adapter recognises header rows by that prefix.
	 */
	public static ArrayList<Apps> getApps(Context p) {

		PackageManager packageManager = p.getPackageManager();
		ArrayList<Apps> list = new ArrayList<Apps>();

		List<ApplicationInfo> applist = packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);

		// Non system
		list.add(new Apps("my_divider"
				+ p.getResources().getString(R.string.instal_apps), "", null));
		// The package name compared here is left out of the first section only; the system pass
		// applies no such filter.
		for (ApplicationInfo info : applist)
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				if (!info.packageName.equals("com.root.battery.saver.sleep.hibernation"))
					list.add(new Apps("" + info.loadLabel(packageManager),
							info.packageName, info.loadIcon(packageManager)));

		// System
		list.add(new Apps("my_divider"
				+ p.getResources().getString(R.string.system_apps), "", null));
		for (ApplicationInfo info : applist)
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				list.add(new Apps("" + info.loadLabel(packageManager),
						info.packageName, info.loadIcon(packageManager)));

		return list;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// SharedPrefs
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		// Get List
		listView = (ListView) findViewById(R.id.list);
		bar = (ProgressBar) findViewById(R.id.marker_progress);

		// Check for apps
		new CheckForApps().execute("");

		// Apply Settings: schedule a restart of MainActivity and exit
		final Button b = (Button) findViewById(R.id.button);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The alarm fires 100 ms from now with a PendingIntent for MainActivity, built
				// from the base context of MainActivity.mActivity. System.exit then kills this
				// process, so the list closes and MainActivity starts again in a new process.
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
				// code.
				Intent mStartActivity = new Intent(
						MainActivity.mActivity.getBaseContext(),
						MainActivity.class);
				int mPendingIntentId = 123456;
				PendingIntent mPendingIntent = PendingIntent.getActivity(
						MainActivity.mActivity.getBaseContext(),
						mPendingIntentId, mStartActivity,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) MainActivity.mActivity
						.getBaseContext().getSystemService(
								Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC,
						System.currentTimeMillis() + 100, mPendingIntent);
				System.exit(0);

			}
		});

		// AD
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

	}

	private class CheckForApps extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			apps = getApps(ListActivity.this);
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			listAdapter = new ListActivityAdapter(ListActivity.this,
					R.layout.main_item, apps);
			listView.setAdapter(listAdapter);
			bar.setVisibility(View.GONE);
		}

	}

}
