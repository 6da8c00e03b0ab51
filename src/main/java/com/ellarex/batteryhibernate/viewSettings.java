/*
 * Shows four setting toggles stored in the "prefs" store under the keys Swifi, Sbt, Sdata and
 * Ssync, and derives a weight opt from how many are on. getSettingsView binds the buttons into
 * static fields and wires each to consult checkMaximum, flip and commit its key, then call update.
 * update redraws all four icons, sets opt and calls MainActivity.updatePercent. Because the fields
 * are static, getSettingsView must run before any handler or update touches them.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class viewSettings {
	
	private static SharedPreferences prefs;
	
	private static ImageButton b1, b2, b3, b4;

	public static int opt = 0; //weight of the enabled settings, set by update()
	
	
	/**
	 * Switching a setting on is refused, after calling MainActivity.cannotToggle, when the current
	 * percent plus the weight it adds would exceed MainActivity.MAX. Switching off always goes through.
	 */
	private static boolean checkMaximum(boolean cur, Context c) {
		
		// turning a setting on adds 8, and the fourth adds 9 (24 to 33)
		
		if(cur == false && (MainActivity.updatePercent() + (opt == 24 ? 9 : 8) > MainActivity.MAX)) {
			MainActivity.cannotToggle(c);
			return true; 
		}
		
		return false;
	}
	
	/**
	 * Sets the static prefs before wiring handlers, since both the handlers and update read it;
	 * the final update call draws the stored states and sets opt for the first time.
	 */
	public static  View getSettingsView(LayoutInflater vi, final Context c) {

		prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			
		View v = vi.inflate(R.layout.button_settings, null);
						
			
				
			b1 = (ImageButton) v.findViewById(R.id.b1);
			b2 = (ImageButton) v.findViewById(R.id.b2);
			b3 = (ImageButton) v.findViewById(R.id.b3);
			b4 = (ImageButton) v.findViewById(R.id.b4);
			
			
			// The four handlers differ only in their key; cur is read before the flip and passed
			// to checkMaximum, and the committed value is re-read before update redraws.
			b1.setOnClickListener(new OnClickListener() {
							
				public void onClick(View v) {
					final String name = "Swifi";
					final boolean cur = prefs.getBoolean(name, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(name, !prefs.getBoolean(name, false));
					edit.commit();
					update(prefs, c);
					
			}});
			
			b2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					final String name = "Sbt";
					final boolean cur = prefs.getBoolean(name, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(name, !prefs.getBoolean(name, false));
					edit.commit();
					update(prefs, c);
					
				
			}});
			
			b3.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					final String name = "Sdata";
					final boolean cur = prefs.getBoolean(name, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(name, !prefs.getBoolean(name, false));
					edit.commit();
					update(prefs, c);
					
				
			}});
			
			b4.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
										
					final String name = "Ssync";
					final boolean cur = prefs.getBoolean(name, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(name, !prefs.getBoolean(name, false));
					edit.commit();
					update(prefs, c);
					
			}});
		

			update(prefs, c);
		
		return v;
	}
	
	/**
	 * Sets each icon from its key and counts how many are on and off, so on + off is always 4.
	 */
	private static void update(SharedPreferences prefs, Context c) {
		
		float off = 0;
		float on = 0;
		
		if(prefs.getBoolean("Swifi", false)) {
			b1.setImageResource(R.drawable.wifi_on);
			on += 1;
		}
		else {
			b1.setImageResource(R.drawable.wifi_off);
			off += 1;
		}
		
		if(prefs.getBoolean("Sbt", false)) {
			b2.setImageResource(R.drawable.bt_on);
			on += 1;
		}
		else {
			b2.setImageResource(R.drawable.bt_off);
			off += 1;
		}
		
		if(prefs.getBoolean("Sdata", false)) {
			b3.setImageResource(R.drawable.data_on);
			on += 1;
		}
		else {
			b3.setImageResource(R.drawable.data_off);
			off += 1;
		}
		
		if(prefs.getBoolean("Ssync", false)) {
			b4.setImageResource(R.drawable.sync_on);
			on += 1;
		}
		else {
			b4.setImageResource(R.drawable.sync_off);
			off += 1;
		}
		
		// Float division gives 33 * on / 4, truncated: 0, 8, 16, 24 and 33 for zero to four
		// settings on (33 * 0.75 = 24.75 becomes 24).
		opt = (int)(33 * (on / (on + off)));
		MainActivity.updatePercent();
	}

}
