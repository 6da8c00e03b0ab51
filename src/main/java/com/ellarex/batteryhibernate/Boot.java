/*
 * Broadcast receiver that restores the screen service's state. It reads the "app_running" flag
 * from the private "prefs" file and starts ScreenService when the flag is true; otherwise it asks
 * the system to stop that service.
 */
package com.ellarex.batteryhibernate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Boot extends BroadcastReceiver {
	
	SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		if (prefs.getBoolean("app_running", false) == true) {	
			context.startService(new Intent(context, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra("first", true));
		} else {
			context.stopService(new Intent(context, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra("first", true));
		}
		
	}
	
}
