/*
 * Holder that keeps a row's text view. The row wrapper used by ListAdapter is stored through the
 * library base class.
 */
package com.ellarex.batteryhibernate;

import android.widget.TextView;

import com.leocardz.aelv.library.AelvListViewHolder;

public class ListViewHolder extends AelvListViewHolder {
	
	 private TextView textView;

	  public ListViewHolder(TextView textView) {
	   this.textView = textView;
	  }

	  public TextView getTextView() {
	   return this.textView;
	  }
	 
	  public void setTextView(TextView value) {
	   this.textView = value;
	  }

}
