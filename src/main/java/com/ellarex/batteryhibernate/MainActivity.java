/*
 * Runs the main screen of a root-based battery saver, keeping its state in the private "prefs"
 * file that the widget and WorkCPU also read. onCreate asks for root, wires the big toggle that
 * flips "app_running" and starts or stops ScreenService, and builds an expandable help list from a
 * string array. It also sets up an in-app purchase that, once recorded under the "fulll" flag,
 * changes the off text to 100% and raises MAX from 60 to 120. Views are held in static fields so
 * that the static toggleFunction, changeUI, cannotToggle and updatePercent can update this screen
 * when the widget calls them.
 */
package com.ellarex.batteryhibernate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.leocardz.aelv.library.Aelv;
import com.leocardz.aelv.library.AelvCustomAction;

import java.util.ArrayList;

public class MainActivity extends Activity implements BillingProcessor.IBillingHandler {

	/**
	 * Used both as the product id sent to the billing library and as the prefs key that records
	 * the purchase locally.
	 */
	static final String SKU_fulll = "fulll";
	/**
	 * These static views belong to the most recently created activity; changeUI checks toggle for
	 * null, so it only draws once onCreate has assigned these fields.
	 */
	private static ImageButton toggle;
	private static View overlay;
	private static Button btnCancel;
    private static Button unlockButton;
    private AdView mAdView;
	private static TextView text, measureText, magic;
	private ArrayList<ListItem> listItems;
	static RelativeLayout layWarn;
	/**
	 * Starts at 60 and is set to 120 by buyFunction once the purchase flag is stored.
	 */
	public static int MAX = 60;
	public static ListAdapter adapter;
	public static Activity mActivity;
	private SharedPreferences sp;
	// purchase stuff
	BillingProcessor bp;
	/**
	 * Shown on the magic view while the saver is off; the suffix is " 60%" by default and " 100%"
	 * after purchase.
	 */
	public static String offText;
	private SpannableString span;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The same "prefs" file is opened by the static helpers, Widget and WorkCPU, so they all
		// see the same "app_running" and purchase flags.
		sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		try {
			// Any exception from the dialog or the su call is swallowed by the empty catch, so
			// onCreate carries on without root.
			Dialog.show(this, sp);
			mActivity = this;
			// Asks for root; with its input closed the shell ends, and its output is not read.
			Process su = Runtime.getRuntime().exec("su");
			su.getOutputStream().close();
			su.getInputStream().close();
			su.getErrorStream().close();
		} catch (Exception e) {
		}
		// Set before the first changeUI call so the off state shows text; buyFunction may later
		// overwrite it with the 100% version.
		offText = getResources().getString(R.string.off_text) + " 60%";

