/*
 * Passes screen on and off broadcasts to ScreenService as a boolean "screen_state" extra.
 */
package com.ellarex.batteryhibernate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Keeps its previous value for any other action and starts false.
	 */
	private boolean screenOff;
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
            screenOff = true;
	    else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
            screenOff = false;
	    Intent i = new Intent(context, ScreenService.class);
	    i.putExtra("screen_state", screenOff);
	    context.startService(i);
	}
}
