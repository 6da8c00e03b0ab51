package com.leocardz.aelv.library;

/**
 * Replacement for the expanding-list library: one row's collapsed and expanded heights, the height
 * that it has now, whether it is open, and the holder of the row that shows it.
 */
public class AelvListItem {

	int collapsedHeight, expandedHeight, currentHeight;
	boolean open;
	AelvListViewHolder holder;

	public void setUp(int collapsedHeight, int expandedHeight, boolean open) {
		this.collapsedHeight = collapsedHeight;
		this.expandedHeight = expandedHeight;
		this.open = open;
		currentHeight = open ? expandedHeight : collapsedHeight;
	}

	public boolean isOpen() {
		return open;
	}

	public int getCurrentHeight() {
		return currentHeight;
	}

	public void setHolder(AelvListViewHolder holder) {
		this.holder = holder;
	}
}
