package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

/**
 * The thank-you shown after a question has been reported. The caller closes it with
 * dialogDismis(), usually after a short delay.
 */
public class ReportThankuDialog {

	private Context context;
	private Dialog dialog;

	public ReportThankuDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_report_thankyou);
		dialog.setCancelable(true);
		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		text.setText(context.getResources().getString(R.string.report_submitMsg));
	}

	public void show() {
		// A window cannot be added to a finishing activity.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();
	}

	public void dialogDismis() {
		// The host may have gone away during the caller's delay.
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
