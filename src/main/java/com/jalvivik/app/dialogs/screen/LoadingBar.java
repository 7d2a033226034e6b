package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message shown while a server call runs. It cannot be cancelled unless
 * setCancelable is called after show.
 */
public class LoadingBar {
	private Context context;
	private ProgressDialog progressDialog;

	public LoadingBar(Context context) {
		this.context = context;
	}

	/**
	 * Shows the spinner with the message, replacing one this bar already shows, and returns the
	 * dialog so that callers can listen for its cancel.
	 */
	public Dialog show(String message, Context context) {
		dismiss();
		if (context != null) {
			this.context = context;
		}
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		if (!(this.context instanceof Activity) || !((Activity) this.context).isFinishing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	/** Closes the spinner if it is showing; safe to call at any time. */
	public void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The window of a screen that has gone away; nothing left to close.
				e.printStackTrace();
			}
		}
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/** Lets the back key cancel the spinner shown now. */
	public void setCancelable() {
		if (progressDialog != null) {
			progressDialog.setCancelable(true);
		}
	}
}
