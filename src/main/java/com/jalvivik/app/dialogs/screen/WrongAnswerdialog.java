/*
 * Shows a draggable popup with the correct answer and an optional suggestion after a wrong answer,
 * and lets the user report the question from it. The report link closes that popup and opens a
 * second one that collects a comment. On submit, the comment is stored with the question data in
 * the local database and a send service is started, then a thank-you popup appears for two seconds
 * before the host fragment moves to the next question. Every popup here sets the shared
 * Engine.IS_POPUP_WINDOW_DISMISS flag to 0 when shown and to 1 when dismissed. A show overload
 * must run before any report, since it stores the question data that sendBugReport uses.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.bo.ReportQuesBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.intellegentlearning.PracticeQuestionFragment;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.test.LearnTestTypeEight;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.learnsection.test.LearnTestTypeFour;
import com.jalvivik.app.learnsection.test.LearnTestTypeOne;
import com.jalvivik.app.learnsection.test.LearnTestTypeThree;
import com.jalvivik.app.learnsection.test.LearnTestTypeTwo;
import com.jalvivik.app.service.SendReportedQuestionService;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class WrongAnswerdialog implements OnClickListener{
	View popupView;
	Context context;
	PopupWindow dialog;
	String rightAnswer,suggetion,question,userAnswer,qId,questionType,options;
	/**
	 * Public and static, so it can be reached without an instance; each show call overwrites it
	 * with this popup's continue button.
	 */
	public static Button continoue;
	/**
	 * Screen size in pixels, filled by getScreenDimention each time a show method runs and copied
	 * inside the drag handler.
	 */
	private int height;
	private int width;
	Activity activity;
	/**
	 * Only the Fragment overload of show sets this; moveToNextQuestion dispatches on it.
	 */
	Fragment fragment;

	
	/**
	 * The context must be an Activity, because getScreenDimention and sendBugReport cast it to
	 * one.
	 */
	public WrongAnswerdialog(final Context context) {	

		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.popupView = layoutInflater.inflate(R.layout.new_wrong_ans_dialog, null);
		// One popup view is inflated here and reused by every show call, so show must reset any
		// part the previous call changed, such as the suggestion rows.
		dialog = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		dialog.setOutsideTouchable(false);
		// Not focusable, so the popup does not take key focus from the window beneath it.
		dialog.setFocusable(false);
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Set to 1 whenever this popup closes, whether by dialogDismis or by the report
				// link; show sets it back to 0.
				Engine.IS_POPUP_WINDOW_DISMISS=1;

			}
		});
		
	}

	
	public void show(String rightAnswer,String suggestion,String question,String userAnswer,String qId,String options,String qType,Fragment fragment){
		if(dialog != null){
			this.options = options;
			this.rightAnswer = rightAnswer;
			this.suggetion = suggestion;
			this.question = question;
			this.userAnswer = userAnswer;
			this.qId = qId;
			this.questionType = qType;
			this.fragment = fragment;

			TextView reportQuesTxt = (TextView)popupView.findViewById(R.id.reportABugTV);
			reportQuesTxt.setOnClickListener(this);
			TextView rightAnswerTV = (TextView)popupView.findViewById(R.id.answerTv);
			continoue = (Button) popupView.findViewById(R.id.continueTv);

			MyApplication app = (MyApplication)context.getApplicationContext();
			continoue.setTypeface(app.getBtnTypeface());

			rightAnswerTV.setText(rightAnswer);

			// Both the suggestion label and its text are shown only for a non-null, non-empty
			// suggestion; otherwise both are hidden so the reused view does not keep an earlier
			// suggestion.
			if(!(suggestion == null) && !suggestion.equals("")){
				((TextView)popupView.findViewById(R.id.suggestion)).setVisibility(View.VISIBLE);
				TextView suggestion_ans_txt = (TextView)popupView.findViewById(R.id.suggestion_ans);
				suggestion_ans_txt.setVisibility(View.VISIBLE);
				suggestion_ans_txt.setText(suggestion);
			}else{
				((TextView)popupView.findViewById(R.id.suggestion)).setVisibility(View.GONE);
				((TextView)popupView.findViewById(R.id.suggestion_ans)).setVisibility(View.GONE);
			}

			// Underlines the whole report label, from index 0 to its length.
			String udata=reportQuesTxt.getText().toString();
			SpannableString content = new SpannableString(udata);  
			content.setSpan(new UnderlineSpan(), 0, udata.length(), 0);  
			reportQuesTxt.setText(content);

			Engine.IS_POPUP_WINDOW_DISMISS=0;
			getScreenDimention();
			dialog.setAnimationStyle(R.style.Animations_popup);
			// rightAnswerTV only supplies the window token; Gravity.CENTER with zero offsets
			// centres the popup.
			dialog.showAtLocation(rightAnswerTV,	Gravity.CENTER, 0, 0);		

			// lets the user drag the popup around the screen
			popupView.setOnTouchListener(new OnTouchListener() {
				// Each show installs a new listener, so these offsets start at 0 for every
				// display. Example: a touch down at raw (300,500) gives mDx=-300 and mDy=-500;
				// moving to (350,520) yields (50,20), passed to update with -1 sizes so width and
				// height stay unchanged.
				int mCurrentX;

			
				private float mDx;
			
				int mCurrentY;
				


				private float mDy;
				int mheight;
				int mwidth;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {

					case MotionEvent.ACTION_DOWN:
										
						mDx = mCurrentX - event.getRawX();
						mDy = mCurrentY - event.getRawY();
						 					
					break;

					case MotionEvent.ACTION_MOVE:
					
					
							mCurrentX = (int) (event.getRawX() + mDx);
							mCurrentY = (int) (event.getRawY() + mDy);
					         mheight=height;
					         mwidth=width;

							dialog.update(mCurrentX,mCurrentY , -1,-1);
						
					
					break;
					}

					// Returning true consumes ACTION_DOWN, which is needed for the view to keep
					// receiving the ACTION_MOVE events that drive the drag.
					return true;
				}

				
				});
		}	

	}
	/**
	 * Works the same as the Fragment overload, except that it records the activity and does not
	 * underline the report link. It leaves fragment unchanged, so moveToNextQuestion later acts on
	 * whatever fragment an earlier call stored, or does nothing if none was stored.
	 */
	public void show(String rightAnswer,String suggestion,String question,String userAnswer,String qId,String options,String qType,Activity activity){
		
		
		if(dialog != null){
			this.options = options;
			this.rightAnswer = rightAnswer;
			this.suggetion = suggestion;
			this.question = question;
			this.userAnswer = userAnswer;
			this.qId = qId;
			this.questionType = qType;
			this.activity = activity;

			TextView reportQuesTxt = (TextView)popupView.findViewById(R.id.reportABugTV);
			reportQuesTxt.setOnClickListener(this);
			TextView rightAnswerTV = (TextView)popupView.findViewById(R.id.answerTv);
			continoue = (Button) popupView.findViewById(R.id.continueTv);

			MyApplication app = (MyApplication)context.getApplicationContext();
			continoue.setTypeface(app.getBtnTypeface());

			rightAnswerTV.setText(rightAnswer);

			if((suggestion != null) && !(suggestion.equals(""))){
				((TextView)popupView.findViewById(R.id.suggestion)).setVisibility(View.VISIBLE);
				TextView suggestion_ans_txt = (TextView)popupView.findViewById(R.id.suggestion_ans);
				suggestion_ans_txt.setVisibility(View.VISIBLE);
				suggestion_ans_txt.setText(suggestion);
			}else{
				((TextView)popupView.findViewById(R.id.suggestion)).setVisibility(View.GONE);
				((TextView)popupView.findViewById(R.id.suggestion_ans)).setVisibility(View.GONE);
			}

			Engine.IS_POPUP_WINDOW_DISMISS=0;
			getScreenDimention();
			dialog.setAnimationStyle(R.style.Animations_popup);
			dialog.showAtLocation(rightAnswerTV, 	Gravity.CENTER, 0, 0);		

			// lets the user drag the popup around the screen
			popupView.setOnTouchListener(new OnTouchListener() {
				int mCurrentX;

			
				private float mDx;
			
				int mCurrentY;


				


				private float mDy;
				int mheight;
				int mwidth;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {

					case MotionEvent.ACTION_DOWN:
										
						mDx = mCurrentX - event.getRawX();
						mDy = mCurrentY - event.getRawY();
						 					
					break;

					case MotionEvent.ACTION_MOVE:
					
					
							mCurrentX = (int) (event.getRawX() + mDx);
							mCurrentY = (int) (event.getRawY() + mDy);
					         mheight=height;
					         mwidth=width;

							dialog.update(mCurrentX,mCurrentY , -1,-1);
						
					
					break;
					}

					return true;
				}

				
				});
			
		}	
	}
