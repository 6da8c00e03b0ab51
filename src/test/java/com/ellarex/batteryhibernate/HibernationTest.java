/*
 * Tests the hibernation section of the main list: its four-apps-a-page paging with wraparound, and
 * the limit check when an app is switched on.
 */
package com.ellarex.batteryhibernate;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HibernationTest extends AppTest {

	private void pick(int apps) {
		for (int i = 1; i <= apps; i++) {
			install("com.app" + i, 0);
			// The "selector" key marks an app as picked in the app list. The apps are installed
			// with flags 0, so they are user apps.
			prefs.edit().putBoolean("com.app" + i + "selector", true).commit();
		}
	}

	@Test
	public void nineAppsShowFourAPageAndPagingWrapsBothWays() {
		// Nine apps at four a page gives three pages. Page 3 holds only com.app9, so rows 2 to 4
		// are gone.
		pick(9);
		View section = row(startMain(), "hibernate");
		TextView page = section.findViewById(R.id.currText);
		assertEquals("1/3", page.getText().toString());
		assertEquals("com.app1", ((TextView) section.findViewById(R.id.tv1)).getText().toString());

		// Going left from page 1 wraps to the last page.
		section.findViewById(R.id.left).performClick();
		assertEquals("3/3", page.getText().toString());
		assertEquals("com.app9", ((TextView) section.findViewById(R.id.tv1)).getText().toString());
		assertEquals(View.GONE, section.findViewById(R.id.l2).getVisibility());

		// Going right from page 3 wraps back to page 1.
		section.findViewById(R.id.right).performClick();
		assertEquals("1/3", page.getText().toString());
		section.findViewById(R.id.right).performClick();
		assertEquals("2/3", page.getText().toString());
		assertEquals(View.VISIBLE, section.findViewById(R.id.l4).getVisibility());
	}

	@Test
	public void switchingAnAppOnPastTheLimitIsRefusedFirstWithTheOverlayThenAToast() {
		pick(2);
		nearTheLimit();
		MainActivity a = startMain();
		View section = row(a, "hibernate");
		View first = section.findViewById(R.id.b1);

		// The first refusal shows the overlay. After Cancel, the second refusal shows a toast
		// instead.
		first.performClick();
		assertFalse(prefs.getBoolean("com.app1", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layWarn).getVisibility());
		a.findViewById(R.id.btnCancel).performClick();
		first.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.layWarn).getVisibility());
		assertEquals(a.getString(R.string.cannot_toggle), ShadowToast.getTextOfLatestToast());

		// With MAX 120 the same click passes. The percent goes from 58 to 66, so an app weighs 8.
		MainActivity.MAX = 120;
		first.performClick();
		assertTrue(prefs.getBoolean("com.app1", false));
		assertEquals(R.drawable.toggle_on, image(first));
		assertEquals("66%", ((TextView) a.findViewById(R.id.text)).getText().toString());
	}
}
