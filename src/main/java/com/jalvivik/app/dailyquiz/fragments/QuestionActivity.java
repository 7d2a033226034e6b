/*
 * Hosts the daily-quiz play screen. It reads a DailyQuizDataBeans parcelable under "data" from the
 * launch intent and gives it, with "activity_tab" set to true, to a DailyQuizQuestionFragment
 * placed in content_frame. Both Back and the Up arrow go through showExitDialog. That method
 * finishes at once on result or share screens and otherwise asks for confirmation; either way out
 * clears Engine.IS_TODAYS_QUIZ_REVIEW and sets RESULT_OK. The activity also forwards activity
 * results to the active Facebook Session, loads an ad on every resume, and ends the app session
 * when the app goes to the background.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.share.invite.FacebookScreenInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.facebook.Session;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class QuestionActivity extends AppCompatActivity implements
		ILearnQuesTypeSecBtnClickListener {

	private Toolbar mToolbar;
	DailyQuizDataBeans beans;
	AdaptiveDBHelper adaptiveDBHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.question_activity);

		adaptiveDBHelper=AdaptiveDBHelper.getInstance(this); 

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		setupActionBar();
		Intent intent = getIntent();
		// The launch intent must carry extras; if getExtras() returns null, this line throws
		// NullPointerException.
		beans = (DailyQuizDataBeans) intent.getExtras().getParcelable("data");

		Fragment fragment = new DailyQuizQuestionFragment();
		FragmentManager fm = getSupportFragmentManager();

		Bundle bundle = new Bundle();
		bundle.putBoolean("activity_tab", true);
		bundle.putParcelable("data", beans);
		fragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment, "check");
		// The back-stack entry is named after the FragmentManager's class.
		ft.addToBackStack(fm.getClass().getName());
		ft.commit();
		((MyApplication) getApplication()).trackScreenView("Daily Quiz Play Screen");
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			// The title and the status bar colour are set only when a support action bar exists.
			setTitle("Quiz of the day");
			Utilities.setStatusBarColor(this, R.color.dialyQuiz_statusBar_color);
		}
	}

	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.dailyQuizQuesAdd);
		AddManager.showAdd(adView, this);

	}

	@Override
	public void onLearnQuesTypeSecButtonClick(BtnClickType clickType, Bundle bundle) {

		// START_FROM_FIRST_QUESTION maps to 0, while RETRY_AUDIO_QUESTION and NEXT_QUESTION both
		// map to 1; other click types do nothing.
		switch (clickType) {

		case START_FROM_FIRST_QUESTION:
			moveToNext(0);
			break;

		case RETRY_AUDIO_QUESTION:
			moveToNext(1);
			break;
		case NEXT_QUESTION:
			moveToNext(1);
			break;
		}
	}
	

	/**
	 * The only lasting effect is on the shared Engine.TrackRecordQuestion list. For example, three
	 * NEXT_QUESTION clicks append "1" three times, and a start-from-first click appends nothing.
	 */
	private void moveToNext( int quesNum) {

		Bundle argumentsBundle = new Bundle();
		argumentsBundle.putInt("quesNumber", quesNum);
		
		if (Engine.TrackRecordQuestion == null)
			Engine.TrackRecordQuestion = new ArrayList<String>();
		if (quesNum != 0)
			Engine.TrackRecordQuestion.add(String.valueOf(quesNum));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session;
		// The Facebook SDK session needs the activity result to finish a login or permission
		// request started from this screen.
		session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(this, requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads the ad on every resume, not only on creation.
		loadAd();
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			showExitDialog();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
	}
	private void showExitDialog() {
		final Dialog dialog;
		
		// Whichever fragment currently fills content_frame decides whether leaving needs
		// confirmation.
		Fragment fragment= getSupportFragmentManager().findFragmentById(R.id.content_frame);
		try {
			// Result and share screens come after the quiz is over, so they exit without asking.
			if(fragment instanceof ResultFragment ||fragment instanceof FacebookScreenInvite||fragment instanceof TwitterScreenInvite){
				
				Engine.IS_TODAYS_QUIZ_REVIEW = false;
				Intent intent=new Intent();
				QuestionActivity.this.setResult(RESULT_OK,intent);
				finish();
			}else{
				
				// The dialog is a final local so that both click listeners can dismiss it.
				dialog = new Dialog(QuestionActivity.this);
		
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.new_exitapp_dialog);
				dialog.show();
				TextView okBtn = (TextView) dialog.findViewById(R.id.yesTv);
		
				okBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Engine.IS_TODAYS_QUIZ_REVIEW = false;
						Intent intent=new Intent();
						QuestionActivity.this.setResult(RESULT_OK,intent);
						finish();
					}
				});
		
				TextView cancelBtn = (TextView) dialog.findViewById(R.id.noTv);
		
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Ends the session only when the whole app goes to the background, not when another
		// activity of the app takes over; fragments restart it in onResume through IS_SESSION_END.
		if(Utilities.isAppIsInBackground(this)){
			SessionConstants.endSession(this, adaptiveDBHelper);
		}
		
	}
}
