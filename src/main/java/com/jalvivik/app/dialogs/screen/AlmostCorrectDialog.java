/*
 * Shows a centered popup that sets the user's answer beside the expected one, with the expected
 * answer rendered as HTML, and lets the user drag the popup. The constructor inflates the layout
 * once and wraps it in a focusable PopupWindow. show fills the views, publishes the continue
 * button through a static field, and installs the drag listener. dialogDismis closes the popup.
 */
package com.jalvivik.app.dialogs.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;

public class AlmostCorrectDialog {
	Context context;
	View popupView;
	PopupWindow dialog;
	/**
	 * This field is static, so it holds the button from whichever instance called show last, and
	 * it stays null until show has run once.
	 */
	public static Button continoue;

	public AlmostCorrectDialog(final Context context) {
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.new_almost_correct_dialog,
				null);
		// WRAP_CONTENT in both directions sizes the popup to the inflated layout.
		dialog = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Together with setFocusable, this lets a touch outside the popup dismiss it, and the
		// popup receives key events while it is open.
		dialog.setOutsideTouchable(true);
		dialog.setFocusable(true);
	}

	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	public void show(String answer, String userAns) {
		if (dialog != null) {
			TextView rightAnswerTV = (TextView) popupView
					.findViewById(R.id.answerTv);

			TextView userAnswerTV = (TextView) popupView
					.findViewById(R.id.userAnswerTv);
			userAnswerTV.setText(userAns);

			continoue = (Button) popupView.findViewById(R.id.continueTv);
			MyApplication app = (MyApplication) context
					.getApplicationContext();
	        continoue.setTypeface(app.getBtnTypeface());
			rightAnswerTV.setText(Html.fromHtml(answer));
			dialog.setAnimationStyle(R.style.Animations_popup);

			dialog.showAtLocation(rightAnswerTV, Gravity.CENTER, 0, 0);
			// Lets the user drag the popup around the screen
			popupView.setOnTouchListener(new View.OnTouchListener() {
				// These hold the offset between the popup position and the finger's raw screen
				// position, taken at touch-down so the popup does not jump under the finger.
				private float mDx;
				private float mDy;
				// The position starts at 0,0, the same offset passed to showAtLocation.
				int mCurrentX, mCurrentY, mwidth, mheight;

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						// For example, with mCurrentX at 0 and the finger at raw X 300, mDx
						// becomes -300, and a later move to 350 puts mCurrentX at 50.
						mDx = mCurrentX - event.getRawX();
						mDy = mCurrentY - event.getRawY();

						break;
					}
					case MotionEvent.ACTION_MOVE: {
						mCurrentX = (int) (event.getRawX() + mDx);
						mCurrentY = (int) (event.getRawY() + mDy);

						// Passing -1 for width and height keeps the current size and only moves
						// the popup.
						dialog.update(mCurrentX, mCurrentY, -1, -1);

						break;
					}
					}
					// Returning true consumes every event, so the rest of the gesture keeps
					// reaching this listener.
					return true;
				}
			});

		}
	}

	public void dialogDismis() {
		dialog.dismiss();

	}

}
