/*
 * Drives one practice-speaking conversation. In onCreate it reads the chosen level and function
 * ids from the launching intent, loads that conversation's rows from the database, and shows them
 * two at a time through a new list adapter that is also given the expert and user recording
 * buttons. The next button stops the adapter's recorder and player, removes the user's temporary
 * recording and moves the position forward by two until the rows run out, then shows the
 * completion dialog and saves the finishing data. A walkthrough of the buttons is shown once per
 * view through preference flags, and the help icon clears those flags to replay it.
 */
package com.jalvivik.app.practisespeaking;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.peertopeer.dialogscreen.PractiseMoreDialog;
import com.jalvivik.app.practisespeaking.adapter.PractiseRenewListAdapter;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.MyAnimationManager;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyHelpUtils;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyViewManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.showcase.app.walkthrough.ShowcaseView;

import java.io.File;
import java.util.ArrayList;

public class PracticeScreenRenewActivtiy extends AppCompatActivity implements
		View.OnClickListener {

	ListView listView;
	int position_level;
	/**
	 * All rows of the selected conversation, loaded in onCreate and consumed in pairs starting at
	 * conversation_pos.
	 */
	ArrayList<PracticesConversationBeans> practisecon_data = new ArrayList<>();
	/**
	 * Index of the first row of the pair on screen; it starts at 0 and only grows by 2, so it is
	 * always even.
	 */
	private int conversation_pos;
	/**
	 * Replaced on every setPractiseData call, so the kill calls in onClick and onDestroy reach the
	 * adapter of the pair currently shown.
	 */
	PractiseRenewListAdapter listAdapter;
	LinearLayout user_linear, expert_linear, next_linear;
	AppCompatImageView help_tutorial;
	AppCompatButton nextBtn, recording_expert, recording_user;
	AdaptiveDBHelper dbHelper;
	PractiseMoreDialog moredialog;
	int level_function_id;
	int level_id;
	public String selected_lang;
	private MyPreferences authPreferences;
	/**
	 * Last walkthrough bubble shown; onClick hides it first so an old hint does not stay on screen
	 * over the next step.
	 */
	public ShowcaseView showcaseView;
	public Animation pulse, shake;
	TextView header_title;
	MyApplication myApplication;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_renew_activtiy);
		StaticMethods.captureDetailsFromFlurry("Practise_Speaking",
				"Practice", "start");
		authPreferences =
				MyPreferences.getInstance(PracticeScreenRenewActivtiy.this);
		myApplication = MyApplication.getInstance();
		Engine.PRACTISE_START_TIME = Engine.getCurrentTime();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();
		dbHelper = AdaptiveDBHelper.getInstance(this);

		Engine.TrackStartTime = Engine.getCurrentTime();

		moredialog = new PractiseMoreDialog(this);
		selected_lang =
				PreferenceConnector
						.readString(PracticeScreenRenewActivtiy.this,
								"Language_prefix", "");
		level_function_id =
				getIntent().getIntExtra("prac_ids", 1);
		// Requires the caller to have put a UserLevelEnum under this key; only its numeric value
		// is kept.
		level_id = ((UserLevelEnum) getIntent().getSerializableExtra("userSelectedLevel")).value;
		position_level = getIntent().getIntExtra("level_pos", 0);
		/*
		 * getting the select conversation data using the level id and function
		 * id
		 */
		practisecon_data =
				dbHelper.getConversationData(level_function_id, level_id);
		// For example, level 2 with function 5 gives "level_id = 2, language_func_id = 5".
		Engine.METADATA =
				"level_id = " + level_id + ", " + "language_func_id = "
						+ level_function_id;
		Engine.APP_SECTION = "Practise speaking";
		pulse =
				AnimationUtils.loadAnimation(PracticeScreenRenewActivtiy.this,
						R.anim.pulse_animation);
		shake =
				AnimationUtils.loadAnimation(PracticeScreenRenewActivtiy.this,
						R.anim.shake_animation);
		// InitView must run before setPractiseData and setAllClickEvent, which use the views it
		// looks up.
		InitView();

		// Passes the loaded rows and the current time in milliseconds as text with flag 0;
		// finishDataEntry later passes them again with flag 1.
		dbHelper.updateTimeStamp(practisecon_data,
				System.currentTimeMillis() + "", 0);

		conversation_pos = 0;

		setPractiseData(practisecon_data, conversation_pos);
		setAllClickEvent();

		// First walkthrough step; it appears only if its flag for this view id is not set yet.
		showWalkThroughDialog(R.id.expert_recording,
				getResources().getString(R.string.tutorial_1));
	}

	public void loadAd() {
		AdView homepageAdView = (AdView) findViewById(R.id.homeadView);
		AddManager.showAdd(homepageAdView, this);
	}

	public void showWalkThroughDialog(int viewID, String msgText) {
		// The flag is set before the bubble appears, so each step shows once, and later calls for
		// the same id do nothing until resetTutorialViews clears it.
		if (!authPreferences.getp2pInstView(viewID)) {
			setTutorialViews(viewID);
			showcaseView =
					MyHelpUtils.showCaseInstructions(
							PracticeScreenRenewActivtiy.this,
							findViewById(viewID), msgText);
		}
	}

	/**
	 * Runs once the user moves past the last pair: stamps the rows with flag 1, then saves the
	 * last-used duration under this function id.
	 */
	public void finishDataEntry() {
		dbHelper.updateTimeStamp(practisecon_data,
				System.currentTimeMillis() + "", 1);
		dbHelper.UpdateDurationPracticeTable(Engine.getLastUsedFormate(),
				level_function_id);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The adapter's player and recorder are stopped and the user's temporary recording is
		// deleted before the result code is set.
		listAdapter.killPlayer();
		listAdapter.killRecoder();
		MyFileManager.deleteFile(MyFileManager.getConversationDirectory()
				+ "/Practice_User_File.mp3");
		setResult(Engine.PRACTISE_RESULT_ACTIVITY);
		finish();
	}

	/**
	 * Shows the pair starting at conver_pos; practise_data must hold at least conver_pos + 2 rows,
	 * since both indexes are read.
	 */
	private void setPractiseData(
			ArrayList<PracticesConversationBeans> practise_data, int conver_pos) {

		// Hides the user and next rows again so each new pair starts at the expert step.
		setViewVisibility();

		// To update the completed speaking section
		dbHelper.updateCompletedPracticsSpeeaking(practise_data.get(conver_pos)
				.getConvertation_text_id());
		int progress = dbHelper.getPracticsSpeekingProgress();
		// Integer percentage of 135, rounded down: a progress of 27 gives 2700 / 135 = 20, and 50
		// gives 5000 / 135 = 37.
		int progressPer = (progress * 100) / 135;
		dbHelper.updateHomeScreenProgress(progressPer,
				HomeEnumModule.PRACTICE_SPEAKING.moduleId);

		ArrayList<PracticesConversationBeans> new_data =
				new ArrayList<PracticesConversationBeans>();
		new_data.add(practise_data.get(conver_pos));
		new_data.add(practise_data.get(conver_pos + 1));

		// A new adapter for each pair, given the recording buttons and the list view so it can
		// work with them directly.
		listAdapter =
				new PractiseRenewListAdapter(this, new_data, recording_expert,
						recording_user, listView);
		listView.setAdapter(listAdapter);

	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		setTitle(HomeEnumModule.PRACTICE_SPEAKING.toString());

		// Heading text comes from the ttl_txt extra of the launching intent.
		String headingtxt = getIntent().getStringExtra("ttl_txt");
		header_title = (TextView) findViewById(R.id.section_title);
		header_title.setText(headingtxt);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = false;
		switch (item.getItemId()) {
		// The up arrow shows an ad, writes the track record and returns the practice result code
		// before closing.
		case android.R.id.home:
			Engine.showAdd(PracticeScreenRenewActivtiy.this);
			Utilities.insertUserTrackRecord(PracticeScreenRenewActivtiy.this);
			setResult(Engine.PRACTISE_RESULT_ACTIVITY);
			finish();
			val = true;
			break;
		default:
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	private void InitView() {
		listView = (ListView) findViewById(R.id.listView);
		help_tutorial = (AppCompatImageView) findViewById(R.id.help_tutorial);
		recording_expert =
				(AppCompatButton) findViewById(R.id.expert_recording);
		recording_user = (AppCompatButton) findViewById(R.id.recording_user);
		nextBtn = (AppCompatButton) findViewById(R.id.nextBtn);
		expert_linear = (LinearLayout) findViewById(R.id.below_layout1);
		user_linear = (LinearLayout) findViewById(R.id.below_layout2);
		next_linear = (LinearLayout) findViewById(R.id.below_layout3);

		setViewVisibility();

		MyApplication app = (MyApplication) getApplication();
		app.trackScreenView("Practice Speaking Conversation Screen");

	}

	/**
	 * Resets the three buttons and the help icon to their default drawables and hides the user and
	 * next rows; the expert row is left as it is.
	 */
	private void setViewVisibility() {
		MyViewManager.applyViewBackgroundChanges(PracticeScreenRenewActivtiy.this,
				new View[] {recording_expert, recording_user, nextBtn,
						help_tutorial}, new int[] {
						R.drawable.ptp_new_green_play_button_svg,
						R.drawable.ptp_new_green_your_recording_button_svg,
						R.drawable.ptp_new_green_next_button_svg,
						R.drawable.help_icon});
		user_linear.setVisibility(View.GONE);
		next_linear.setVisibility(View.GONE);
	}

	private void setAllClickEvent() {
		nextBtn.setOnClickListener(this);
		help_tutorial.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		hideShowCaseView();
		switch (v.getId()) {
		case R.id.nextBtn:
			// Recording and playback stop before the user's temporary file is removed and the next
			// pair loads.
			listAdapter.killRecoder();
			listAdapter.killPlayer();
			// Any exception while deleting is printed and ignored, so moving on never depends on
			// the file.
			try {
				File file_dd =
						new File(
								MyFileManager.getConversationDirectory()
										+ "/Practice_User_File.mp3");
				file_dd.delete();
			} catch (Exception ee) {
				ee.printStackTrace();

			}
			conversation_pos += 2;
			// With 6 rows, pairs start at 0, 2 and 4; after the third pair the position becomes 6,
			// which is not below 6, so the session ends here.
			if (conversation_pos >= practisecon_data.size()) {
				Engine.showAdd(PracticeScreenRenewActivtiy.this);
				// The dialog gets -1 and true; the track record and finishing timestamps are
				// written right after it opens.
				moredialog.show(-1, true);
				Utilities.insertUserTrackRecord(PracticeScreenRenewActivtiy.this);
				finishDataEntry();

			} else {

				Animation RightSwipe =
						AnimationUtils.loadAnimation(this,
								R.anim.enter_from_right);
				listView.startAnimation(RightSwipe);

				// The slide-in animation starts before the next pair is bound to the list.
				setPractiseData(practisecon_data, conversation_pos);
			}
			break;
		case R.id.help_tutorial:

			// Stops any playback or recording, then replays the whole walkthrough from the first
			// step.
			listAdapter.killRecoder();
			listAdapter.killPlayer();
			resetTutorialViews();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the user-recording row with an animation, then after 300 ms shows the walkthrough step
	 * for the user button.
	 */
	public void okCalled() {
		user_linear.setVisibility(View.VISIBLE);
		MyAnimationManager.standUpAnimation(user_linear);
		delayCodeLine();
	}

	private void delayCodeLine() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override public void run() {
				showWalkThroughDialog(R.id.recording_user,
						getResources().getString(R.string.tutorial_5));
			}
		}, 300);
	}

	/**
	 * Shows the walkthrough step for the next button after a 200 ms delay, still once only through
	 * its flag.
	 */
	public void showTutorialNextBtn() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override public void run() {
				showWalkThroughDialog(R.id.nextBtn, getResources().getString(
						R.string.tutorial_6));
			}
		}, 200);
	}

	public void showNextVisibility(View v) {
		// Acts only while the next row is not yet visible: the user row is set INVISIBLE, so it
		// keeps its space, the next row appears animated and the given view gets the pulse
		// animation.
		if (!(next_linear.getVisibility() == View.VISIBLE)) {
			user_linear.setVisibility(View.INVISIBLE);
			next_linear.setVisibility(View.VISIBLE);
			MyAnimationManager.standUpAnimation(next_linear);
			MyAnimationManager.applyAnimations(v, pulse);
		}
	}

	private void hideShowCaseView() {
		if (showcaseView != null) {
			showcaseView.hide();
		}
	}

	private void resetTutorialViews() {

		MyViewManager.applyViewBackgroundChanges(PracticeScreenRenewActivtiy.this,
				new View[] {recording_expert, recording_user, nextBtn,
						help_tutorial}, new int[] {
						R.drawable.ptp_new_green_play_button_svg,
						R.drawable.ptp_new_green_your_recording_button_svg,
						R.drawable.ptp_new_green_next_button_svg,
						R.drawable.help_icon});
		// Makes the list redraw its rows after the button drawables are reset.
		listAdapter.notifyDataSetChanged();
		// Clears the flags of the six walkthrough view ids so every step can show again, then
		// starts over at the expert button.
		authPreferences.setp2pInstView(R.id.expert_recording, false);
		authPreferences.setp2pInstView(R.id.recording_user, false);
		authPreferences.setp2pInstView(R.id.play, false);
		authPreferences.setp2pInstView(R.id.done, false);
		authPreferences.setp2pInstView(R.id.record, false);
		authPreferences.setp2pInstView(R.id.nextBtn, false);

		showWalkThroughDialog(R.id.expert_recording,
				getResources().getString(R.string.tutorial_1));

	}

	private void setTutorialViews(int view) {
		authPreferences.setp2pInstView(view, true);
	}

	@Override public void onBackPressed() {
		// The superclass closes the screen first; the ad and track record follow.
		super.onBackPressed();
		Engine.showAdd(this);
		Utilities.insertUserTrackRecord(this);
	}

	@Override public void onStop() {
		super.onStop();
		// The session is ended only when the whole app has gone to the background, not when moving
		// to another screen of it.
		if (Utilities.isAppIsInBackground(this)) {
			SessionConstants.endSession(this, dbHelper);
		}
		FlurryAgent.endTimedEvent("Practise_Speaking");
	}

	@Override public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; when it is denied and the system will not show a
		// rationale again, the user is sent an alert pointing to the settings screen.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_DENIED){
			boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(PracticeScreenRenewActivtiy.this, "android.permission.RECORD_AUDIO");
			if(!flag) {
				MyPermissionHandler.showAlertToEnablePermissionFromSettings(this, "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.");
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Restarts the session if it was ended while the app was in the background, then loads the
		// banner ad on every resume.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(this, dbHelper);
		}
		loadAd();
	}

}
