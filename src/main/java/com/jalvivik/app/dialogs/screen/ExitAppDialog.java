/*
 * Handles a request to leave the app by showing either a rating prompt or an exit confirmation.
 * Confirming starts a background service with the user id, email and phone number, ends the Flurry
 * session and finishes the activity. Declining only closes the dialog. The context must be an
 * Activity, because it is cast on exit and when reading the phone number.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.service.SendReportedQuestionService;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.flurry.android.FlurryAgent;

public class ExitAppDialog {
	Context context;
	Dialog dialog;
	private MyPreferences preferences;

	public ExitAppDialog(Context context) {
		this.context = context;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_exitapp_dialog);
		preferences = MyPreferences.getInstance(context);
	}

	public void show() {
		if (dialog != null) {

			// Ask for a rating instead of exiting when the user hasn't rated yet
			if (!preferences.getRated() && NetworkAvailablity.chkStatus(context) &&
					preferences.getRating() >= 3) {
				// The rating prompt replaces the exit dialog only while online and with a stored
				// rating of 3 or more. With a rating of 2, for example, the exit confirmation
				// appears even if the app was never rated.
				new RatingDialog(context).show();
			} else {
				// The listeners are attached right after show on the same UI-thread call, before
				// any tap can be handled.
				dialog.show();
				Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
				yesTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The service starts before the activity finishes, so sending the reported
						// questions can continue after the screen closes.
						syncReportedQuestion(context);
						dialog.dismiss();
						FlurryAgent.onEndSession(context);
						((Activity) context).finish();
					}
				});
				Button noTv = (Button) dialog.findViewById(R.id.noTv);
				noTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

		}
	}


	private void syncReportedQuestion(final Context context) {
		MyPreferences authPreferences = MyPreferences.getInstance(context);
		String userId, number, email;
		number = SharedPrefrnceJalviVik.getSharedPrefData(
				(Activity) context, "userPhone");
		email = authPreferences.getUserEmailIds();
		// The user id falls back to "0" when none is stored.
		userId = PreferenceConnector.readString(context,
				"userId", "0");
		Intent intentService = new Intent(context, SendReportedQuestionService.class);
		intentService.putExtra("userId", userId);
		intentService.putExtra("email", email);
		intentService.putExtra("number", number);
		// startService returns at once, and the upload runs in the service rather than in this
		// dialog.
		context.startService(intentService);


	}
}
