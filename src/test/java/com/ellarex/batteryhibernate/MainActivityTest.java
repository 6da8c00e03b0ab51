/*
 * Drives MainActivity through its start, its list sections, the master toggle, the rate dialog,
 * the support footer, the unlock purchase and the percent limit, checking prefs, drawables and
 * toasts after each click.
 */
package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Returns the first view showing text. It throws IndexOutOfBoundsException if there is none.
	 */
	private static View withText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void mainScreenShowsItsSectionsAndPercent() throws Exception {
		MainActivity a = startMain();
		// Waits up to ten seconds for any child processes the start spawned, so none are left
		// running after the test.
		for (ProcessHandle su : ProcessHandle.current().children().toList())
			su.onExit().get(10, TimeUnit.SECONDS);
		// One list item per entry of R.array.array.
		assertEquals(context.getResources().getStringArray(R.array.array).length, MainActivity.adapter.getCount());
		// With nothing switched on, the percent shows 1.
		assertEquals("1%", ((TextView) a.findViewById(R.id.text)).getText().toString());
		assertEquals(R.drawable.toggle_off, image(row(a, "cpu").findViewById(R.id.b1)));
		assertEquals(R.drawable.wifi_off, image(row(a, "settings").findViewById(R.id.b1)));
		assertEquals("You have no battery drainging apps. installed",
				((TextView) row(a, "hibernate").findViewById(R.id.pomText)).getText().toString());
	}

	@Test
	public void masterToggleStartsAndStopsTheService() {
		MainActivity a = startMain();
		View toggle = a.findViewById(R.id.bigToggle);
		// Cleared so that the next started service is the one the toggle starts.
		shadowOf(a).clearStartedServices();
		toggle.performClick();
		assertTrue(prefs.getBoolean("app_running", false));
		assertEquals(ScreenService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.bon, image(toggle));
		assertEquals(a.getString(R.string.magic), ((TextView) a.findViewById(R.id.magic)).getText().toString());
		assertEquals(a.getString(R.string.running), ShadowToast.getTextOfLatestToast());

		toggle.performClick();
		assertFalse(prefs.getBoolean("app_running", false));
		assertEquals(ScreenService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.boff, image(toggle));
	}

	@Test
	public void rateDialogComesOnTheFourthStartUntilAnswered() {
		// The first three starts show no dialog. firstTime is stored on the first start.
		for (int start = 1; start <= 3; start++)
			startMain();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(prefs.contains("firstTime"));

		MainActivity a = startMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		withText(dialog, a.getString(R.string.no)).performClick();
		assertFalse(dialog.isShowing());
		// Answering No stores 333 in dialogCount.
		assertEquals(333, prefs.getInt("dialogCount", 0));

		startMain();
		// The same dialog object means the fifth start built no new dialog.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void footerOpensSupportDialogWhoseEmailLinkStartsAChooser() {
		MainActivity a = startMain();
		ListView list = a.findViewById(R.id.list);
		// Scrolls to the end so the footer is the last child on screen.
		list.setSelection(list.getCount() - 2);
		idle();
		list.getChildAt(list.getChildCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.problem).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SENDTO intent, which is the email link.
		assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unlockWaitsForTheStoreAndABoughtFullVersionRaisesTheLimit() {
		MainActivity a = startMain();
		a.findViewById(R.id.unlock).performClick();
		// The store is not ready in the test, so Unlock only shows the wait toast.
		assertEquals("Please wait... Try it later", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("fulll", false));

		// Called directly, as the billing callback would call it.
		a.onProductPurchased("fulll", null);
		assertTrue(prefs.getBoolean("fulll", false));
		assertEquals(120, MainActivity.MAX);
		// The full version shows 100% at the end of the magic text.
		assertTrue(((TextView) a.findViewById(R.id.magic)).getText().toString().endsWith("100%"));
		assertEquals(R.drawable.unlocker_full, shadowOf(a.findViewById(R.id.unlock).getBackground()).getCreatedFromResId());
	}

	@Test
	public void infoRowOpensAndClosesOnClick() {
		MainActivity a = startMain();
		ListView list = a.findViewById(R.id.list);
		View view = row(a, "Screen off");
		int position = list.getPositionForView(view);
		ListItem item = MainActivity.adapter.getItem(position);
		// The height of the closed row, for comparing after it closes.
		int closed = item.getCurrentHeight();

		list.performItemClick(view, position, position);
		idle();
		assertTrue(item.isOpen());
		assertTrue(item.getCurrentHeight() > closed);
		// The row on screen takes the item's animated height.
		assertEquals(item.getCurrentHeight(), list.getChildAt(position - list.getFirstVisiblePosition()).getHeight());
		assertEquals(R.drawable.up, item.getDrawable());

		list.performItemClick(view, position, position);
		idle();
		assertFalse(item.isOpen());
		assertEquals(closed, item.getCurrentHeight());
		assertEquals(R.drawable.down, item.getDrawable());
	}

	@Test
	public void cpuRowTogglesItsStateAndWeighsThirtyThree() {
		MainActivity a = startMain();
		TextView percent = a.findViewById(R.id.text);
		View cpu = row(a, "cpu").findViewById(R.id.b1);
		cpu.performClick();
		assertTrue(prefs.getBoolean("cpuState", false));
		// 1 + 33 = 34.
		assertEquals("34%", percent.getText().toString());
		assertEquals(R.drawable.toggle_on, image(cpu));
		cpu.performClick();
		assertFalse(prefs.getBoolean("cpuState", false));
		assertEquals("1%", percent.getText().toString());

		// 1 + 33 = 34 > 33, so the click is refused and cpuState stays false.
		MainActivity.MAX = 33;
		cpu.performClick();
		assertFalse(prefs.getBoolean("cpuState", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layWarn).getVisibility());
	}

	@Test
	public void settingPastTheLimitIsRefusedWithTheOverlayThenAToast() {
		nearTheLimit();
		MainActivity a = startMain();
		assertEquals("58%", ((TextView) a.findViewById(R.id.text)).getText().toString());
		View warning = a.findViewById(R.id.layWarn);
		View sync = row(a, "settings").findViewById(R.id.b4);

		// The fourth setting would take 58 past 60, so the overlay shows.
		sync.performClick();
		assertFalse(prefs.getBoolean("Ssync", false));
		assertEquals(View.VISIBLE, warning.getVisibility());
		a.findViewById(R.id.btnCancel).performClick();
		assertEquals(View.GONE, warning.getVisibility());

		// The second refusal shows a toast instead of the overlay.
		sync.performClick();
		assertEquals(View.GONE, warning.getVisibility());
		assertEquals(a.getString(R.string.cannot_toggle), ShadowToast.getTextOfLatestToast());

		row(a, "settings").findViewById(R.id.b1).performClick();
		assertFalse(prefs.getBoolean("Swifi", false));
		// Turning Wi-Fi off drops the percent by 8, from 58 to 50.
		assertEquals("50%", ((TextView) a.findViewById(R.id.text)).getText().toString());

		// Three settings on and eight under the limit: the fourth weighs 9 (24 to 33), so it is refused.
		MainActivity.MAX = 66;
		row(a, "settings").findViewById(R.id.b1).performClick();
		row(a, "settings").findViewById(R.id.b4).performClick();
		assertFalse(prefs.getBoolean("Ssync", false));
		assertEquals("58%", ((TextView) a.findViewById(R.id.text)).getText().toString());
	}
}
