package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ScreenServiceTest extends AppTest {

	private WifiManager wifi;
	private BluetoothAdapter bluetooth;
	private ServiceController<ScreenService> service;

	@Before
	public void twoPickedAppsOneSwitchedOn() {
		install("com.a.on", 0);
		install("com.b.off", 0);
		prefs.edit().putBoolean("app_running", true).putBoolean("com.a.onselector", true).putBoolean("com.a.on", true)
				.putBoolean("com.b.offselector", true).putBoolean("Swifi", true).putBoolean("Ssync", true).commit();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.enable();
		ContentResolver.setMasterSyncAutomatically(true);
	}

	/** Android starts the service that the app asked for, and hands it each later start. */
	private void deliverStarts() {
		// Robolectric only records service starts. This loop drains the queue and runs each
		// ScreenService start on one controller.
		for (Intent start; (start = shadowOf((Application) context).getNextStartedService()) != null;)
			if (new ComponentName(context, ScreenService.class).equals(start.getComponent())) {
				// The service is created once, as Android keeps a started service running.
				if (service == null)
					service = Robolectric.buildService(ScreenService.class, start).create();
				// Arguments are flags 0 and startId 1.
				service.withIntent(start).startCommand(0, 1);
			}
	}

	private void screen(String action) {
		// The broadcast reaches the receiver registered in the service's onCreate. That receiver
		// queues a new start, which deliverStarts then runs.
		context.sendBroadcast(new Intent(action));
		idle();
		deliverStarts();
	}

	@Test
	public void screenOffHibernatesAndTurnsRadiosOffAndScreenOnTurnsThemBack() {
		MainActivity a = startMain();
		// With app_running true, the start does not stop the service.
		assertNull(shadowOf(a).getNextStoppedService());
		deliverStarts();
		assertNotNull(service);

		screen(Intent.ACTION_SCREEN_OFF);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only com.a.on is killed; com.b.off, picked but off, is spared.
		assertEquals("com.a.on", shadowOf(am).getBackgroundPackage());
		assertFalse(wifi.isWifiEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		// "Sbt" is not set, so Bluetooth stays on.
		assertTrue(bluetooth.isEnabled());

		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void afterTheMasterToggleGoesOffScreenOffChangesNothing() {
		MainActivity a = startMain();
		deliverStarts();
		a.findViewById(R.id.bigToggle).performClick();
		assertEquals(ScreenService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		// destroy runs onDestroy, which unregisters the receiver. After that, no screen-off start
		// arrives.
		service.destroy();

		screen(Intent.ACTION_SCREEN_OFF);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}
}
