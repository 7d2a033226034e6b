/*
 * Shows the daily reward dialog, records today's date as the last daily-diamond date, and closes
 * the dialog after a delay. The date is saved before the finishing check, so it is stored even
 * when nothing appears. The context must be an Activity, because it is cast for that check.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.R;

public class DailyRewardDialog {
	public static void showDailyRewardDialog(final Context context) {

		final MyPreferences authPreferences = MyPreferences.getInstance(context);
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_layout_daily_reward);

		// Recording the date at display time rather than on dismissal means the reward counts as
		// seen once this method runs.
		authPreferences.setDailyDiamondPrevDate(Engine.GetCurrentDate());
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
		// Close the reward dialog automatically after three seconds
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each branch and the catch call dismiss, so the delayed task tries to close the
				// dialog in every state.
				try {
					if (dialog.isShowing() && !((Activity) context).isFinishing()) {
						dialog.dismiss();
					} else if (dialog.isShowing()) {
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					dialog.dismiss();
				}
			}
		}, 3 * 1000);

	}
}
