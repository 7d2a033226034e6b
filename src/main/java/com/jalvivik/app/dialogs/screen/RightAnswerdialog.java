/*
 * Flashes a short popup praising a right answer, with a randomly chosen background, and closes it
 * on its own. The constructor inflates the layout and creates the popup once. Each show call picks
 * one of the backImage drawables, shows the popup centred, and schedules its dismissal 1.5 seconds
 * later on the main looper.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

import java.util.Random;

public class RightAnswerdialog {
	private View popupView;
	PopupWindow dialog;
	Context context;

	public RightAnswerdialog(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.rightanswerdialog, null);
		dialog = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Outside-touchable and focusable together let a tap anywhere close the popup before the
		// timer does.
		dialog.setOutsideTouchable(true);
		dialog.setFocusable(true);
	}

	private int[] backImage = new int[] {R.drawable.english_bravo,R.drawable.english_thats_correct,
            R.drawable.english_right_answer,R.drawable.english_good_one};

	public void show(String Show_right) {
		if (dialog != null) {
			TextView textTitle = (TextView) popupView.findViewById(R.id.msg);
LinearLayout mainlayout=(LinearLayout)popupView.findViewById(R.id.layoutBg);
	Random ran=new Random();
	// nextInt(length) returns 0 to 3 for the four drawables, so the index always stays in range.
	int val=ran.nextInt(backImage.length);
	mainlayout.setBackgroundResource(backImage[val]);

			dialog.setAnimationStyle(R.style.Animations_popup);
			dialog.showAtLocation(textTitle, Gravity.CENTER, 0, 0);
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// Every branch that finds the popup dismisses it, and a thrown exception
						// also leads to a dismiss attempt.
						if (context instanceof Activity && dialog != null
								&& dialog.isShowing()
								&& !((Activity) context).isFinishing()) {
							dialog.dismiss();
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							} else if (dialog != null) {
								dialog.dismiss();
							}
						}
					} catch (Exception e) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
			}, 1500);
		}
	}
}
