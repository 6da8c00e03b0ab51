/*
 * Item for ListAdapter holding spannable row text and a left icon resource that starts as
 * R.drawable.down. Height and holder storage come from the library base class.
 */
package com.ellarex.batteryhibernate;

import android.text.SpannableString;

import com.leocardz.aelv.library.AelvListItem;

public class ListItem extends AelvListItem {
	
	 private SpannableString text;
	  private int drawable;

	  public ListItem(SpannableString text) {
	   this.text = text;
	   this.drawable = R.drawable.down;
	  }

	  public int getDrawable() {
	   return this.drawable;
	  }

	  public SpannableString getText() {
	   return this.text;
	  }
	 
	  public void setDrawable(int value) {
	   this.drawable = value;
	  }

	  public void setText(SpannableString value) {
	   this.text = value;
	  }

}
