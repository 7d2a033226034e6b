/*
 * Asks the user to update the app and opens its store listing when OK is tapped. The constructor
 * builds the dialog once, with no title, a transparent background and a centered wrap-content
 * window. show attaches the close and OK listeners on each call and shows the dialog only if it is
 * not already visible. The OK action tries the market: URI first, falls back to the web listing,
 * and shows a toast when neither can be opened.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvivik.app.learnenglish.R;

public class AppUpdateNotifyDialog {
	Context context;
	Dialog dialog;

	public AppUpdateNotifyDialog(Context context) {
		this.context = context;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// The window is sized and centered before the content is set, so the layout keeps its own
		// wrap-content size instead of the default dialog width.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.app_update_dialog);

	}

	public void show() {
		if (dialog != null) {
			
			ImageView close = (ImageView) dialog.findViewById(R.id.cross);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialogDismis();
				}
			});
			
			Button ok = (Button) dialog.findViewById(R.id.okTv);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id="
							+ "com.jalvivik.app.learnenglish"));
					// The market: URI needs an installed store app; without one MyStartActivity
					// returns false and the web address is tried next with the same intent.
					if (!MyStartActivity(marketIntent)) {
						marketIntent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ "com.jalvivik.app.learnenglish"));
						if (!MyStartActivity(marketIntent)) {
							Toast.makeText(
									context,
									"Could not open Android market, please install the market app.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			// The listeners are replaced on every call, but the window is only shown when it is
			// not visible, so repeated calls leave a single visible dialog.
			if(!dialog.isShowing()){
				dialog.show();
			}

		}
	}

	public void dialogDismis() {
		dialog.dismiss();
	}

	/**
	 * Turns ActivityNotFoundException into false so the caller can chain fallbacks; any other
	 * exception still propagates.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			context.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
