package com.leocardz.aelv.library;

import android.widget.RelativeLayout;

/**
 * Replacement for the expanding-list library: the holder of a row, with the view whose height
 * opens and closes.
 */
public class AelvListViewHolder {

	private RelativeLayout viewWrap;

	public void setViewWrap(RelativeLayout viewWrap) {
		this.viewWrap = viewWrap;
	}

	public RelativeLayout getViewWrap() {
		return viewWrap;
	}
}
