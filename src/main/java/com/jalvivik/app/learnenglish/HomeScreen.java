/*
 * Hosts the app's main screen, swapping feature fragments into content_frame and launching
 * separate activities for the daily quiz, word search and quiz review. onCreate only loads shared
 * singletons and the ad; the real setup waits for onResume, which shows the terms dialog until
 * accepted, then on API levels above 22 checks permissions first, and finally calls
 * createHomeScreen exactly once per instance. createHomeScreen reads one-shot intent flags into
 * fields, fills drawer lists stored in MyApplication, and picks the first fragment. Back presses
 * are dispatched by the class of the fragment currently in content_frame, then trigger a payment
 * sync whose result arrives through onDataReceived.
 */
package com.jalvivik.app.learnenglish;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.dailyquiz.bo.DailyQuizBean;
import com.jalvivik.app.dailyquiz.bo.DrawerBean;
import com.jalvivik.app.dailyquiz.bo.PlayBean;
import com.jalvivik.app.dailyquiz.bo.VocabularyBean;
import com.jalvivik.app.dailyquiz.fragments.DailyQuizHomePager;
import com.jalvivik.app.dailyquiz.fragments.DailyQuizTabHost;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.NewSyncSurrenderDialogPlaySection;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.SyncSurrenderDialogPlaySection;
import com.jalvivik.app.dialogs.screen.TermsAndConditionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.LearnScreenFragment_DB;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.intellegentlearning.ReportCardFragment;
import com.jalvivik.app.leaderboard.fragment.LeaderboardTabHost;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.learnsection.test.LearnRecordingResult;
import com.jalvivik.app.learnsection.test.LearnSectionReview;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.learnsection.test.LearnTestTypeFour;
import com.jalvivik.app.learnsection.test.LearnTestTypeOne;
import com.jalvivik.app.learnsection.test.LearnTestTypeSeven;
import com.jalvivik.app.learnsection.test.LearnTestTypeThree;
import com.jalvivik.app.learnsection.test.LearnTestTypeTwo;
import com.jalvivik.app.live_training.activities_and_fragments.PickYourPlanFragment;
import com.jalvivik.app.paytmpayment.PaymentInformationTask;
import com.jalvivik.app.placement.test.LevelReviewScreen;
import com.jalvivik.app.placement.test.PlacementReviewAnswers;
import com.jalvivik.app.playsection.AsynOtherUserPlayScreen;
import com.jalvivik.app.playsection.AsynPlayWithUserFragment;
import com.jalvivik.app.playsection.NewPlayWithUserFragment;
import com.jalvivik.app.playsection.PlayResultScreen;
import com.jalvivik.app.playsection.PlayReviewQuizPagerView;
import com.jalvivik.app.playsection.SyncPlayWithUserFragment;
import com.jalvivik.app.playsection.UserConnectingActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.settings.fragments.ChangePassword;
import com.jalvivik.app.settings.fragments.Feedback;
import com.jalvivik.app.settings.fragments.NotificationSettings;
import com.jalvivik.app.settings.fragments.PaymentHistory;
import com.jalvivik.app.settings.fragments.ProfileUpdate;
import com.jalvivik.app.share.invite.FacebookScreenInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.fragments.LearningVideosFragment;
import com.jalvivik.app.vocab.fragments.VocabTabHost;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the payment task listener so the server reply requested in onBackPressed comes back
 * to onDataReceived on this activity.
 */
public class HomeScreen extends AppCompatActivity implements PaymentInformationTask.IDataListener {

	/**
	 * Created in createHomeScreen, so it stays null until the home screen has been built.
	 */
	public ToastCustom toast;

	DisplayMetrics dimension;
	/**
	 * Defaults to "0" when no id is stored; goToLiveTraining and goToAddFree treat "0" as no user
	 * and show a login dialog.
	 */
	String userId;

	MyPreferences authPreferences;

	/**
	 * The isFrom* flags are read from the launching intent in createHomeScreen; several are reset
	 * to false once acted on, so the same redirect does not repeat on a later call.
	 */
	boolean isFromIncLesson;
	boolean isFromVocabNot;
	boolean isFromDailyQuiz;
	boolean isFromNewWOrd;
	boolean isFromPlayNot;
	boolean isFromLiveTraining;

	AdaptiveDBHelper adaptiveDBHelper = null;
	int width = 0;

	/**
	 * Word text and id carried by a new-word notification, forwarded to SearchWordActivity by
	 * switchToVocab.
	 */
	String WordNotifi = "";
	String WordNotiId = "";
	/**
	 * Custom toolbar title view, looked up in createHomeScreen; the switch methods rewrite its
	 * text, so they rely on it being set first.
	 */
	TextView mTitle = null;

	MyApplication application = null;
	/**
	 * Works as a 0/1 marker: calculatePercentForLevels sets it to 1 when any level is below 100
	 * percent, and updateLevelPercentage turns it into the lesson notification setting.
	 */
	int countper = 0;

	/**
	 * Starts true so the first onResume runs doOnResumeTask; it is cleared once the terms are
	 * accepted and set again in onStop, so a resume without a preceding stop skips the setup work.
	 */
	boolean isOnStopCalled = true;
	/**
	 * Guards createHomeScreen so the layout, lists and first fragment are built only once for this
	 * activity instance.
	 */
	boolean isOnCreateCalled = false;

	TermsAndConditionDialog conditionDialog = null;