		// purchase
		unlockButton = (Button) findViewById(R.id.unlock);
		measureText = (TextView) findViewById(R.id.measureText);
		magic = (TextView) findViewById(R.id.magic);
		text = (TextView) findViewById(R.id.text);
		toggle = (ImageButton) findViewById(R.id.bigToggle);
		overlay = findViewById(R.id.overlay);
		// Must follow the lookups of magic, overlay and toggle above, since changeUI uses all
		// three.
		changeUI(sp.getBoolean("app_running", false), this);
		layWarn = (RelativeLayout) findViewById(R.id.layWarn);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layWarn.setVisibility(View.GONE);
			}

		});
		unlockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layWarn.setVisibility(View.GONE);
				// Buying is offered only while the flag is unset, and only after billing has
				// initialized; before that the user just gets a toast.
				if (!sp.getBoolean(SKU_fulll, false)) {
					if (bp.isInitialized())
						bp.purchase(MainActivity.this, SKU_fulll);
					else
						Toast.makeText(MainActivity.this, "Please wait... Try it later", Toast.LENGTH_LONG).show();
				}
			}
		});

        // Brings the service in line with the stored flag each time the screen is created.
        if (sp.getBoolean("app_running", false))
		    startService(new Intent(this, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra(
				    "first", true));
        else
            stopService(new Intent(this, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra(
                    "first", true));
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleFunction(sp, MainActivity.this);
			}
		});

		final ListView list = (ListView) findViewById(R.id.list);
		listItems = new ArrayList<ListItem>();
		adapter = new ListAdapter(this,R.layout.fragment_list_item, listItems);
		list.setAdapter(adapter);
		// After each expand or collapse animation, the row's arrow is set from its open state: up
		// when open, down when closed.
		final Aelv aelv = new Aelv(false, 100, listItems, list, adapter, new AelvCustomAction() {
			@Override
			public void onEndAnimation(int position) {
				ListItem listItem = listItems.get(position);
				if (listItem.isOpen()) {
					listItem.setDrawable(R.drawable.up);
				} else {
					listItem.setDrawable(R.drawable.down);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				aelv.toggle(view, position);

			}
		});
		// Rows are added one at a time by posted runnables, so the list fills in after onCreate
		// returns.
		addListItems(this);
        View view = View.inflate(this, R.layout.foter, null);
        // The footer is added as not selectable; tapping it opens the support dialog through its
        // own click listener.
        list.addFooterView(view, null, false);
        TextView version = (TextView) view.findViewById(R.id.about_hm);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("Hibernate Android " + pInfo.versionName);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog.showSupportDialog(MainActivity.this);
                }
            });

            // purchase
            bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
            buyFunction();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version.setText("Hibernate My Android ");
        }

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }



    private void addListItems(Context c) {
		addTexts(c, c.getResources().getStringArray(R.array.array), 0);
	}

	/**
	 * Builds a styled span for texts[index], lets measureText lay it out, then in a posted
	 * runnable reads its height to size the row and recurses to the next index. Example
	 * "Title\nbody\nmore": newline is 5, so chars 0–5 get 1.1x size and superscript; pos2 is the
	 * index of "\n" searched from 6, which is 10, so chars 10 to the end get 0.9x. With no
	 * newline, or a newline at index 0, pos stays 0 and the first two spans are empty; with only
	 * one newline pos2 is -1 and the small span is skipped. texts must be non-empty because
	 * texts[0] is read unchecked.
	 */
	private void addTexts(final Context c, final String[] texts, final int index) {
        int newline = texts[index].indexOf("\n");
		int pos = 0;
		if(newline>0)
			pos = newline;
		span = new SpannableString(texts[index]);
        span.setSpan(new RelativeSizeSpan(1.1f), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new SuperscriptSpan(), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int pos2 = texts[index].indexOf("\n", pos + 1);
		if (pos2 > pos)
			span.setSpan(new RelativeSizeSpan(0.9f), pos2, texts[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		measureText.setText(span);
		// Posting lets measureText finish laying out the new text before getHeight is read; the
		// shared span field still holds this entry's span because the next call only runs at the
		// end of this runnable.
		measureText.postDelayed(new Runnable() {
			@Override
			public void run() {
				ListItem listItem = new ListItem(span);
				// The text's prefix chooses both heights passed to setUp: exactly "divider" gives
				// 15dp and 15dp, other "divider" texts give 15dp plus the measured height, "cpu"
				// 64dp, "settings" 94dp, "hibernate" 191dp, and anything else 40dp and 20dp plus
				// the measured height.
				if (span.toString().startsWith("divider")) {
					if (span.toString().equals("divider"))
						listItem.setUp(convertDiptoPix(15, c), convertDiptoPix(15, c), false);
					else
						listItem.setUp(measureText.getHeight() + convertDiptoPix(15, c), measureText.getHeight()
								+ convertDiptoPix(15, c), false);
				} else if (span.toString().startsWith("cpu"))
					listItem.setUp(convertDiptoPix(64, c), convertDiptoPix(64, c), false);
				else if (span.toString().startsWith("settings"))
					listItem.setUp(convertDiptoPix(94, c), convertDiptoPix(94, c), false);
				else if (span.toString().startsWith("hibernate"))
					listItem.setUp(convertDiptoPix(191, c), convertDiptoPix(191, c), false);
				else
					listItem.setUp(convertDiptoPix(40, c), convertDiptoPix(20, c) + measureText.getHeight(), false);

				listItems.add(listItem);
				adapter.notifyDataSetChanged();
				// Recursion stops after the last entry, so each entry is measured only after the
				// previous row has been added.
				if (index < texts.length - 1)
					addTexts(c, texts, index + 1);
			}
		}, 0);
	}

	/**
	 * Acts only when the purchase flag is set and never resets anything when it is unset; it
	 * refreshes the toggle UI so the new off text shows straight away.
	 */
	private void buyFunction() {
		if (sp.getBoolean(SKU_fulll, false))
        {
            unlockButton.setBackgroundResource(R.drawable.unlocker_full);
			offText = getResources().getString(R.string.off_text) + " 100%";
			changeUI(sp.getBoolean("app_running", false), MainActivity.this);
			MAX = 120;
		}
	}

	@Override
	public void onDestroy() {
		if (bp != null) {
			bp.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets the purchase result first; only results it does not handle
        // reach the default handler.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * The first call ever shows the warning layout and commits "first_overlay" false, and every
     * later call shows a toast instead; it uses the static layWarn, so the activity must have been
     * created first.
     */
    public static void cannotToggle(Context c) {
        SharedPreferences spe = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (spe.getBoolean("first_overlay", true)) {
            layWarn.setVisibility(View.VISIBLE);
            SharedPreferences.Editor edit = spe.edit();
            edit.putBoolean("first_overlay", false);
            edit.commit();
        } else
            Toast.makeText(c, R.string.cannot_toggle, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing until toggle has been found; each call also shows a running or disabled toast,
     * including the call from onCreate.
     */
    private static void changeUI(Boolean flag, Context c) {
        if (toggle != null) {
			if (flag) {
                toggle.setImageResource(R.drawable.bon);
				magic.setText(R.string.magic);
                magic.setBackgroundResource(R.color.green_light);
                overlay.setBackgroundColor(Color.parseColor("#00000000"));
				Toast.makeText(c, R.string.running, Toast.LENGTH_LONG).show();
			} else {
                toggle.setImageResource(R.drawable.boff);
				magic.setText(offText);
                magic.setBackgroundColor(Color.parseColor("#40000000"));
                overlay.setBackgroundColor(Color.parseColor("#30000000"));
				Toast.makeText(c, R.string.disabled, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static int convertDiptoPix(int dip, Context c) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
		// + 0.5 = 23 px.
		return (int) ((dip * scale) + 0.5f);
	}

	public static void toggleFunction(SharedPreferences spe, Context c) {
		SharedPreferences.Editor edit = spe.edit();
		// commit writes synchronously, so the reads below see the flipped value.
		edit.putBoolean("app_running", !spe.getBoolean("app_running", false));
		edit.commit();
		if (spe.getBoolean("app_running", false))
			c.startService(new Intent(c, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra(
					"first", true));
		else
			c.stopService(new Intent(c, ScreenService.class).setAction("com.root.battery.saver.ScreenService").putExtra(
					"first", true));
		changeUI(spe.getBoolean("app_running", false), c);
	}

	public static int updatePercent() {
		// The three opt counts plus one are shown as a percentage; when text is still null the
		// value is only returned.
		int percent = viewCPU.opt + viewHibernation.opt + viewSettings.opt + 1;
		if (text!= null)
			text.setText(percent + "%");
		return percent;
	}

	@Override
	public void onBillingInitialized() {
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		SharedPreferences.Editor edit = sp.edit();
		// Only the "fulll" product sets the flag; commit runs even when nothing changed, and
		// buyFunction then applies the unlock.
		if (productId.equals(SKU_fulll))
			edit.putBoolean(SKU_fulll, true);
		edit.commit();
		buyFunction();
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}

	@Override
	public void onPurchaseHistoryRestored() {
		SharedPreferences.Editor edit = sp.edit();
		// Restored history is checked with the billing library before the local flag is set.
		if (bp.isPurchased(SKU_fulll))
			edit.putBoolean(SKU_fulll, true);
		edit.commit();
		buyFunction();
	}
}
