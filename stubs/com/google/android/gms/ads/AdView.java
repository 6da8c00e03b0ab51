package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: a View that layouts can inflate, which shows nothing
 * and sends nothing.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hidden at once, unlike the real banner.
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
