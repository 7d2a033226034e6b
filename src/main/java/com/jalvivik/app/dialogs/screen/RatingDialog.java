/*
 * Asks the user to rate the app and offers three ways out: open the store page, postpone, or give
 * feedback. show displays the dialog and then binds each control. The rate path tries the store
 * app's market link first and falls back to the web page, and MyStartActivity records the user as
 * rated only when a launch succeeds. The feedback path places a Feedback fragment on the hosting
 * home screen, while the later path resets the stored rating and closes the hosting activity.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.settings.fragments.Feedback;

public class RatingDialog {
	Dialog dialog;
	Context context;
	private MyPreferences preferences;

	public RatingDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_rating_dialog);
		preferences = MyPreferences.getInstance(context);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
			LinearLayout rateItNowTV = (LinearLayout) dialog
					.findViewById(R.id.rateit_Layout);

			rateItNowTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.jalvivik.app.learnenglish"));
					// On a device with no store app, ActivityNotFoundException becomes false here,
					// so the same intent is retried with the web address. The user sees a toast
					// only when both attempts fail.
					if (!MyStartActivity(intent)) {
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.jalvivik.app.learnenglish"));
						if (!MyStartActivity(intent)) {
							Toast.makeText(
									context,
									"Could not open Android market, please install the market app.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			});
			Button remindMeLaterTV = (Button) dialog
					.findViewById(R.id.later_btn);
			remindMeLaterTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets the stored rating value to 0 and then finishes the host, so the
					// context must be an Activity for this cast.
					preferences.setRating(0);
					dialog.dismiss();
					((Activity) context).finish();

				}
			});
			LinearLayout giveFeddbackTV = (LinearLayout) dialog
					.findViewById(R.id.feedback_Layout);
			giveFeddbackTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();	
					Fragment fragment = new Feedback();
					// Only the two home screen types are handled. With any other context the
					// dialog still closes, but no feedback fragment appears.
					if(context instanceof NewHomeScreen){
						FragmentManager fm = ((NewHomeScreen) context).getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame, fragment, "check");
						// Adding the transaction to the back stack lets Back return from the
						// feedback screen to the content it replaced.
						ft.addToBackStack(fm.getClass().getName());
						ft.commit();
					} else if(context instanceof HomeScreen){
						FragmentManager fm = ((HomeScreen) context).getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame, fragment, "check");
						ft.addToBackStack(fm.getClass().getName());
						ft.commit();
					}
				}
			});
		}
	}

	private boolean MyStartActivity(Intent aIntent) {
		try {
			context.startActivity(aIntent);
			// This is set only after startActivity returns without throwing, so a failed first
			// attempt never marks the app as rated.
			preferences.setRated(true);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
