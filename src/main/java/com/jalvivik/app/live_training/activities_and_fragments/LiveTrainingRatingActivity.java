/*
 * Collects a rating of a live-training partner after a session and submits it through
 * RatingUserSyncService. On opening, it marks the topic completed in the adaptive database and
 * refreshes the live-training share of home-screen progress. Choosing the "Report abuse" rating
 * reveals the abuse options, and choosing "Others" among them reveals a free-text box;
 * Scriptfollowed records whether abuse is being reported. Done validates the input, starts the
 * sync service with the rating fields and finishes with RESULT_OK, while Back does nothing.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.RatingUserSyncService;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

public class LiveTrainingRatingActivity extends AppCompatActivity {
	private ScrollView sv;
	RadioGroup radioGrouprate;
	private RelativeLayout abuse_relative;
	private RadioGroup radioGroupabuse;
	private EditText edit_abuseReason;
	/**
	 * Set to 1 while the "Report abuse" rating is selected and 0 otherwise; it is sent as
	 * "script_value" and switches the submitted rating to 0.
	 */
	int Scriptfollowed = 0;
	/**
	 * practiceId comes from "rate_topic_id" (-1 when missing) and frequency from the stored free
	 * frequency; both are forwarded unchanged to the sync service.
	 */
	private int frequency, practiceId;
	MyPreferences authPreferences;
	MyApplication myApplication;
	int topicId;
	AdaptiveDBHelper adaptiveDBHelper;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_rating_dialog);
		StaticMethods.captureDetailsFromFlurry("Live_Training_Rating_Section", "RatingUser", "start");
		authPreferences = MyPreferences.getInstance(this);
		adaptiveDBHelper=AdaptiveDBHelper.getInstance(LiveTrainingRatingActivity.this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utilities.insertUserTrackRecord(this);
		myApplication = MyApplication.getInstance();
		practiceId = getIntent().getIntExtra("rate_topic_id", -1);
		topicId=getIntent().getIntExtra("topic_id_bot",-1);
		frequency=authPreferences.getFreeFrequency();
		// Marks the topic done before progress is read, so the count includes this session;
		// topicId is -1 when the "topic_id_bot" extra is missing.
		adaptiveDBHelper.updateCompletedLiveTraining(topicId);
		int prog=adaptiveDBHelper.getLiveTrainingProgress();
		// Scales the completed count to a percentage of 180 with integer division: a count of 45
		// gives 45*100/180 = 25, while a count of 1 gives 0.
		int progress=(prog*100)/180;
		adaptiveDBHelper.updateHomeScreenProgress(progress, HomeEnumModule.LIVE_TRAINING.moduleId);
		initView();
		setupActionBar();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Utilities.isAppIsInBackground(this)) {
			SessionConstants.endSession(this, adaptiveDBHelper);
		}
		// Closes the timed Flurry event for this section every time the screen stops, whether or
		// not the app went to the background.
		FlurryAgent.endTimedEvent("Live_Training_Rating_Section");
	}
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		setTitle(HomeEnumModule.LIVE_TRAINING.toString());
	}

	private void initView() {
		// Looks up the scroll view by an id from the support design library's R rather than this
		// app's R.
		sv = (ScrollView) findViewById(android.support.design.R.id.scrollView);
		radioGrouprate = (RadioGroup) findViewById(R.id.RadioGroup);
		abuse_relative = (RelativeLayout) findViewById(R.id.relative_abuse);
		radioGroupabuse = (RadioGroup) findViewById(R.id.RadioGroup_Abuse);
		edit_abuseReason = (EditText) findViewById(R.id.msgBoxET);
		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// idx becomes the 1-based position of the chosen rating; when nothing is checked,
				// indexOfChild returns -1, so idx ends as 0.
				int idx = 0, idxofabuse = 0;
				String reasonofAbusive = "";
				// get selected radio button from radioGroup
				int selectedId = radioGrouprate.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				RadioButton radioButtonrate = (RadioButton) findViewById(selectedId);

				idx = radioGrouprate.indexOfChild(radioButtonrate);
				idx = idx + 1;
				// In abuse mode the rating is sent as 0, and the chosen abuse option is sent
				// instead, also 1-based.
				if (Scriptfollowed == 1) {
					idx = 0;
					int reasonofproblem = radioGroupabuse.getCheckedRadioButtonId();
					RadioButton abuseradioButton = (RadioButton) findViewById(reasonofproblem);
					idxofabuse = radioGroupabuse.indexOfChild(abuseradioButton);
					idxofabuse = idxofabuse + 1; // to match with index selected
					// The free text is taken only when the chosen abuse option is the group's last
					// child: with 4 options, index 3 + 1 = 4 equals the child count.
					if (idxofabuse == radioGroupabuse.getChildCount()) {
						reasonofAbusive = edit_abuseReason.getText().toString();
					}

				}

				// Blocks submission while the reason box is shown in abuse mode but empty; the box
				// is shown only for the "Others" option.
				if (edit_abuseReason.getVisibility() == View.VISIBLE && Scriptfollowed == 1 && reasonofAbusive.length() <= 0) {
					new ToastCustom(LiveTrainingRatingActivity.this).show("Please specify the problem in the text box.");
				} else {

					Intent intentservice = new Intent(LiveTrainingRatingActivity.this, RatingUserSyncService.class);
					intentservice.putExtra("rate_value", idx);
					intentservice.putExtra("script_value", Scriptfollowed);
					intentservice.putExtra("abusive_value", idxofabuse);
					intentservice.putExtra("abusive_reason", reasonofAbusive);
					intentservice.putExtra("practiceId", practiceId);
					intentservice.putExtra("frequency", frequency);
					startService(intentservice);
					// The incoming intent is returned as the result data, so the caller gets back
					// its own extras.
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});

		radioGrouprate.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						// Fetch the RadioButton whose state is changed to
						// "checked".
						RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
						boolean isChecked = checkedRadioButton.isChecked();

						// Matching is by button label, so changing the "Report abuse" text in the
						// layout changes which option turns on abuse mode.
						if (checkedRadioButton.getText().toString().contains("Report abuse") && isChecked) {
							Scriptfollowed = 1;
							abuse_relative.setVisibility(View.VISIBLE);
							sv.scrollTo(0, 20);
						} else {
							Scriptfollowed = 0;
							abuse_relative.setVisibility(View.GONE);
							edit_abuseReason.setVisibility(View.GONE);
							// Leaving abuse mode resets the abuse group to its first option RG_1
							// and hides the text box, so switching back later starts from a clean
							// state.
							RadioButton abuseradioButton = (RadioButton) radioGroupabuse.findViewById(R.id.RG_1);
							abuseradioButton.setChecked(true);
						}
					}
				});
		radioGroupabuse.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
						boolean isChecked = checkedRadioButton.isChecked();
						// The same label matching applies here: only the option whose text
						// contains "Others" shows the reason box, and fullScroll brings it into
						// view.
						if (checkedRadioButton.getText().toString().contains("Others") && isChecked) {
							edit_abuseReason.setVisibility(View.VISIBLE);
							sv.scrollTo(0, 20);
							sv.fullScroll(ScrollView.FOCUS_DOWN);
						} else {

							edit_abuseReason.setVisibility(View.GONE);
						}
					}
				});
		((MyApplication) getApplication()).trackScreenView("Live Training Rate Screen");
	}


	// Back is disabled so the user has to submit a rating
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(SessionConstants.IS_SESSION_END){
			SessionConstants.startSession(this,adaptiveDBHelper);
		}
	}
}
