/*
 * Adapter that renders the rows built by ListActivity.getApps. Rows whose text starts with
 * "my_divider" use the divider layout and show only the title, with that prefix removed. Other
 * rows show a label, an icon and an on/off button. Each app's toggle is a boolean in the "prefs"
 * file, stored under its package name followed by "selector"; it is read when a row binds and
 * flipped when its button is tapped.
 */
package com.ellarex.batteryhibernate;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListActivityAdapter extends ArrayAdapter<Apps> {

	private ArrayList<Apps> apps;
	private SharedPreferences prefs;

	static class ViewHolder {

		private ImageButton button;
		private TextView text;
		private ImageView image;

	}

	public ListActivityAdapter(Context context, int layoutResourceId,
			ArrayList<Apps> data) {

		super(context, layoutResourceId, data);
		apps = data;

		// Sharedprefs
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

	}

	/**
	 * Type 0 is a header and 1 an app row. getViewTypeCount returns 2, so a recycled view only
	 * comes back for rows of its own type and the cached ViewHolder matches the layout.
	 */
	@Override
	public int getItemViewType(int position) {

		Apps item = getItem(position);
		if (item.text != null && item.text.startsWith("my_divider")) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();

			if (getItemViewType(position) == 0)
				v = LayoutInflater.from(getContext()).inflate(R.layout.main_item_divider, null);
			else
				v = LayoutInflater.from(getContext()).inflate(R.layout.main_item, null);

			holder.button = ((ImageButton) v.findViewById(R.id.button));
			holder.text = ((TextView) v.findViewById(R.id.text));
			holder.image = (ImageView) v.findViewById(R.id.imageView);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Bind the item to its row
		Apps item = apps.get(position);

		if (item.text != null && !item.text.startsWith("my_divider")) {

			holder.text.setText(item.text);
			if (item.img != null)
				holder.image.setImageDrawable(item.img);

			if (prefs.getBoolean(item.packageName + "selector", false) == true)
				holder.button.setImageResource(R.drawable.on);
			else
				holder.button.setImageResource(R.drawable.off);

		} else
			holder.text.setText(item.text.replace("my_divider", ""));

		// The position is kept on the button because holders are reused for other positions. The
		// listener reads it at click time instead of capturing an index that may be stale.
		holder.button.setTag(position);
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int index = (Integer) v.getTag();
				if (getItem(index).text != null
						&& !getItem(index).text.startsWith("my_divider")) {
					// Writes the negated value, commits it, then re-reads it to pick the icon. For
					// example, a missing key reads false, is stored as true and shows the on
					// image.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(getItem(index).packageName
							+ "selector", !prefs.getBoolean(
									getItem(index).packageName + "selector",
									false));
					editor.commit();

					if (prefs.getBoolean(
							getItem(index).packageName + "selector",
							false) == true)
						((ImageButton) v).setImageResource(R.drawable.on);
					else
						((ImageButton) v).setImageResource(R.drawable.off);
				}

			}
		});

		return v;
	}

}
