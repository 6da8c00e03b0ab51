/*
 * Builds a paged view of the installed apps that are marked selected in the shared "prefs" store,
 * four per page, each with a toggle whose state is stored in the same preferences under the bare
 * package name. getView loads the app list into static fields, wires the buttons and calls update,
 * which redraws the current page and, through setOpt, recomputes opt before calling
 * MainActivity.updatePercent. Each toggle click first asks checkMaximum whether switching on would
 * push the percent past MainActivity.MAX, then flips and commits the preference and redraws. All
 * state is static, so getView must run before any handler or update uses prefs, apky or the
 * widgets.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class viewHibernation {

	private static SharedPreferences prefs;
	/**
	 * Apps built by getView, in the order getApps returns package names; every page index and
	 * handler reads from it.
	 */
	private static List<Apps> apky;

	/**
	 * Widgets for the four slots of a page; slot k always shows apky.get(offset + k).
	 */
	private static LinearLayout	row1, row2, row3, row4;
	private static ImageView iv1, iv2, iv3, iv4;
	private static TextView tv1, tv2, tv3, tv4;
	private static ImageButton b1, b2, b3, b4;
	private static TextView currText, pomText;

	private static Button left, right;

	
	//displays 4 at a time
	private static int offset = 0; //offset represents the first app displayed in list
	public static int opt = 0; //weight of the hibernated apps, set by setOpt()
	
	/**
	 * Counts the listed apps toggled on and refuses a switch-on (returning true after
	 * MainActivity.cannotToggle) when MainActivity.updatePercent() plus the increase exceeds
	 * MainActivity.MAX; when cur is true (switching off) it returns false without that check.
	 */
	private static boolean checkMaximum(boolean cur, Context c) {
		
		// turning an app on adds 8
		int increase = 8;
		
		int count = 0; 
		Iterator<Apps> iter = apky.iterator();
		while(iter.hasNext()) {
			Apps x = iter.next();
			if(prefs.getBoolean(x.packageName, false)) {
				count = count + 1;
			}
		}
		
		// With four or more apps already on, the added weight is taken as 0, so a switch-on is
		// refused only if updatePercent() alone already exceeds MAX.
		if(count > 3) {increase = 0;}
		
		if(cur == false && (MainActivity.updatePercent() + increase > MainActivity.MAX)) {
			
			MainActivity.cannotToggle(c);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads preferences through its own handle, so it does not depend on the static prefs, and
	 * keeps each package whose name plus "selector" key is true, in the order the package manager
	 * lists them.
	 */
	static List<String> getApps(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(
				"prefs", Context.MODE_PRIVATE);
		
		final PackageManager pm = c.getPackageManager();
		List<String> apps = new ArrayList<String>();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		
		 for (ApplicationInfo packageInfo : packages) {
		
		        // only apps marked as selected in the prefs
			 
			   if(prefs.getBoolean(packageInfo.packageName + "selector", false)) {
			       apps.add(packageInfo.packageName);
			   }
		}
		 
		 return apps;
	}
	// inflates the view and wires the toggles of the selected apps
	public static View getView(LayoutInflater vi, final Context c) {
		
		prefs = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		final PackageManager packageManager = c.getPackageManager();
		apky = new ArrayList<Apps>();
		offset = 0;
		Iterator<String> iter = getApps(c).iterator();
		while(iter.hasNext()) {
			String packageName = iter.next();
			// A selected package that can no longer be found is skipped, so apky may be shorter
			// than the list getApps returned.
			try {
			
				String appLabel = (String) packageManager.getApplicationLabel(
										packageManager.getApplicationInfo(packageName, 0));
				Drawable drawable = packageManager.getApplicationIcon(packageName);
				apky.add(new Apps(appLabel, packageName, drawable));
				
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			
		}
		
		View v = vi.inflate(R.layout.button_hibernation, null);
			
			row1 = (LinearLayout) v.findViewById(R.id.l1);
			row2 = (LinearLayout) v.findViewById(R.id.l2);
			row3 = (LinearLayout) v.findViewById(R.id.l3);
			row4 = (LinearLayout) v.findViewById(R.id.l4);
			
			
			iv1 = (ImageView) v.findViewById(R.id.iv1);
			iv2 = (ImageView) v.findViewById(R.id.iv2);
			iv3 = (ImageView) v.findViewById(R.id.iv3);
			iv4 = (ImageView) v.findViewById(R.id.iv4);
			
			currText = (TextView) v.findViewById(R.id.currText);
			pomText = (TextView) v.findViewById(R.id.pomText);
			
			tv1 = (TextView) v.findViewById(R.id.tv1);
			tv2 = (TextView) v.findViewById(R.id.tv2);
			tv3 = (TextView) v.findViewById(R.id.tv3);
			tv4 = (TextView) v.findViewById(R.id.tv4);
			
			b1 = (ImageButton) v.findViewById(R.id.b1);
			b2 = (ImageButton) v.findViewById(R.id.b2);
			b3 = (ImageButton) v.findViewById(R.id.b3);
			b4 = (ImageButton) v.findViewById(R.id.b4);
			
			// Each of the four handlers addresses its slot as offset plus its index; cur is read
			// before the flip so checkMaximum can limit only switching on.
			b1.setOnClickListener(new OnClickListener() {
							
				public void onClick(View v) {
										
					final boolean cur = prefs.getBoolean(apky.get(offset).packageName, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(apky.get(offset).packageName, !prefs.getBoolean(apky.get(offset).packageName, false));
					edit.commit();
					update(prefs);
					
			}});
			
			b2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
										
					final boolean cur = prefs.getBoolean(apky.get(offset + 1).packageName, false);
					if(checkMaximum(cur, c)) return;
					
					Editor edit = prefs.edit();
					edit.putBoolean(apky.get(offset + 1).packageName, !prefs.getBoolean(apky.get(offset + 1).packageName, false));
					edit.commit();
					update(prefs);
					
			}});
			
			b3.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					final boolean cur = prefs.getBoolean(apky.get(offset + 2).packageName, false);
					if(checkMaximum(cur, c)) return;
					Editor edit = prefs.edit();
					edit.putBoolean(apky.get(offset + 2).packageName, !prefs.getBoolean(apky.get(offset + 2).packageName, false));
					edit.commit();
					update(prefs);
					
				
			}});
			
			b4.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
										
					final boolean cur = prefs.getBoolean(apky.get(offset + 3).packageName, false);
					if(checkMaximum(cur, c)) return;
					Editor edit = prefs.edit();
					edit.putBoolean(apky.get(offset + 3).packageName, !prefs.getBoolean(apky.get(offset +3).packageName, false));
					edit.commit();
					update(prefs);									
				
			}});
			
			Button settings = (Button) v.findViewById(R.id.settings);
			settings.setOnClickListener(new OnClickListener() {
										
				public void onClick(View v) {
							
					Intent select = new Intent(c, ListActivity.class);
					c.startActivity(select);					
			}});
			
			left = (Button) v.findViewById(R.id.left);
			right = (Button) v.findViewById(R.id.right);
			
			// Wraps to the last page: with 10 apps, 0 - 4 = -4 becomes (10 / 4) * 4 = 8; with 8
			// apps it becomes 8 and, since 8 % 4 == 0, drops to 4. With no apps the offset > 0
			// test keeps it at 0.
			left.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					//show left page
					offset = offset - 4;
					if(offset < 0) {
						offset = (apky.size() / 4) * 4;
						if(apky.size() % 4 == 0 && offset > 0) offset = offset - 4;
					}
					
					
					update(prefs);					
				
			}});
			
			// Moves forward a page and wraps to 0 once offset reaches the list size: with 8 apps,
			// offset 4 becomes 8, and 8 + 1 > 8 resets it to 0.
			right.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					//show right page.
					offset = offset + 4;
					if(offset + 1 > apky.size()) offset = 0;
					update(prefs);
				
			}});

			// Draws the first page only after every widget is bound, since update reads all the
			// static view fields.
			update(prefs);
		
		return v;
	}
	
	/**
	 * Turns the number of toggled apps into a weight: zero to four give count * 8 (0 to 32), five
	 * or more give 33, and when every listed app is on the weight is 33 regardless, so 2 of 2
	 * gives 33 rather than 16.
	 */
	private static void setOpt() {
		
		int count = 0; 
		
		Iterator<Apps> iter = apky.iterator();
		while(iter.hasNext()) {
			Apps x = iter.next();
			if(prefs.getBoolean(x.packageName, false)) {
				count += 1;
			}
		}
		
		if(count < 5) opt = count * 8;
		else opt = 33;
		
		if(count == apky.size()) {opt = 33;}
		// Called after opt is assigned, so MainActivity.updatePercent sees the new weight.
		MainActivity.updatePercent();
				
	}
	
	/**
	 * Redraws the page starting at offset, filling slots in order and returning at the first slot
	 * past the end of apky after hiding the rows below it.
	 */
	private static void update(SharedPreferences prefs) {
		
		if(apky.size() == 0) { //no battery drainers on this phone
			
			row1.setVisibility(View.GONE);
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			
			currText.setText("");
			pomText.setText("You have no battery drainging apps. installed");
			
        	return;
        }
		
		setOpt(); //recomputes opt from the current toggles
		
		// Page count is the ceiling of size / 4: 10 apps give 10 / 4 + 1 = 3, while 8 apps give 3
		// - 1 = 2.
		int max = (apky.size() / 4) + 1;
		if(apky.size() % 4 == 0) max = max - 1;
		
		currText.setText(Integer.toString((offset / 4) + 1) + "/" + Integer.toString(max));
		
		// Rows 2 to 4 are shown again before the bounds checks, since an earlier partial page may
		// have hidden them.
		row2.setVisibility(View.VISIBLE);
		row3.setVisibility(View.VISIBLE);
		row4.setVisibility(View.VISIBLE);
		
		tv1.setText(apky.get(offset).text);
		iv1.setImageDrawable(apky.get(offset).img);
		
		if(prefs.getBoolean(apky.get(offset).packageName, false)) b1.setImageResource(R.drawable.toggle_on);
		else b1.setImageResource(R.drawable.toggle_off);
		
		
		
		// With 9 apps on the third page (offset 8), 9 > 8 holds, so only the first slot is shown.
		if(offset + 1 > apky.size() - 1) {
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
				
			return;
		}
		
		tv2.setText(apky.get(offset + 1).text);
		iv2.setImageDrawable(apky.get(offset + 1).img);

		if(prefs.getBoolean(apky.get(offset  + 1).packageName, false)) b2.setImageResource(R.drawable.toggle_on);
		else b2.setImageResource(R.drawable.toggle_off);
		

		if(offset + 2 > apky.size() - 1) {
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			
			return;
		}
		
		tv3.setText(apky.get(offset + 2).text);
		iv3.setImageDrawable(apky.get(offset + 2).img);

		if(prefs.getBoolean(apky.get(offset + 2).packageName, false)) b3.setImageResource(R.drawable.toggle_on);
		else b3.setImageResource(R.drawable.toggle_off);
		

		if(offset + 3 > apky.size() - 1) {
			row4.setVisibility(View.GONE);
			
			return;
		}
		
		tv4.setText(apky.get(offset + 3).text);	
		iv4.setImageDrawable(apky.get(offset + 3).img);

		if(prefs.getBoolean(apky.get(offset + 3).packageName, false)) b4.setImageResource(R.drawable.toggle_on);
		else b4.setImageResource(R.drawable.toggle_off);
		
	
	}
}
