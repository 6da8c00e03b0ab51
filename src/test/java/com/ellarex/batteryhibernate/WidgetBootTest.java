/*
 * Tests the home-screen widget's switch and the boot receiver, both of which depend on the
 * "app_running" pref.
 */
package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetBootTest extends AppTest {

	@Test
	public void widgetShowsTheSwitchAndAClickTogglesIt() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// createWidget runs the provider's update and builds the widget's views.
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		View button = widgets.getViewFor(id).findViewById(R.id.button1);
		assertEquals(R.drawable.w_off, image(button));

		// The click fires the widget's pending intent. idle lets its broadcast run.
		button.performClick();
		idle();
		assertTrue(prefs.getBoolean("app_running", false));
		// Robolectric does not apply updateAppWidget(ComponentName, ...): the next update shows the state.
		button = widgets.getViewFor(widgets.createWidget(Widget.class, R.layout.widget)).findViewById(R.id.button1);
		assertEquals(R.drawable.w_on, image(button));
	}

	private Intent boot() {
		Application app = (Application) context;
		// Cleared so that only a service started by the boot broadcast is returned.
		shadowOf(app).clearStartedServices();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheSwitchIsOn() {
		// With app_running unset, boot starts nothing.
		assertNull(boot());
		prefs.edit().putBoolean("app_running", true).commit();
		assertEquals(new ComponentName(context, ScreenService.class), boot().getComponent());
	}
}
