/*
 * Lets a learner report a problem with a question and then moves the quiz on. Each
 * showReportQstDialog call builds a new dialog. Continue requires a non-blank comment, stores the
 * report through sendBugReport, shows a confirmation and advances after two seconds, while Cancel
 * advances at once. Advancing goes to the supplied listener when there is one, otherwise to
 * moveToNextQuestion. sendBugReport saves the report to the local database and starts the upload
 * service only when the insert succeeds.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.bo.ReportQuesBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.intellegentlearning.PracticeQuestionFragment;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.learnsection.test.LearnTestTypeEight;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.learnsection.test.LearnTestTypeFour;
import com.jalvivik.app.learnsection.test.LearnTestTypeOne;
import com.jalvivik.app.learnsection.test.LearnTestTypeThree;
import com.jalvivik.app.learnsection.test.LearnTestTypeTwo;
import com.jalvivik.app.service.SendReportedQuestionService;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class ReportDialog {

	/**
	 * The question fields go unchanged into the stored report. The fragment is used only when the
	 * listener is null.
	 */
	public static void showReportQstDialog(final String rightAnswer,
			final String question, final String userAnswer, final String qId,
			final String options, final String questionType,
			final Fragment fragment,
			final ILearnQuesTypeSecBtnClickListener iLearnQuesTypeSecBtnClickListener,
			final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.report_question_dialog_layout);
		final EditText editText = (EditText) dialog.findViewById(R.id.rightTV);
		TextView continueBtn = (TextView) dialog.findViewById(R.id.continueTv);
		TextView canelBtn = (TextView) dialog.findViewById(R.id.cancelTv);
		final MyApplication applicationContext = (MyApplication) context.getApplicationContext();

		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming here rejects input made only of spaces, but the text stored is the
				// untrimmed original; for example, "  typo " is saved with its spaces.
				if (editText.getText().toString().trim().length() > 0) {
					final String userInput = editText.getText().toString();
					sendBugReport(userInput, options, qId, questionType,
							question, rightAnswer, userAnswer, context);
					dialog.dismiss();
					ToastCustom toastCustom = new ToastCustom(
							context);
					
					toastCustom
							.show(context.getResources().getString(
									R.string.report_submitMsg));
					// The 2000 ms delay keeps the confirmation on screen before the question
					// changes. The Handler posts to the looper of the thread running this click.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (iLearnQuesTypeSecBtnClickListener != null) {
								iLearnQuesTypeSecBtnClickListener
										.onLearnQuesTypeSecButtonClick(
												BtnClickType.NEXT_QUESTION,
												null);
							} else {
								moveToNextQuestion(fragment);
							}
						}
					}, 2000);

				} else {
					Toast.makeText(context, "Please enter comment",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		canelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel skips the report but still advances, so closing the dialog by either
				// button moves past the reported question.
				if (iLearnQuesTypeSecBtnClickListener != null) {
					iLearnQuesTypeSecBtnClickListener
							.onLearnQuesTypeSecButtonClick(
									BtnClickType.NEXT_QUESTION, null);
				} else {
					moveToNextQuestion(fragment);
				}
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private static void sendBugReport(String userInput, String options,
			String qId, String questionType, String question,
			String rightAnswer, String userAnswer, final Context context) {
		MyPreferences authPreferences = MyPreferences
				.getInstance(context);
		// This cast requires the context to be an Activity.
		String number = SharedPrefrnceJalviVik.getSharedPrefData(
				(Activity) context, "userPhone");
		final String email = authPreferences.getUserEmailIds();
		// Falls back to "0" when no user id has been saved, so the service always receives a value
		// under this key.
		final String userId = PreferenceConnector.readString(context, "userId",
				"0");
		ReportQuesBean data = new ReportQuesBean();
		data.setOptions(options);
		data.setqId(qId);
		data.setQuestionType(questionType);
		data.setQuestion(question);
		data.setRightAnswer(rightAnswer);
		data.setUserAnswer(userAnswer);
		data.setSuggetion(userInput);
		data.setDate(Engine.getFormattedDate());
		AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper
				.getInstance(context);
		// A result of -1 is treated as a failed insert, and then no service starts. The intent
		// carries only the user's id, email and phone, not the report fields themselves.
		long l = dailyQuizDao.insertReportQuesData(data);
		if(l != -1){
		Intent intent = new Intent(context,
				SendReportedQuestionService.class);
		intent.putExtra("userId", userId);
		intent.putExtra("email", email);
		intent.putExtra("number", number);
		context.startService(intent);
		}
	}

	/**
	 * Checks the known question fragment types in order and calls moveToNextQues on the first
	 * match. A null fragment or any other type falls through, and nothing happens.
	 */
	private static void moveToNextQuestion(Fragment fragment) {
		if (fragment instanceof LearnTestTypeOne) {
			((LearnTestTypeOne) fragment).moveToNextQues();
		} else if (fragment instanceof LearnTestTypeTwo) {
			((LearnTestTypeTwo) fragment).moveToNextQues();
		} else if (fragment instanceof LearnTestTypeThree) {
			((LearnTestTypeThree) fragment).moveToNextQues();
		} else if (fragment instanceof LearnTestTypeFour) {
			((LearnTestTypeFour) fragment).moveToNextQues();
		} else if (fragment instanceof LearnTestTypeFive) {
			((LearnTestTypeFive) fragment).moveToNextQues();
		} else if (fragment instanceof LearnTestTypeEight) {
			((LearnTestTypeEight) fragment).moveToNextQues();
		} else if (fragment instanceof PracticeQuestionFragment) {
			((PracticeQuestionFragment) fragment).moveToNextQues();
		}
	}
}
