/*
 * Shows a non-cancellable placement-test prompt unless the user has already dismissed it. The
 * constructor builds the dialog once, and show wires its two controls each time it displays it.
 * The take-test button closes the dialog and launches the level test for a result. The cross
 * stores the refusal in preferences, so later show calls return without showing anything.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.R;

public class PlacementScreenDialog {

	Context context;
	String userId;
	
	private Dialog progDialog;
	private MyPreferences authPreferences;
	
	public PlacementScreenDialog(Context context) {
		this.context = context;
		progDialog = new Dialog(context);
		progDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progDialog.setContentView(R.layout.dialog_level_test);
		// Back and outside taps cannot close the dialog, so only the two controls wired in show
		// can end it.
		progDialog.setCancelable(false);
		authPreferences = MyPreferences.getInstance(context);
	}

	public void show(FragmentManager fm) {

		// Once the cross has stored the cancel flag, every later call returns here without
		// building or showing anything.
		if (authPreferences.getPlacementCancel())
			return;
		
		if (progDialog != null) {
			TextView view = (TextView) progDialog.findViewById(R.id.level_msg);
			Button optionOneText = (Button) progDialog.findViewById(R.id.takeTestBtn);
			optionOneText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					// The context must be an Activity because the launch uses
					// startActivityForResult. The result returns to that activity under the
					// request code Engine.PLACEMENT_RESULT_ACTIVITY.
					Intent i = new Intent(context, LevelTestActivity.class);
					((Activity)context).startActivityForResult(i, Engine.PLACEMENT_RESULT_ACTIVITY);
				}
			});
			ImageView cross = (ImageView) progDialog.findViewById(R.id.cross);
			cross.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					authPreferences.setPlacementCancel(true);
					dismiss();
				}
			});
			progDialog.show();
		}
	}

	public void dismiss() {
		// The isShowing check makes a second call, such as one from a button after the dialog has
		// already closed, do nothing.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

}
