package com.leocardz.aelv.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Replacement for the expanding-list library: toggle opens a closed row or closes an open one by
 * animating the height of the row that shows it, then tells the app and has the adapter redraw.
 */
public class Aelv {

	private final int duration;
	private final List<? extends AelvListItem> listItems;
	private final BaseAdapter adapter;
	private final AelvCustomAction action;

	public Aelv(boolean unused, int duration, List<? extends AelvListItem> listItems, ListView list,
			BaseAdapter adapter, AelvCustomAction action) {
		this.duration = duration;
		this.listItems = listItems;
		this.adapter = adapter;
		this.action = action;
	}

	/** view is the clicked row; the item's holder is the row that shows it while the height changes. */
	public void toggle(View view, final int position) {
		final AelvListItem item = listItems.get(position);
		if (item.collapsedHeight == item.expandedHeight)
			return;
		item.open = !item.open;
		ValueAnimator animator = ValueAnimator.ofInt(item.currentHeight,
				item.open ? item.expandedHeight : item.collapsedHeight).setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				item.currentHeight = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = item.holder.getViewWrap().getLayoutParams();
				params.height = item.currentHeight;
				item.holder.getViewWrap().setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				action.onEndAnimation(position);
				adapter.notifyDataSetChanged();
			}
		});
		animator.start();
	}
}
