/*
 * Adapter for the expandable main list. A row's type comes from the prefix of its text: "divider",
 * "cpu", "settings" or "hibernate", with anything else treated as a plain item. New rows for three
 * of these types are built by helper classes, and the rest are inflated. Every bind resets the row
 * wrapper's height from the item's current height, then stores the holder on the view tag and on
 * the item.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListItem> {

  private ArrayList<ListItem> listItems;
  private Context context;

  public ListAdapter(Context context, int textViewResourceId,
    ArrayList<ListItem> listItems) {
   super(context, textViewResourceId, listItems);
   this.listItems = listItems;
   this.context = context;
  }

  @Override
  public int getItemViewType(int position) {

   ListItem listItem = listItems.get(position);

   if (listItem.getText().toString().startsWith("divider")) {
    return 0;
   } else if (listItem.getText().toString().startsWith("cpu")) {
    return 1;
   }else if (listItem.getText().toString().startsWith("settings")) {
	return 2;
   }else if (listItem.getText().toString().startsWith("hibernate")) {
	return 3;
   } else {
    return 4;
   }

  }

  @Override
  public int getViewTypeCount() {
   return 5;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

   View view = null;
   int type = getItemViewType(position);

   LayoutInflater vi =
     (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

   ListItem listItem = listItems.get(position);

   ListViewHolder holder;

   if (convertView == null) {

    switch (type) {
    case 0:
     view = vi.inflate(R.layout.list_divider, null);
     break;
    case 1:
     view = viewCPU.getCpuView(vi, context);
     break;
    case 2:
     view = viewSettings.getSettingsView(vi, context);
     break;
    case 3:
     view = viewHibernation.getView(vi, context);
     break;
    default:
     view = vi.inflate(R.layout.fragment_list_item, null);
     break;
    }

    // Each layout used here must contain text_wrap and text. The holder is built from them only
    // when a new view is inflated.
    RelativeLayout textViewWrap = (RelativeLayout) view.findViewById(R.id.text_wrap);
	TextView textView =(TextView)view.findViewById(R.id.text);
	holder = new ListViewHolder(textView);
	
	holder.setViewWrap(textViewWrap);

  } else {
   view = convertView;
   holder = (ListViewHolder) view.getTag();
  }

  (holder.getViewWrap()).setLayoutParams(new AbsListView.LayoutParams(
    AbsListView.LayoutParams.MATCH_PARENT, listItem.getCurrentHeight()));

  // Header text drops the prefix and is upper-cased, so "dividerSettings" shows as "SETTINGS".
  // Other rows also get their icon drawn to the left of the text.
  if (listItem.getText().toString().startsWith("divider")) {
	  holder.getTextView().setText(listItem.getText().toString().replace("divider", "").toUpperCase());
  }else {
	  holder.getTextView().setText(listItem.getText());
	  (holder.getTextView())
    	.setCompoundDrawablesWithIntrinsicBounds(
    		listItem.getDrawable(), 0, 0, 0);  
  }

 
  // Tagging on each bind lets a recycled view return this holder, and the item keeps the holder as
  // well.
  view.setTag(holder);
  listItem.setHolder(holder);

  return view;

}

}
