/*
 * Keeps one screen receiver registered for as long as the service lives, from onCreate to
 * onDestroy, and turns each start command into one action. A true start runs hibernation, then the
 * radio switch, then the CPU step, in that order. A false start reverses only the radios and the
 * governor, because killed apps are not restored. The radio choices are read from the "prefs" file
 * on every call, so a change in the settings section takes effect at the next screen change.
 */
package com.ellarex.batteryhibernate;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * Runs while the master switch is on. Its ScreenReceiver hears the screen go off and on (those
 * broadcasts reach only receivers registered at run time) and starts it again with "screen_state":
 * true hibernates the apps, turns off the chosen radios and applies the CPU choice; false turns the
 * radios back on and restores the stock governor. A start with "first" only starts it.
 */
public class ScreenService extends Service {

	/**
	 * Created in onCreate and released in onDestroy. If it is not unregistered, the system reports
	 * a leaked receiver and screen events would still reach a stopped service.
	 */
	private ScreenReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		receiver = new ScreenReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra does nothing. This covers the "first" start and the null
		// intent that Android passes when it restarts a sticky service.
		if (intent != null && intent.hasExtra("screen_state")) {
			if (intent.getBooleanExtra("screen_state", false)) {
				WorkHibernation.work(this);
				radios(false);
				WorkCPU.work(this);
			} else {
				radios(true);
				WorkCPU.stock(this);
			}
		}
		// START_STICKY asks Android to recreate the service after it kills it. onCreate then
		// registers the receiver again, so screen changes are still heard.
		return START_STICKY;
	}

	/** Turns the radios chosen in the settings section on or off. */
	private void radios(boolean on) {
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if (prefs.getBoolean("Swifi", false))
			((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		// getDefaultAdapter gives null on a device without Bluetooth, so the null check below is
		// required before enable or disable.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (prefs.getBoolean("Sbt", false) && bluetooth != null) {
			if (on)
				bluetooth.enable();
			else
				bluetooth.disable();
		}
		// Mobile data is switched through WorkCPU.command with a newline-terminated svc line, not
		// through a framework call like Wi-Fi.
		if (prefs.getBoolean("Sdata", false))
			WorkCPU.command(on ? "svc data enable\n" : "svc data disable\n");
		if (prefs.getBoolean("Ssync", false))
			ContentResolver.setMasterSyncAutomatically(on);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate. After this, screen events no longer
		// start the service. ScreenServiceTest checks this after the master toggle is turned off.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
