package com.leocardz.aelv.library;

/**
 * Replacement for the expanding-list library: what the app does when a row has finished opening
 * or closing.
 */
public interface AelvCustomAction {

	void onEndAnimation(int position);
}