	/**
	 * Keeps creation light: the home UI is built later from onResume, after the terms and
	 * permission checks pass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		Logs.print("oncreate called");
		userId = PreferenceConnector.readString(HomeScreen.this, "userId", "0");
		application = (MyApplication) getApplicationContext();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(HomeScreen.this);
		authPreferences = MyPreferences.getInstance(getApplicationContext());
		conditionDialog = new TermsAndConditionDialog();
		loadAd();
	}

	/**
	 * Maps the Home_Extra string of the launching intent to a module screen; in this class it is
	 * called only from createHomeScreen.
	 */
	@SuppressWarnings("static-access")
	public void navigateOnHomeClick() {
		String intent_extra = getIntent().getStringExtra("Home_Extra");
		// Null is turned into an empty string so the equals checks below cannot throw and the
		// learn screen is chosen.
		if (intent_extra == null) intent_extra = "";

		// If Home_Extra is absent, the default learn screen opens, and the intent flags further
		// down still get their turn.
		if (intent_extra.equals(AppModule.VOCABULARY.value)) {
			// Passing -1 makes switchToVocab open tab 0.
			switchToVocab(-1);
		} else if (intent_extra.equals(AppModule.LIVE_TRAINING.value)) {
			goToLiveTraining();
		} else if (intent_extra.equals(AppModule.PRACTICE_SPEAKING.value)) {
			// practice speaking opens nothing here
		} else if (intent_extra.equals(AppModule.INTELLIGENT_LEARNING.value)) {
			goToIntelligentLearning();
		} else if (intent_extra.equals(AppModule.LEARNING_VIDEOS.value)) {
			goToLearningVideos();
		} else if (intent_extra.equals(AppModule.DAILY_QUIZZES.value)) {
			switchToDailyQuiz();
		} else if (intent_extra.equals(AppModule.PLAY.value)) {
			switchToPlayFragments(0);
		} else {
			switchToLearnFragments(-1);
		}
	}

