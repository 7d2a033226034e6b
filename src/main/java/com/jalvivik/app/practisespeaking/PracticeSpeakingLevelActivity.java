/*
 * Lets the user pick beginner, intermediate or advanced, stores that level's value on the
 * application object and opens the next screen for it. The from_live_practice extra chooses
 * between two flows: the practice flow passes the level enum to the level list screen, while the
 * live-training flow checks remaining plan time, past payment and free usage count before opening
 * live training or showing a dialog instead. The same flag sets the title and the analytics event
 * names. A subscribe choice returned by a child screen is passed on to this screen's caller.
 */
package com.jalvivik.app.practisespeaking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingFragment;
import com.jalvivik.app.peertopeer.dialogscreen.PractiseMoreDialog;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

public class PracticeSpeakingLevelActivity extends AppCompatActivity implements View.OnClickListener {

	LinearLayout beginnerLay, intermediateLay, advanceLay;
	/**
	 * Set by onClick just before nextActivity, which reads it in the practice flow.
	 */
	private UserLevelEnum userLevelEnum;
	public LoadingBar loadingBar;
	MyApplication myApplication;
	AdaptiveDBHelper adaptiveDBHelper;
	PractiseMoreDialog moredialog;
	/**
	 * Read from the launching intent; it decides the title, the analytics event names and where
	 * nextActivity goes.
	 */
	boolean isFromLivePractive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_speaking_fragment);

		loadingBar = new LoadingBar(PracticeSpeakingLevelActivity.this);
		moredialog = new PractiseMoreDialog(this);
		myApplication = MyApplication.getInstance();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);

		Intent arguments = getIntent();
		if (arguments != null) {
			// Read before setupActionBar is called, so the title matches the flow.
			isFromLivePractive = getIntent().getBooleanExtra("from_live_practice", false);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();
		initView();
		if(isFromLivePractive){
			StaticMethods.captureDetailsFromFlurry("Live_Training_Level_Selection",
					"List", "start");
		}else {
			StaticMethods.captureDetailsFromFlurry("Practice_Speaking_Level_Selection",
					"List", "start");
		}

	}

	private void initView() {
		beginnerLay = (LinearLayout) findViewById(R.id.beginner_layout);
		intermediateLay = (LinearLayout) findViewById(R.id.intermediate_layout);
		advanceLay = (LinearLayout) findViewById(R.id.advance_layout);

		beginnerLay.setOnClickListener(this);
		intermediateLay.setOnClickListener(this);
		advanceLay.setOnClickListener(this);

		MyApplication app = (MyApplication) getApplication();
		app.trackScreenView("Practice Speaking Level Selection Screen");
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		if (isFromLivePractive) {
			setTitle(HomeEnumModule.LIVE_TRAINING.toString());
		} else {
			setTitle(HomeEnumModule.PRACTICE_SPEAKING.toString());
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				val = true;
				break;
			default:
				val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	/**
	 * Each level stores its value on the application object in both flows before moving on.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.beginner_layout:
				userLevelEnum = UserLevelEnum.BEGINNER;
				myApplication.setUserLevelLiveTraining(UserLevelEnum.BEGINNER.value);
				nextActivity();
				break;
			case R.id.intermediate_layout:
				userLevelEnum = UserLevelEnum.INTERMEDIATE;
				myApplication.setUserLevelLiveTraining(UserLevelEnum.INTERMEDIATE.value);
				nextActivity();
				break;
			case R.id.advance_layout:
				userLevelEnum = UserLevelEnum.ADVANCE;
				myApplication.setUserLevelLiveTraining(UserLevelEnum.ADVANCE.value);
				nextActivity();
				break;

			default:
				break;
		}
	}


	public void nextActivity() {
		if (isFromLivePractive) {

			MyPreferences authPreferences = MyPreferences.getInstance(PracticeSpeakingLevelActivity.this);
			int frequency = authPreferences.getFreeFrequency();
			AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(PracticeSpeakingLevelActivity.this);
			int timeRemainingForPlan = dbHelper.getPaymentDuration();
			boolean isPaidUser = authPreferences.getUserPaidBefore();
			Logs.print("practise speaking: "+ timeRemainingForPlan);

			// With plan time left, live training opens at once. With none, a past payer sees
			// dialog 6, and a user who never paid sees dialog 5 when frequency is 5 or more, while
			// 4 or lower still opens live training.
			if (timeRemainingForPlan <= 0) {
				if (isPaidUser) {
					moredialog.show(6,false);
				} else {

					if(frequency>4){
						moredialog.show(5,false);
					}else {
						goToLiveTrainingFragment();
					}
				}
			}else {
				goToLiveTrainingFragment();
			}

		} else {
			// Practice flow: the selected enum goes to the level list under userSelectedLevel,
			// with the same request code checked in onActivityResult.
			Intent intent = new Intent(PracticeSpeakingLevelActivity.this, PracticeLevelScreen.class);
			intent.putExtra("userSelectedLevel", userLevelEnum);
			startActivityForResult(intent, Engine.PRACTISE_RESULT_ACTIVITY);
		}

	}

	private void goToLiveTrainingFragment() {
		Intent intent = new Intent(PracticeSpeakingLevelActivity.this, LiveTrainingFragment.class);
		startActivityForResult(intent,Engine.PRACTISE_RESULT_ACTIVITY);
	}

	@Override public void onStop() {
		super.onStop();
		// Ends the timed event with the same name that onCreate started for this flow.
		if(isFromLivePractive) {
			FlurryAgent.endTimedEvent("Live_Training_Level_Selection");
		}else {
			FlurryAgent.endTimedEvent("Practice_Speaking_Level_Selection");
		}
	}

	@Override public void onResume() {
		super.onResume();
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(this, adaptiveDBHelper);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child result carries userWantsToSubscribe, its boolean is copied into a new
		// RESULT_OK result and this screen closes, handing the choice up to its own caller;
		// results with no data or without that extra are ignored.
		if (requestCode == Engine.PRACTISE_RESULT_ACTIVITY) {
			if (data != null) {
				try {
					if (data.hasExtra("userWantsToSubscribe")) {
						Intent intent = new Intent();
						intent.putExtra("userWantsToSubscribe", data.getBooleanExtra("userWantsToSubscribe", false));
						setResult(android.app.Activity.RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
