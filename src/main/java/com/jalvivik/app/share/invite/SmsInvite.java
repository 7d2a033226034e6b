package com.jalvivik.app.share.invite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

/**
 * Opens the SMS app with an invite or quiz text, no recipient filled in. A toast appears instead
 * when no SMS app is installed.
 */
public class SmsInvite {

	private Context context;

	public SmsInvite(Context context) {
		this.context = context;
	}

	/**
	 * The context must be an Activity, because the non-daily-quiz path casts it for the preference
	 * reads.
	 */
	public void show(String msg, boolean isDailyQuiz) {
		String text;
		if (isDailyQuiz) {
			text = msg;
		} else {
			// The stored invite text is used only when non-empty. getSharedPrefData returns "" for a
			// missing key.
			String stored = SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "invite_sms");
			if (stored != null && !stored.equals("")) {
				text = stored;
			} else {
				text = "Hey,\n I know how you have always wanted to improve your English. Well, here is a really cool App that helps you do just that. "
						+ "Download it now - download.example/app";
			}
		}

		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		smsIntent.putExtra("sms_body", text);
		try {
			context.startActivity(smsIntent);
			// Counted only after the SMS app was started; root 31 is the invite count.
			Engine.checkPrefrenceCountBadge(context, "31");
		} catch (ActivityNotFoundException e) {
			new ToastCustom(context).show("No SMS app is installed on your phone");
		}
	}

}