	/**
	 * Builds the screen in three guarded blocks, so a failure in one still lets the later ones
	 * run. It is reached from doOnResumeTask, checkAndAskAccessPermission or
	 * onRequestPermissionsResult, and every one of those passes null for savedInstanceState.
	 */
	public void createHomeScreen(Bundle savedInstanceState) {

		try {
			// The flag is set before any work, so even a build that throws part-way is never
			// retried.
			if (isOnCreateCalled) return;
			isOnCreateCalled = true;

			((MyApplication) getApplication()).trackScreenView("Home Screen");

			CommonUtils.setThreadPolicy();
			Intent intent = getIntent();
			// Each flag defaults to false when the extra is missing.
			isFromDailyQuiz = intent.getBooleanExtra("isfromtodaysdailyquiz",
					false);
			isFromIncLesson = intent.getBooleanExtra("isfromincompletelesson",
					false);
			isFromVocabNot = intent.getBooleanExtra("isfromvocabtest", false);
			isFromPlayNot = intent.getBooleanExtra("isfromplayquiz", false);
			isFromNewWOrd = intent.getBooleanExtra("isfromnewword", false);
			isFromLiveTraining = intent.getBooleanExtra(
					"isfromlivetraining", false);
			// Word and id are read only for new-word notifications; otherwise the fields keep
			// their empty defaults.
			if (isFromNewWOrd) {
				WordNotifi = intent.getStringExtra("isword");
				WordNotiId = intent.getStringExtra("idword");
			}

			dimension = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dimension);
			width = dimension.widthPixels;
			// mTitle must be looked up before setupActionBar, which writes to it; swapping these
			// two lines would throw inside the guarded block.
			Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
			mTitle = (TextView) findViewById(R.id.toolbar_title);
			setSupportActionBar(mToolbar);
			setupActionBar();

			// delete old notification
			Engine.cancelNotification(this, 3210);

			toast = new ToastCustom(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Must run before updateLevelPercentage, which reads the course list this method
			// stores in MyApplication.
			prepareListData();

			// Every caller in this class passes null, so the Home_Extra navigation runs on each
			// build.
			if (savedInstanceState == null) {

				try {
					navigateOnHomeClick();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Runs after the navigation above, so the daily quiz host is committed on top of
			// whatever screen was opened, under the tag "check"; the back-stack entry is named
			// after the FragmentManager class rather than the fragment.
			if (getIntent().getExtras() != null) {
				if (getIntent().getBooleanExtra("isfromtodaysdailyquiz", false)) {
					Fragment fragment = new DailyQuizTabHost();

					FragmentManager fm = getSupportFragmentManager();
					Bundle bundle = new Bundle();

					bundle.putBoolean("activity_tab", true);
					fragment.setArguments(bundle);

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment, "check");

					ft.addToBackStack(fm.getClass().getName());

					ft.commit();
				}
			}

			// A notification launch opens the play screen with activity_tab; only when the intent
			// has no extras at all are the two stored play preferences consulted, and that path
			// passes the key "activity" instead.
			if (getIntent().getExtras() != null) {
				if (getIntent().getBooleanExtra("from_notification", false)) {
					Fragment fragment = new PlayScreenFragment();

					FragmentManager fm = getSupportFragmentManager();
					Bundle bundle = new Bundle();

					bundle.putBoolean("activity_tab", true);
					fragment.setArguments(bundle);

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment, "check");

					ft.addToBackStack(fm.getClass().getName());

					ft.commit();
				}
			} else {
				// The preferences hold the string "true", not a boolean, so any other stored text
				// counts as false.
				if (PreferenceConnector.readString(HomeScreen.this, "from_play_friends", "false").equals("true")
						|| (PreferenceConnector.readString(HomeScreen.this, "from_play_activity", "false").equals("true"))) {

					Fragment fragment = new PlayScreenFragment();

					FragmentManager fm = getSupportFragmentManager();
					Bundle bundle = new Bundle();

					bundle.putBoolean("activity", true);
					fragment.setArguments(bundle);

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment, "check");

					ft.addToBackStack(fm.getClass().getName());

					ft.commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Engine.showToast("Something went wrong. Please try again later.");
		}

		try {
			updateLevelPercentage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the first true flag in this chain is acted on, and it runs after the screen chosen
		// above, so its fragment ends up on top. The daily quiz flag is absent here because it was
		// handled earlier.
		if (isFromVocabNot) {
			// Cleared before the switch so a later build cannot repeat the vocabulary redirect.
			isFromVocabNot = false;
			switchToVocab(1);
		} else if (isFromPlayNot) {
			switchToPlayFragments(0);
		} else if (isFromIncLesson) {
			switchToLearnFragments(-1);
		} else if (isFromNewWOrd) {
			// Opens vocabulary tab 0; switchToVocab then consumes isFromNewWOrd and opens the word
			// search screen.
			switchToVocab(0);
		} else if (isFromLiveTraining) {
			goToLiveTraining();
		}
	}

	/**
	 * Fills the fixed drawer menus held by MyApplication: levels from the database, plus fixed
	 * play, daily quiz and vocabulary entries whose order gives the child positions used by
	 * gotoActivity.
	 */
	public void prepareListData() {
		ArrayList<PlayBean> playList;
		ArrayList<LearnLevelBean> levelDataList = adaptiveDBHelper.getLevels();
		application.setCourseList(levelDataList);

		playList = new ArrayList<PlayBean>();

		PlayBean bean = new PlayBean();
		bean.setName("Topics");
		playList.add(bean);

		PlayBean bean1 = new PlayBean();
		bean1.setName("Friends");
		playList.add(bean1);

		PlayBean bean2 = new PlayBean();
		bean2.setName("Activity");
		playList.add(bean2);
		application.setPlayList(playList);

		AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(HomeScreen.this);
		// When no quiz is stored for today, the first quiz entry keeps its default played state
		// and score.
		DailyQuizDataBeans quizDataBean = dailyQuizDao.getTodayQuiz();
		ArrayList<DailyQuizBean> dailyQ = new ArrayList<DailyQuizBean>();
		DailyQuizBean quizBean = new DailyQuizBean();
		quizBean.setName("Quiz of the day");
		if (quizDataBean != null) {
			// Only the exact text "1", ignoring case, marks today's quiz as attempted.
			quizBean.setPlayed(quizDataBean.isAttempted.equalsIgnoreCase("1"));
			quizBean.setScore(quizDataBean.score);
		}

		dailyQ.add(quizBean);

		DailyQuizBean quizBean1 = new DailyQuizBean();
		quizBean1.setName("Previous quizzes");

		dailyQ.add(quizBean1);

		DrawerBean drawerBean = new DrawerBean();
		drawerBean.setQuizList(dailyQ);
		application.setQuizList(dailyQ);

		ArrayList<VocabularyBean> vocabList = new ArrayList<VocabularyBean>();

		VocabularyBean vocabularyBean = new VocabularyBean();
		vocabularyBean.setName("Dictionary");
		vocabList.add(vocabularyBean);

		VocabularyBean vocabularyBean1 = new VocabularyBean();
		vocabularyBean1.setName("Test");
		vocabList.add(vocabularyBean1);

		VocabularyBean vocabularyBean2 = new VocabularyBean();
		vocabularyBean2.setName("My Words");
		vocabList.add(vocabularyBean2);

		application.setVocabList(vocabList);
	}

	/**
	 * Called from onCreate and again on each resume path for devices at API 22 or below.
	 */
	public void loadAd() {
		AdView mAdView = (AdView) findViewById(R.id.homeadView);
		AddManager.showAdd(mAdView, HomeScreen.this);
	}

	/**
	 * Enables the up arrow, which onOptionsItemSelected turns into a back press. The default title
	 * is blanked so only the custom mTitle text shows.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			setTitle("");
			mTitle.setText(AppModule.COURSES.value);
		}
	}

	/**
	 * With isOnStopCalled false, a pause and resume without a stop, such as a dialog over the
	 * activity, skips doOnResumeTask.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logs.print("resume called");
		if (isOnStopCalled) doOnResumeTask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.print("restart called");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logs.print("Is in onpause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isOnStopCalled = true;
	}

	/**
	 * Runs the terms, permission and build sequence; repeat calls are cheap because
	 * createHomeScreen returns at once after its first run.
	 */
	public void doOnResumeTask() {
		if (authPreferences == null)
			authPreferences = MyPreferences.getInstance(getApplicationContext());

		// While the terms are not accepted, isOnStopCalled stays true, so the terms dialog is
		// shown again on every resume.
		if (authPreferences.getTermsConditionAccepted()) {
			isOnStopCalled = false;
			// LOLLIPOP_MR1 is API 22, so runtime permission checks apply from API 23 on; older
			// devices build the screen directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				// Resets the review flag that goToReviewQuizActivity sets to true, so it holds
				// only until this activity is resumed after a stop.
				Engine.IS_TODAYS_QUIZ_REVIEW = false;
				checkAndAskAccessPermission();
			} else {
				if (!isOnCreateCalled) createHomeScreen(null);
				Engine.IS_TODAYS_QUIZ_REVIEW = false;
				loadAd();
			}
		} else {
			conditionDialog.showTermsAndConditionDialog(this);
		}
	}

	/**
	 * Requests whichever of phone state and external storage is missing, with an explanation
	 * dialog; the answer arrives in onRequestPermissionsResult, which builds the screen once
	 * everything is granted. When both are already granted it builds the screen directly.
	 */
	private void checkAndAskAccessPermission() {

		boolean phoneStatePer = MyPermissionHandler.checkPermissionsGranted(HomeScreen.this, Manifest.permission.READ_PHONE_STATE);
		boolean extStoragePer = MyPermissionHandler.checkPermissionsGranted(HomeScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// A request for both permissions uses the phone state request code;
		// onRequestPermissionsResult handles both codes in the same case.
		if (!phoneStatePer && !extStoragePer) {

			MyPermissionHandler.showPermissionAccessMessage(HomeScreen.this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},

					"Phone - This allows JalviVik to manage the app during any ongoing call.\n" +
							"\nExternal Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",

					"Phone state & External storage",
					MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);

		} else if (!phoneStatePer) {

			MyPermissionHandler.showPermissionAccessMessage(HomeScreen.this,
					new String[]{Manifest.permission.READ_PHONE_STATE},

					"Phone - This allows JalviVik to manage the app during any ongoing call.",
					"Phone state",
					MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);

		} else if (!extStoragePer) {

			MyPermissionHandler.showPermissionAccessMessage(HomeScreen.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},

					"External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",
					"External storage",
					MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE);

		} else {
			createHomeScreen(null);
		}
	}

