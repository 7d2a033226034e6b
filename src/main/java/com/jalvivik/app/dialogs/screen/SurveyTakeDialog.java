/*
 * Asks whether the user will take a given survey and records the answer in the database. The
 * constructor builds a non-cancellable dialog. show displays it and binds Yes and No to the survey
 * id passed. Yes stores status 1 and opens the survey screen, while No stores status 0 and only
 * closes the dialog.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TakeSurveyActivity;

public class SurveyTakeDialog {

	Context context;
	Dialog dialog;
	private AdaptiveDBHelper adaptiveDBHelper;
	public SurveyTakeDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.survey_dialog);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(context);
		dialog.setCancelable(false);
	}

	public void show(final int surveyId) {
		if (dialog != null) {
			// The dialog is closed and reopened if visible, and then the buttons are rebound. A
			// second show call therefore replaces the first survey id in both listeners.
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			Button yesTv = (Button) dialog
					.findViewById(R.id.yesTv);
			yesTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The status is written before the survey screen starts, so the choice is
					// stored even if that launch throws.
					adaptiveDBHelper.updateSurveyStatus(surveyId, 1);
					dialog.dismiss();
					Intent intent = new Intent(context, TakeSurveyActivity.class);
					intent.putExtra("Survey_id", surveyId);
					context.startActivity(intent);
				}
			});
			Button noTv = (Button) dialog
					.findViewById(R.id.noTv);
			noTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adaptiveDBHelper.updateSurveyStatus(surveyId, 0);
					dialog.dismiss();
				}
			});

		}
	}

}