/**
 * Dismissing fires the listener set in the constructor, which sets the flag to 1.
 */
public void dialogDismis(){
	dialog.dismiss();
	}

	/**
	 * Casts the context to Activity to reach its window manager and reads the display size in
	 * pixels.
	 */
	private void getScreenDimention() {
		DisplayMetrics metrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    height = metrics.heightPixels;
	    width = metrics.widthPixels;	
		
	}
	@Override
	public void onClick(View v) {

		// Only the report link registers this listener. The answer popup is closed first, setting
		// the flag to 1, and showReportQstDialog then sets it back to 0.
		switch (v.getId()) {
		case R.id.reportABugTV:	
			dialog.dismiss();
			showReportQstDialog();	
			break;

		default:
			break;
		}

	}
	/**
	 * Calls moveToNextQues on the stored fragment when it is one of the listed types; for null or
	 * any other type nothing happens.
	 */
	private void moveToNextQuestion(){
		if(fragment instanceof LearnTestTypeOne)
		 ((LearnTestTypeOne)fragment).moveToNextQues();
		else if(fragment instanceof LearnTestTypeTwo)
			((LearnTestTypeTwo)fragment).moveToNextQues();
		else if(fragment instanceof LearnTestTypeThree)
			((LearnTestTypeThree)fragment).moveToNextQues();
		else if(fragment instanceof LearnTestTypeFour)
			((LearnTestTypeFour)fragment).moveToNextQues();
		else if(fragment instanceof LearnTestTypeFive)
			((LearnTestTypeFive)fragment).moveToNextQues();
		else if(fragment instanceof LearnTestTypeEight)
			((LearnTestTypeEight)fragment).moveToNextQues();
		else if(fragment instanceof PracticeQuestionFragment)
			((PracticeQuestionFragment)fragment).moveToNextQues();
	}

	private void showReportQstDialog() {
		LayoutInflater layoutInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupViewReport = layoutInflater.inflate(R.layout.layout_report_question_renew, null);
		// Full height and content width, anchored to the bottom of the screen. Focusable is true
		// so that the EditText can receive keyboard input.
		final PopupWindow dialog = new PopupWindow(popupViewReport,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		final EditText editText = (EditText)popupViewReport.findViewById(R.id.rightTV);
		
		TextView continueBtn = (TextView)popupViewReport.findViewById(R.id.continueTv);
		TextView canelBtn = (TextView)popupViewReport.findViewById(R.id.cancelTv);

		MyApplication app = (MyApplication)context.getApplicationContext();
		continueBtn.setTypeface(app.getBtnTypeface());
		canelBtn.setTypeface(app.getBtnTypeface());
		Engine.IS_POPUP_WINDOW_DISMISS=0;

		dialog.setOutsideTouchable(false);
		dialog.setFocusable(true);
		dialog.showAtLocation(continueBtn, Gravity.BOTTOM, 0, 0);

		continueBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected with a toast and the popup stays open;
				// accepted text is sent untrimmed.
				if(editText.getText().toString().trim().length()>0){
					sendBugReport(editText.getText().toString());
					dialog.dismiss();

				}else{
					Toast.makeText(context, "Please enter comment", Toast.LENGTH_LONG).show();				
				}
			}
		});

		canelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel advances to the next question at once without storing anything.
				dialog.dismiss();
				moveToNextQuestion();
			}
		});

		// Runs for every dismissal, including the one after a successful submit.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Engine.IS_POPUP_WINDOW_DISMISS=1;
			}
		});
	}
	/**
	 * Builds the report from the fields stored by the last show call, with the user's comment
	 * placed in the suggestion field. The user id defaults to "0" when none is stored.
	 */
	private void sendBugReport(String userInput){
		MyPreferences MPref = MyPreferences.getInstance(context);
		String number = SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "userPhone");
		String email = MPref.getUserEmailIds();
		String uId = PreferenceConnector.readString(context, "userId", "0");

		ReportQuesBean bean = new ReportQuesBean();
		bean.setOptions(options);
		bean.setqId(qId);
		bean.setQuestionType(questionType);
		bean.setQuestion(question);
		bean.setRightAnswer(rightAnswer);
		bean.setUserAnswer(userAnswer);
		bean.setSuggetion(userInput);
		bean.setDate(Engine.getFormattedDate());
		AdaptiveDBHelper dao = AdaptiveDBHelper.getInstance(context);
		// The service starts only when the insert did not return -1. Its extras carry only the
		// user id, email and phone, not the report fields.
		long row = dao.insertReportQuesData(bean);
		if(row != -1){
			Intent intentDailyQuiz = new Intent((Activity)context,SendReportedQuestionService.class);
			intentDailyQuiz.putExtra("userId", uId);
			intentDailyQuiz.putExtra("email", email);
			intentDailyQuiz.putExtra("number", number);
			context.startService(intentDailyQuiz);
		}
		// Dismisses the answer popup, which onClick has already closed before the report popup
		// opened.
		dialogDismis();
		final ReportThankuDialog dialog = new ReportThankuDialog(context);
		dialog.show();
		// The handler posts to the looper of the thread that created it, which here is the click
		// thread. After 2000 ms it closes the thank-you popup and then advances the question.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dialogDismis();
				moveToNextQuestion();
			}
		}, 2000);
	}

}