	/**
	 * Only successful results carrying data are routed to the plan screen: a subscribe request
	 * opens a new plan fragment, and payment or in-app purchase results are handed to the fragment
	 * in content_frame, which is cast to PickYourPlanFragment. The Facebook session receives every
	 * result, whatever its code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			FragmentManager fragmentManager = getSupportFragmentManager();

			if (data != null) {
				Logs.print("" + data.toString());

				// work for result of Intent came from fragment
				if (data.hasExtra("userWantsToSubscribe")) {

					Bundle bundle = new Bundle();
					bundle.putBoolean("userWantsToSubscribe", data.getBooleanExtra("userWantsToSubscribe", false));

					Fragment fragment = new PickYourPlanFragment();
					fragment.setArguments(bundle);
					replaceFragment(fragment, fragmentManager);
				} else if (data.hasExtra("IS_FROM_PAYTM") || data.hasExtra("IS_FROM_CCA")) {

					Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
					((PickYourPlanFragment) fragment).onActivityResult(requestCode, resultCode, data);

				} else if (data.hasExtra("INAPP_PURCHASE_DATA")) {
					// A parse failure is only logged; the result is still forwarded to the
					// fragment below.
					try {
						JSONObject jsonObject = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
						jsonObject.getString("productId");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
					((PickYourPlanFragment) fragment).onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(HomeScreen.this, requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean sup;
		switch (item.getItemId()) {

			case android.R.id.home: {
				getSupportFragmentManager().findFragmentById(R.id.content_frame);

				// Exceptions from the back handling are logged so the menu event is still reported
				// as handled.
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}

				sup = true;
				break;
			}
			default:
				sup = super.onOptionsItemSelected(item);
				break;
		}

		return sup;
	}

	/**
	 * When Engine.IS_POPUP_WINDOW_DISMISS is 0, back is ignored completely, including the payment
	 * sync. Otherwise the class of the fragment in content_frame decides between returning to a
	 * section, showing a surrender or exit dialog, popping the stack, or finishing.
	 */
	@Override
	public void onBackPressed() {
		if (Engine.IS_POPUP_WINDOW_DISMISS != 0) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fr = fm.findFragmentById(R.id.content_frame);
			try {
				int fr_count = fm.getBackStackEntryCount();

				// Returning from the play quiz review opens the play screen at position 2.
				if (fr instanceof PlayReviewQuizPagerView) {
					switchToPlayFragments(2);
				} else if (fr instanceof LevelReviewScreen ||
						fr instanceof PlacementReviewAnswers) {

					Utilities.insertUserTrackRecord(HomeScreen.this);
					switchToLearnFragments(-1);
				} else if (fr instanceof PlayResultScreen ||
						fr instanceof FacebookScreenInvite ||
						fr instanceof TwitterScreenInvite) {
					switchToPlayFragments(0);
				} else if (fr instanceof SyncPlayWithUserFragment) {

					// Each live-play fragment asks for a surrender confirmation instead of
					// leaving; the newer dialog also gets a different string code and the fragment
					// itself.
					new SyncSurrenderDialogPlaySection(HomeScreen.this, "Are you sure\nyou want to surrender?").show(getSupportFragmentManager());

				} else if (fr instanceof AsynPlayWithUserFragment) {

					new NewSyncSurrenderDialogPlaySection(HomeScreen.this, "Are you sure\nyou want to surrender?", "3", fr).show(getSupportFragmentManager());

				} else if (fr instanceof AsynOtherUserPlayScreen) {

					new NewSyncSurrenderDialogPlaySection(HomeScreen.this, "Are you sure\nyou want to surrender?", "4", fr).show(getSupportFragmentManager());

				} else if (fr instanceof NewPlayWithUserFragment) {

					new NewSyncSurrenderDialogPlaySection(HomeScreen.this, "Are you sure\nyou want to surrender?", "2", fr).show(getSupportFragmentManager());

				} else if (fr instanceof UserConnectingActivity) {
					// The stored friend id is set to an empty string before going back to play
					// position 0.
					PreferenceConnector.writeString(HomeScreen.this, "friend_id", "");
					switchToPlayFragments(0);
				} else if (fr instanceof Feedback
						|| fr instanceof PaymentHistory
						|| fr instanceof ProfileUpdate
						|| fr instanceof LearnSectionReview
						|| fr instanceof NotificationSettings
						|| fr instanceof ChangePassword) {
					// Settings and review screens use the default back handling, which pops the
					// back stack.
					super.onBackPressed();

				} else if (fr_count > 1
						&& fr instanceof PickYourPlanFragment
						|| fr instanceof VocabTabHost
						|| fr instanceof LearningVideosFragment
						|| fr instanceof LearnScreenFragment_DB
						|| fr instanceof ReportCardFragment
						|| fr instanceof DailyQuizTabHost
						|| fr instanceof LeaderboardTabHost) {
					finish();
				} else if (fr_count > 1) {
					// Inside a learn test, confirming returns to the learn section; other deep
					// screens pop the stack down to one entry on confirmation.
					if (fr instanceof LearnTestTypeOne
							|| fr instanceof LearnTestTypeTwo
							|| fr instanceof LearnTestTypeThree
							|| fr instanceof LearnTestTypeFour
							|| fr instanceof LearnTestTypeFive
							|| fr instanceof LearnTestTypeSeven
							|| fr instanceof LearnRecordingResult) {

						showConfirmationDialog(fr_count, fm, true);

					} else {
						showConfirmationDialog(fr_count, fm, false);
					}
				} else {
					finish();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			try {
				// After every handled back press, payment data is fetched when the database
				// reports a pending sync; the reply lands in onDataReceived.
				if (adaptiveDBHelper.getPaymentSync()) {
					PaymentInformationTask.getInstance().getPaymentInformationOfUserFromServer(HomeScreen.this, adaptiveDBHelper, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDataReceived(String result) {
		Logs.print(result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isError = jsonObject.optBoolean("error", false);
			if (!isError)
				adaptiveDBHelper.updatePaymentSync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// to confirm learning screen or pause screen exit
	private void showConfirmationDialog(final int backStackCount,
										final FragmentManager fm, final boolean isLearnSection) {
		// Before leaving, either branch sets Engine.METADATA from the track record and its
		// question part and inserts the user track record; choosing no only closes the dialog.
		final Dialog dialog;

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background, so only the custom layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_exitapp_dialog);
		dialog.show();

		Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
		MyApplication application = (MyApplication) getApplicationContext();
		yesTv.setTypeface(application.getBtnTypeface());

		yesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLearnSection) {
					Engine.METADATA = Engine.TrackRecord
							+ Engine.TrackRecordQuestion;
					Utilities.insertUserTrackRecord(HomeScreen.this);
					switchToLearnFragments(-1);
				} else {
					Engine.METADATA = Engine.TrackRecord
							+ Engine.TrackRecordQuestion;
					Utilities.insertUserTrackRecord(HomeScreen.this);
					clearBackStack(backStackCount, fm);
				}
				dialog.dismiss();
			}
		});

		Button noTv = (Button) dialog.findViewById(R.id.noTv);
		noTv.setTypeface(application.getBtnTypeface());
		noTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Pops entries until one remains, so a count of 4 gives 3 pops. The count must be at least 1;
	 * the only caller passes a value above 1.
	 */
	private void clearBackStack(int backStackCount, FragmentManager fm) {
		while (backStackCount != 1) {
			fm.popBackStack();
			backStackCount--;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the JVM to run garbage collection when the system reports low memory.
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyServerSyncClass.startLearnSectionSyncService(this);
		FlurryAgent.endTimedEvent("ElApp_EventLog");
	}

	/**
	 * Resets the static counters and answer lists in Constants and QuestionNavigation so a new
	 * placement test starts from question 0 with no earlier answers, records tracking start time
	 * and section, then starts the test from the placement data cached in offline preferences. It
	 * returns true in every case.
	 */
	private boolean switchToPlacementTest() {
		getSupportFragmentManager().findFragmentById(R.id.content_frame);

		Constants.que_count = 0;
		Constants.arrayAnswerreview.clear();
		Constants.LevelAnswerReview.clear();
		QuestionNavigation.questionCount = 0;
		QuestionNavigation.quesIdList.clear();
		QuestionNavigation.progressUpdateQuestions = 0;
		QuestionNavigation.placement_Question_count = 0;
		Constants.placementtotal_question_count = 0;

		try {
			Engine.TrackStartTime = Engine.getCurrentTime();
			Engine.APP_SECTION = "Placement Test Section";
			Engine.TrackRecord = "Placement Test = ";
			QuestionNavigation.isPlacementTestQuestion(getApplicationContext(),
					SharedPrefrnceJalviVikOffline
							.getSharedPrefData(HomeScreen.this,
									"PLACEMENT_TEST_DATA_STRING"),
					QuestionNavigation.questionCount,
					getSupportFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTitle.setText("Placement Test");
		return true;
	}

	/**
	 * Turns a drawer selection into navigation. For courses, child 0 is the placement test and
	 * child n opens level n - 1, so child 3 opens level index 2. For daily quizzes, child 1 is the
	 * previous quizzes and any other position is looked up in the quiz list, where index 0 is
	 * today's quiz.
	 */
	@SuppressWarnings("static-access")
	private void gotoActivity(AppModule module, int childPos) {

		switch (module) {
			case COURSES:
				if (childPos == 0) {
					switchToPlacementTest();
				} else {
					Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);
					// When the level list is already on screen, the level click is made on it
					// directly instead of replacing the fragment.
					if (fr instanceof LearnScreenFragment_DB) {
						((LearnScreenFragment_DB) fr).performLevelClick(childPos - 1);
					} else {
						switchToLearnFragments(childPos - 1);
					}
				}
				break;
			case PLAY:
				switchToPlayFragments(childPos);
				break;
			case VOCABULARY:
				switchToVocab(childPos);
				break;
			case DAILY_QUIZZES:
				if (childPos == 1) {
					switchToPreviousQuizzes();
				} else {
					ArrayList<DailyQuizBean> qList = application.getQuizList();
					// Today's quiz opens its review when already played and the quiz screen
					// otherwise.
					if (qList.get(childPos).isPlayed()) {
						goToReviewQuizActivity();
					} else {
						switchToDailyQuiz();
					}
				}
				break;
			default:
				switchToLearnFragments(childPos - 1);
				break;
		}

	}

	/**
	 * Computes each level's progress from its sublevels and enables the lesson notification when
	 * at least one level is not finished; with no levels, or all levels at 100, it is disabled.
	 */
	private void updateLevelPercentage() {
		countper = 0;
		ArrayList<LearnLevelBean> courseList = application.getCourseList();

		for (int i = 0; i < courseList.size(); i++) {

			ArrayList<LearnSubLevelBean> sublevelDataList = adaptiveDBHelper.getSubLevels(courseList.get(i).getLevelId());
			calculatePercentForLevels(sublevelDataList, i);
		}

		if (countper == 0) {
			authPreferences.setLessonEnableNotification(false);
		} else authPreferences.setLessonEnableNotification(true);
	}

	/**
	 * Stores the integer average of the sublevel progress values in the level at index i of the
	 * shared course list. A null or empty list leaves the level and countper unchanged.
	 */
	private void calculatePercentForLevels(ArrayList<LearnSubLevelBean> sublevelDataList, int i) {

		int percent = 0;

		if (sublevelDataList != null) {
			if (sublevelDataList.size() > 0) {

				for (int j = 0; j < sublevelDataList.size(); j++) {
					int progress = sublevelDataList.get(j).getProgress();
					percent = percent + progress;
				}

				int size = sublevelDataList.size();
				// (sum × 100) / (100 × size) reduces to sum / size with truncation: progress 100,
				// 50 and 0 gives 15000 / 300 = 50, and 100, 100 and 99 gives 29900 / 300 = 99,
				// which still counts as not finished.
				int finalPercent = ((percent * 100) / (100 * size));

				if (finalPercent != 100) {
					countper = 1;
				}
				application.getCourseList().get(i).setLevelProgress(finalPercent);
			}
		}
	}

	/**
	 * Does nothing when the play screen is already shown; otherwise the replacement is posted to
	 * this thread's looper and runs after the current message.
	 */
	private void switchToPlayFragments(final int position) {
		final FragmentManager fm = getSupportFragmentManager();
		Fragment fr = fm.findFragmentById(R.id.content_frame);

		if (!(fr instanceof PlayScreenFragment)) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {

					Bundle args = new Bundle();
					args.putInt("pos", position);

					// A play notification adds its stored position as random_cator once, then the
					// flag is cleared so later switches omit it.
					if (isFromPlayNot) {
						isFromPlayNot = false;
						int notificationPosition = getIntent().getIntExtra("isfromposition", 0);
						args.putInt("random_cator", notificationPosition);
					}

					// Position 1 needs a network connection; without one a no-connection dialog is
					// shown and the current screen stays.
					if (position == 1 && NetworkAvailablity.chkStatus(HomeScreen.this) == false) {
						new NoConnectionDialog(HomeScreen.this).show();
					} else {
						Fragment fragment = new PlayScreenFragment();

						fragment.setArguments(args);
						replaceFragment(fragment, fm);
						mTitle.setText(AppModule.PLAY.value);
					}
				}
			});
		}
	}

	/**
	 * When LearnScreenFragment_DB is already shown nothing happens; otherwise a
	 * GrammarLessonsFragment is installed with pos as its argument, where callers pass -1 for the
	 * default view.
	 */
	private void switchToLearnFragments(int position) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fr = fm.findFragmentById(R.id.content_frame);

		if (fr instanceof LearnScreenFragment_DB) {

		} else {
			Bundle args = new Bundle();
			args.putInt("pos", position);

			if (isFromIncLesson) {
				isFromIncLesson = false;
			}
			Fragment fragment = new GrammarLessonsFragment();
			fragment.setArguments(args);

			replaceFragment(fragment, fm);
			mTitle.setText(AppModule.COURSES.value);
		}
	}

	/**
	 * The daily quiz opens as a separate activity, not as a fragment in content_frame.
	 */
	private void switchToDailyQuiz() {
		Intent intent = new Intent(HomeScreen.this, DailyQuizHomePager.class);
		startActivity(intent);
	}

	/**
	 * A pos of -1 selects tab 0. Unlike the other switches, it always adds a new vocabulary host,
	 * even when one is already shown.
	 */
	private void switchToVocab(int pos) {
		FragmentManager fm = getSupportFragmentManager();
		Bundle args = new Bundle();

		if (pos != -1) args.putInt("currentTab", pos);
		else args.putInt("currentTab", 0);

		Fragment fragment = new VocabTabHost();
		fragment.setArguments(args);

		replaceFragment(fragment, fm);

		// A pending new-word notification is consumed here: after the vocabulary host is added,
		// the word search activity opens with the notified word and id, or a no-connection dialog
		// shows when offline.
		if (isFromNewWOrd) {
			isFromNewWOrd = false;

			if (NetworkAvailablity.chkStatus(getApplicationContext()) == false) {
				new NoConnectionDialog(HomeScreen.this).show();
			} else {

				Intent intent = new Intent(HomeScreen.this, SearchWordActivity.class);
				intent.putExtra("word", WordNotifi);
				intent.putExtra("id", WordNotiId);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the daily quiz host on tab 1 unless a daily quiz host is already on screen.
	 */
	private void switchToPreviousQuizzes() {

		final FragmentManager fm = getSupportFragmentManager();
		Fragment fr = fm.findFragmentById(R.id.content_frame);
		if (fr instanceof DailyQuizTabHost) {

		} else {
			Bundle args = new Bundle();
			args.putInt("currentTab", 1);
			Fragment fragment = new DailyQuizTabHost();
			fragment.setArguments(args);
			replaceFragment(fragment, fm);
		}
	}

	/**
	 * Needs a network connection; the title is set to the courses label, not a videos label.
	 */
	private void goToLearningVideos() {
		if (!NetworkAvailablity.chkStatus(HomeScreen.this)) {
			new NoConnectionDialog(HomeScreen.this).show();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fr = fm.findFragmentById(R.id.content_frame);
			if (!(fr instanceof LearningVideosFragment)) {
				Fragment fragment = new LearningVideosFragment();
				replaceFragment(fragment, fm);
				mTitle.setText(AppModule.COURSES.value);
			}
		}

	}

	/**
	 * Needs a network connection; unlike the other switches, it leaves the toolbar title
	 * unchanged.
	 */
	private void goToIntelligentLearning() {
		if (!NetworkAvailablity.chkStatus(HomeScreen.this)) {
			new NoConnectionDialog(HomeScreen.this).show();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fr = fm.findFragmentById(R.id.content_frame);
			if (!(fr instanceof ReportCardFragment)) {
				Fragment fragment = new ReportCardFragment();
				replaceFragment(fragment, fm);
			}
		}
	}

	/**
	 * The user id is re-read from preferences so a login made after onCreate is seen; a value of
	 * "0" shows the login dialog.
	 */
	private void goToAddFree() {
		userId = PreferenceConnector.readString(HomeScreen.this, "userId", "0");
		if (!userId.equals("0")) {
			if (!NetworkAvailablity.chkStatus(HomeScreen.this)) {
				new NoConnectionDialog(HomeScreen.this).show();
			} else {
				getSupportFragmentManager();
			}
		} else {
			new LoginDialog(HomeScreen.this).show(2);
		}
	}

	/**
	 * Re-reads the user id for the same reason as goToAddFree, then opens the plan screen when
	 * online, or a login dialog when the id is "0".
	 */
	private void goToLiveTraining() {
		userId = PreferenceConnector.readString(HomeScreen.this, "userId", "0");
		if (!userId.equals("0")) {
			if (!NetworkAvailablity.chkStatus(HomeScreen.this)) {
				new NoConnectionDialog(HomeScreen.this).show();
			} else {
				FragmentManager fm = getSupportFragmentManager();
				replaceFragment(new PickYourPlanFragment(), fm);
			}
		} else {
			new LoginDialog(HomeScreen.this).show(1);
		}
	}

	/**
	 * Every replacement is animated and added to the back stack under the fragment's class name,
	 * using commitAllowingStateLoss so a commit after the state is saved does not throw. For the
	 * plan screen, a fragment already found under that tag is detached and reattached to rebuild
	 * its view, with no new back-stack entry. Any exception is only logged.
	 */
	private void replaceFragment(Fragment fragment, FragmentManager manager) {
		try {
			FragmentTransaction ft;
			String backStateName = fragment.getClass().getName();

			if (backStateName.equalsIgnoreCase(PickYourPlanFragment.class.getName())) {

				Fragment frg = getSupportFragmentManager().findFragmentByTag(backStateName);
				ft = getSupportFragmentManager().beginTransaction();

				if (frg != null) {
					ft.detach(frg);
					ft.attach(frg);
					ft.commitAllowingStateLoss();

				} else {
					ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(backStateName);
					ft.commitAllowingStateLoss();
				}
			} else {
				ft = manager.beginTransaction();
				ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(backStateName);
				ft.commitAllowingStateLoss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a network connection and skips the change when the leaderboard is already shown.
	 */
	private void goToBadgesFragment() {
		if (!NetworkAvailablity.chkStatus(HomeScreen.this)) {
			new NoConnectionDialog(HomeScreen.this).show();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fr = fm.findFragmentById(R.id.content_frame);
			if (!(fr instanceof LeaderboardTabHost)) {
				Fragment fragment = new LeaderboardTabHost();
				replaceFragment(fragment, fm);
			}
		}
	}

	/**
	 * The review flag stays true until doOnResumeTask resets it after this activity is stopped and
	 * resumed.
	 */
	private void goToReviewQuizActivity() {
		Engine.IS_TODAYS_QUIZ_REVIEW = true;
		Intent intent = new Intent(HomeScreen.this, ReviewQuizActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		isFromDailyQuiz = intent.getBooleanExtra("isfromtodaysdailyquiz",
				false);

		if (isFromDailyQuiz) {
			Fragment fragment = new DailyQuizTabHost();

			FragmentManager fm = getSupportFragmentManager();
			Bundle bundle = new Bundle();

			bundle.putBoolean("activity_tab", true);
			fragment.setArguments(bundle);

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment, "check");

			ft.addToBackStack(fm.getClass().getName());

			ft.commit();
		}
	}

	private void clearBackStackFragmentEntries() {
		FragmentManager fm = getSupportFragmentManager();
		fm.findFragmentById(R.id.content_frame);
		fm.getBackStackEntryCount();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (authPreferences == null)
			authPreferences = MyPreferences.getInstance(HomeScreen.this);

		if (grantResults.length != 0) {
			switch (requestCode) {
				case MyPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE:
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						boolean shouldShowRequestPermissionRationale = ActivityCompat
								.shouldShowRequestPermissionRationale(
										HomeScreen.this,
										Manifest.permission.CAMERA);

						if (!shouldShowRequestPermissionRationale) {
							MyPermissionHandler.showAlertToEnablePermissionFromSettings(
									HomeScreen.this,
									"To capture your image, allow JalviVik access to your camera.\n" +
											"Tap Settings > Permissions, and turn Camera on.");
						}
					}
					break;

				case MyPermissionHandler.CONTACTS_PERMISSION_REQUEST_CODE:
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						boolean shouldShowRequestPermissionRationale = ActivityCompat
								.shouldShowRequestPermissionRationale(
										HomeScreen.this,
										Manifest.permission.READ_CONTACTS);

						if (!shouldShowRequestPermissionRationale) {
							MyPermissionHandler.showAlertToEnablePermissionFromSettings(
									HomeScreen.this,
									"To access your contacts, allow JalviVik access to your contacts.\n" +
											"Tap Settings > Permissions, and turn Contacts on.");
						}
					}
					break;

				case MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE:
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						boolean shouldShowRequestPermissionRationale = ActivityCompat
								.shouldShowRequestPermissionRationale(
										HomeScreen.this,
										Manifest.permission.RECORD_AUDIO);

						if (!shouldShowRequestPermissionRationale) {
							MyPermissionHandler.showAlertToEnablePermissionFromSettings(
									HomeScreen.this,
									"To record a Voice Message, allow JalviVik access to your microphone.\n" +
											"Tap Settings > Permissions, and turn Microphone on.");
						}
					}

					break;

				// only in homeScreen
				case MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE:
				case MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE:

					String Request_Denied_String = "";
					boolean isDeniedWithNeverAsk = false;
					boolean isDeniedWithoutNeverAsk = false;

					ArrayList<String> deniedPermissionList = new ArrayList<>();

					// Each denied permission is noted as either re-askable, when a rationale may
					// be shown, or permanently denied, and its label is appended for the message.
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

							boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(HomeScreen.this, permissions[i]);
							if (!shouldShowRequestPermissionRationale) {
								if (!isDeniedWithNeverAsk) {
									isDeniedWithNeverAsk = true;
								}
							} else {
								if (!isDeniedWithoutNeverAsk) {
									isDeniedWithoutNeverAsk = true;
								}
							}

							deniedPermissionList.add(permissions[i]);

							switch (permissions[i]) {

								case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
									Request_Denied_String += "external storage , ";
								}
								break;

								case Manifest.permission.READ_PHONE_STATE: {
									Request_Denied_String += "phone state, ";
								}
								break;
							}
						}
					}

					// Builds a readable list from the labels. With phone state then storage
					// denied, "phone state, external storage , " loses its last two characters,
					// then the remaining comma becomes " and", giving "phone state and external
					// storage ". A single label has no comma left and stays as it is; when nothing
					// was denied the string is empty and this step is skipped.
					if (Request_Denied_String.length() > 1) {
						Request_Denied_String = Request_Denied_String.substring(0, Request_Denied_String.length() - 2);

						int index = Request_Denied_String.lastIndexOf(",");

						if (index > 0) {
							StringBuilder finalStringBuilder = new StringBuilder(Request_Denied_String);

							finalStringBuilder.insert(index + 1, " and");
							finalStringBuilder.deleteCharAt(index);

							Request_Denied_String = finalStringBuilder.toString();
						}
					}

					// A re-askable denial takes precedence over a permanent one. Both alerts use
					// the phone state request code, so any renewed request returns to this same
					// case; only when all are granted is the home screen built.
					if (isDeniedWithoutNeverAsk) {//if user does not ask never ask again.

						MyPermissionHandler.showAlert(HomeScreen.this,
								"You need to provide access to " + Request_Denied_String + " in order to use JalviVik.",
								false,
								deniedPermissionList.toArray(new String[deniedPermissionList.size()]), MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);

					} else if (isDeniedWithNeverAsk) {//if user ask never ask again.

						MyPermissionHandler.showAlert(HomeScreen.this,
								"You need to provide access to " + Request_Denied_String + " in order to use JalviVik. To enable tap Settings > Permissions and turn " + Request_Denied_String + " on.",
								true,
								deniedPermissionList.toArray(new String[deniedPermissionList.size()]), MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);

					} else { // if user granted all permissions then call create home screen at the right time

						createHomeScreen(null);
					}
					break;

				default:
					break;
			}
		}
	}
}
