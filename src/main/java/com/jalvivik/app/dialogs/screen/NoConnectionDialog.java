package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

/**
 * Tells the user that there is no internet connection.
 */
public class NoConnectionDialog {
	private Context context;
	private Dialog dialog;

	public NoConnectionDialog(Context context) {
		this.context = context;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.no_connection_dialog);
	}

	/** Shows the message; OK or back closes it and leaves the screen as it was. */
	public void show() {
		Button okBtn = (Button) dialog.findViewById(R.id.noConnectionOkBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		showIfPossible();
	}

	/**
	 * Used while a play match is running: the match cannot go on offline, so the dialog cannot be
	 * cancelled and OK closes the play screen.
	 */
	public void showInPlay() {
		TextView messageTv = (TextView) dialog.findViewById(R.id.noConnectionMessageTv);
		messageTv.setText(R.string.core_no_connection_play_message);
		dialog.setCancelable(false);
		Button okBtn = (Button) dialog.findViewById(R.id.noConnectionOkBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		showIfPossible();
	}

	/** A screen that is already closing cannot show a dialog. */
	private void showIfPossible() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();
	}
}
