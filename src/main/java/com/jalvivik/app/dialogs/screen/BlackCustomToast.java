/*
 * Shows a long toast with a custom black layout, reusing one view and one Toast for every call.
 * show renders the message as HTML, while showTwoLine sets it as plain text, so any markup appears
 * literally there.
 */
package com.jalvivik.app.dialogs.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.app.learnenglish.R;

public class BlackCustomToast {
	Context context;
	View layout;
	Toast toast;
	@SuppressLint("InflateParams") 
	public BlackCustomToast(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent because the Toast attaches it as its own view.
        layout = inflater.inflate(R.layout.black_toast_dialog, null);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);

	}

	public void show(String msg) {
		if (toast != null) {
			TextView text = (TextView) layout.findViewById(R.id.msg);
			text.setText(Html.fromHtml(msg));
			toast.show();
		}
	}
	public void showTwoLine(String msg) {
		if (toast != null) {
			TextView text = (TextView) layout.findViewById(R.id.msg);
			text.setText(msg);
			toast.show();
		}
	}

}
