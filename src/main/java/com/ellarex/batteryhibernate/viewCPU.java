/*
 * Builds the CPU row of the main list and keeps the static button, the prefs and opt in step with
 * the stored "cpuState". Each call to getCpuView replaces the static b1, so update only ever
 * redraws the most recently inflated row.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

/**
 * One toggle button stored under the key "cpuState" in the "prefs" file: WorkCPU sets a
 * power-saving governor while it is on.
 */
public class viewCPU {

	private static SharedPreferences prefs;

	private static ImageButton b1;

	public static int opt = 0; //weight of the CPU toggle, set by update()

	public static View getCpuView(LayoutInflater vi, final Context c) {

		prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		View v = vi.inflate(R.layout.button_cpu, null);

		b1 = (ImageButton) v.findViewById(R.id.b1);

		b1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Switching on is refused when the percent plus 33 would exceed MAX; switching
				// off always goes through.
				final boolean cur = prefs.getBoolean("cpuState", false);
				// Example: with nothing on, the percent is 1. With MAX 60, 1 + 33 = 34 passes.
				// With MAX 33, 34 > 33 is refused and the warning is shown.
				if (cur == false && (MainActivity.updatePercent() + 33 > MainActivity.MAX)) {
					MainActivity.cannotToggle(c);
					return;
				}

				Editor edit = prefs.edit();
				// Written with commit before update runs, because update reads the value back from
				// prefs.
				edit.putBoolean("cpuState", !cur);
				edit.commit();
				update(prefs);

		}});

		// Sets the initial icon and opt from the stored value.
		update(prefs);

		return v;
	}

	private static void update(SharedPreferences prefs) {

		if (prefs.getBoolean("cpuState", false)) {
			b1.setImageResource(R.drawable.toggle_on);
			// opt is set before MainActivity.updatePercent runs, so the recomputed percent
			// includes the new weight. Example: 1% goes to 34%.
			opt = 33;
		} else {
			b1.setImageResource(R.drawable.toggle_off);
			opt = 0;
		}
		MainActivity.updatePercent();
	}

}
