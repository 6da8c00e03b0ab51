/*
 * Runs a home-screen widget with one button that flips the same "app_running" flag as the main
 * screen through MainActivity.toggleFunction, then shows w_on or w_off to match. onUpdate draws
 * each widget instance and attaches a broadcast back to this class; onReceive catches that
 * broadcast, toggles, and redraws every instance.
 */
package com.ellarex.batteryhibernate;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		// Request code 0 and no flags give every widget instance the same PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	public static String TOGGLE_ACTION = "YourAwesomeAction";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass still handles the standard widget broadcasts, such as routing updates to
		// onUpdate.
		super.onReceive(context, intent);
		if (intent.getAction().equals(TOGGLE_ACTION)) {
			MainActivity.toggleFunction(context.getSharedPreferences("prefs", Context.MODE_PRIVATE), context);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			ComponentName thisWidget = new ComponentName(context, Widget.class);
			// Read after toggleFunction has committed, so the icon shows the new state.
			SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			if (sp.getBoolean("app_running", false))
				views.setImageViewResource(R.id.button1, R.drawable.w_on);
			else
				views.setImageViewResource(R.id.button1, R.drawable.w_off);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(thisWidget, views);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			if (sp.getBoolean("app_running", false))
				views.setImageViewResource(R.id.button1, R.drawable.w_on);
			else
				views.setImageViewResource(R.id.button1, R.drawable.w_off);
			// The click broadcast is attached here, so every instance drawn by onUpdate triggers
			// TOGGLE_ACTION.
			views.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, TOGGLE_ACTION));
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
