/*
 * Two static helpers that show material-style dialogs. show gates a rating prompt on a call
 * counter kept in the caller's preferences. showSupportDialog shows a contact dialog whose two
 * links open the store page or an email chooser. Dialog instances are held in static fields so the
 * click listeners can dismiss them, and each call replaces the previous instance.
 */
package com.ellarex.batteryhibernate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import me.drakeet.materialdialog.MaterialDialog;

public class Dialog {

	private static MaterialDialog mainDialog = null;
	private static MaterialDialog supportDialog = null;

	public static void show(final Context context,
			final SharedPreferences prefs) {

		// The counter doubles as state: 0 to 2 counts early calls, 3 or more shows the prompt, and
		// 333 marks it as answered.
		final int dialogCount = prefs.getInt("dialogCount", 0);

		// Example: stored values 0, 1 and 2 become 1, 2 and 3 with no dialog. From 3 on, the
		// prompt appears on every call until a button writes 333.
		if (dialogCount < 3) {

			if (dialogCount == 0)
				WorkHibernation.setFirstTime(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("dialogCount", dialogCount + 1);
			editor.commit();

		} else if (dialogCount != 333) {

			mainDialog = new MaterialDialog(context).setTitle(R.string.title)
					.setMessage(R.string.text)
					.setPositiveButton(R.string.yes, new View.OnClickListener() {

						// Rate us
						@Override
						public void onClick(View v) {

							String packageName = context.getPackageName();
							// The counter is set to 333 only after the market intent starts. If no
							// app handles that intent, the web page opens instead and the prompt
							// returns on a later call.
							try {
								context.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packageName)));

								SharedPreferences.Editor editor = prefs.edit();
								editor.putInt("dialogCount", 333);
								editor.commit();

								mainDialog.dismiss();

							} catch (ActivityNotFoundException anfe) {
								context.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ packageName)));
							}
						}

					})
					.setNegativeButton(R.string.no, new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("dialogCount", 333);
							editor.commit();

							mainDialog.dismiss();
						}
					});

			mainDialog.show();
		}

	}

	public static void showSupportDialog(final Context context) {

		View view = View.inflate(context, R.layout.about_dia, null);

		supportDialog = new MaterialDialog(context).setContentView(view)
				.setCanceledOnTouchOutside(true);

		supportDialog.show();

		TextView thanksView = (TextView) view.findViewById(R.id.thanks);
		TextView problemView = (TextView) view.findViewById(R.id.problem);

		thanksView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String packageName = context.getPackageName();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName)));
					supportDialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				}
			}
		});

		problemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
				// subject is prefilled.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.fromParts("mailto", "developer@mail.example", null));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Hibernate My Android PROBLEM");

				context.startActivity(Intent.createChooser(emailIntent,
						"Send email..."));

				supportDialog.dismiss();

			}
		});
	}

}
