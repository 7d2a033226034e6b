/*
 * Shows the result screen after a learn-section lesson. It turns the points earned into a
 * percentage and stores the rating for the current sublevel, then shows a star band and image. It
 * also updates badges, lesson-notification preferences and the course progress on the home screen.
 * State moves through static Engine fields (points, track records), the MyApplication instance
 * (current level, sublevel and question list), MyPreferences and the AdaptiveDBHelper database.
 * Three buttons lead back to the lesson list, replay the same sublevel from question 0, or move to
 * the next sublevel, asking for a login or a resume point where needed. The notification helpers
 * look for the first unfinished sublevel, in the current level and then in later levels, and store
 * its name and position.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.LearnScreenFragment_DB;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Must be hosted by HomeScreen, because setupActionBar casts the activity to it; the three result
 * buttons use this fragment's own onClick.
 */
public class LearnSectionReview extends Fragment implements View.OnClickListener {

	View viewMain;
	private FragmentManager fm;

	MyPreferences authPreferences;
	private TextView backTolesson;
	private TextView redoLesson, nextLesson;
	/**
	 * countper is reset by updateLevelPercentage and changed by calculatePercentForLevels;
	 * CalculateAndGetNotificationData declares a local of the same name, which hides this field.
	 */
	int Levelcount, countper = 0;
	RelativeLayout llReviewRating;
	Handler handler;
	ImageView preview;
	private TextView result_perce;
	private int scoreInPercentage;
	AdaptiveDBHelper adaptiveDBHelper;
	String rating, finalscore;
	Activity activity;
	private ToastCustom toastCustom;

	MyApplication application = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set before setupActionBar runs, because that method looks up the
		// toolbar title through it.
		activity = getActivity();
		application = (MyApplication) getActivity().getApplicationContext();
		viewMain = inflater.inflate(R.layout.learn_section_review2, container,
				false);

		setupActionBar();
		/** Code to update the track data (score) into DB **/
		UpdateTrackData();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(activity);

		backTolesson = (TextView) viewMain.findViewById(R.id.backTolesson);
		redoLesson = (TextView) viewMain.findViewById(R.id.redoLesson);
		nextLesson = (TextView) viewMain.findViewById(R.id.nextLesson);

		backTolesson.setOnClickListener(this);
		redoLesson.setOnClickListener(this);
		nextLesson.setOnClickListener(this);

		Date date = new Date();

		StaticMethods.captureDetailsFromFlurry("Learn_Result", "Result",
				"start");

		DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(getActivity());
		Log.e("Time: ", "" + dateFormat.format(date));

		llReviewRating = (RelativeLayout) viewMain
				.findViewById(R.id.llReviewRating);
		preview = (ImageView) viewMain.findViewById(R.id.imagePrv);
		result_perce = (TextView) viewMain.findViewById(R.id.result_perce);

		toastCustom = new ToastCustom(getActivity());
		authPreferences = MyPreferences.getInstance(getActivity());
		fm = getActivity().getSupportFragmentManager();
		PreferenceConnector.writeInteger(getActivity(),
				"learn_question_count", 0);
		PreferenceConnector.writeString(getActivity(), "sublevel_ques_id", "");

		// Bundle.getInt yields 0 when the quesNumber argument is absent, and getArguments must not
		// be null here; the value replaces the field's -1 default.
		quesnumber = getArguments().getInt("quesNumber");
		Log.i("test", "question number is: " + quesnumber);

		Log.i("newUI", "points " + Engine.LEARN_POINTS);
		// Engine.LEARN_POINTS still holds the finished lesson's points at this point, and onClick
		// zeroes it, so the score has to be taken before any button is pressed.
		scoreInPercentage = Engine.calculatePercent(quesnumber, Engine.LEARN_POINTS);
		Log.i("test", "scoreInPercentage is: " + scoreInPercentage + "points: "
				+ Engine.LEARN_POINTS);
		float userRating = Engine.calculateRating(scoreInPercentage, 5);
		int subLvlId = application.getSublevelId();
		// The new rating and percentage are written before the sync service starts. They are also
		// written before LevelCompleteNextNoti, updateBadgesLearn and getLevelCompletePercentage
		// read sublevel rows back from the same helper.
		adaptiveDBHelper.updateSublevelRatingAndOther(userRating,
				scoreInPercentage, 100,Engine.getFormattedDate(), subLvlId);
		MyServerSyncClass.startLearnSectionSyncService(activity);
		handler = new Handler();
		result_perce.setText(scoreInPercentage + " %");

		// Each 10-point band picks a star board, a rating string and an image, and the lower
		// bounds repeat what earlier branches already exclude. For example, k = 55 fails every
		// test up to 50 and lands in the 50 < k <= 60 branch: three-star board, rating 3, the good
		// image. A negative k falls into the k <= 10 branch, and anything above 99 reaches the
		// last branch.
		int k = scoreInPercentage;
		Log.i("newUI", "percentage: " + k);
		if (k == 0) {
			llReviewRating.setBackgroundResource(R.drawable.zero_star_score_board);
			rating = "";
			preview.setBackgroundResource(R.drawable.english_need_improvement);
		} else if (k <= 10) {
			llReviewRating
					.setBackgroundResource(R.drawable.half_star_score_board);
			rating = "0.5";
			preview.setBackgroundResource(R.drawable.english_need_improvement);
		} else if (k > 10 && k <= 20) {
			llReviewRating.setBackgroundResource(R.drawable.one_star_score_board);
			rating = "1";
			preview.setBackgroundResource(R.drawable.english_need_improvement);
		} else if (k > 20 && k <= 30) {
			llReviewRating
					.setBackgroundResource(R.drawable.one_and_half_star_score_board);
			rating = "1.5";
			preview.setBackgroundResource(R.drawable.english_need_improvement);
		} else if (k > 30 && k <= 40) {
			llReviewRating
					.setBackgroundResource(R.drawable.two_star_score_board);
			rating = "2";
			preview.setBackgroundResource(R.drawable.english_average);
		} else if (k > 40 && k <= 50) {
			llReviewRating
					.setBackgroundResource(R.drawable.two_and_half_star_score_board);
			rating = "2.5";
			preview.setBackgroundResource(R.drawable.english_average);
		} else if (k > 50 && k <= 60) {
			llReviewRating
					.setBackgroundResource(R.drawable.three_star_score_board);
			rating = "3";
			preview.setBackgroundResource(R.drawable.english_good);
		} else if (k > 60 && k <= 70) {
			llReviewRating
					.setBackgroundResource(R.drawable.three_and_half_star_score_board);
			rating = "3.5";
			preview.setBackgroundResource(R.drawable.english_very_good);
		} else if (k > 70 && k <= 80) {
			llReviewRating
					.setBackgroundResource(R.drawable.four_star_score_board);
			rating = "4";
			preview.setBackgroundResource(R.drawable.english_excellent);
		} else if (k > 80 && k <= 90) {
			llReviewRating
					.setBackgroundResource(R.drawable.four_and_half_star_score_board);
			rating = "4.5";
			preview.setBackgroundResource(R.drawable.english_excellent);
		} else if (k > 90 && k <= 99) {
			llReviewRating
					.setBackgroundResource(R.drawable.five_star_score_board);
			rating = "4.5";
			preview.setBackgroundResource(R.drawable.english_excellent);
		} else {
			llReviewRating
					.setBackgroundResource(R.drawable.five_star_score_board);
			rating = "5";
			preview.setBackgroundResource(R.drawable.english_perfect_score);
		}

		// A new interstitial is built and handed to AddManager each time this view is created.
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
		AddManager.showFullScreenAd(mInterstitialAd,getActivity());

		// if lession is complete update the notification at last//
		LevelCompleteNextNoti();
		updateBadgesLearn();
		// The overall completion percentage from the helper becomes the progress of the COURSES
		// module on the home screen.
		int per=adaptiveDBHelper.getLevelCompletePercentage();
		adaptiveDBHelper.updateHomeScreenProgress(per, HomeEnumModule.COURSES.moduleId);//updating the progress
		
		return viewMain;
	}

	/**
	 * Any host other than HomeScreen makes the cast throw ClassCastException; the title text comes
	 * from the static Engine.actionbarText.
	 */
	private void setupActionBar() {
		ActionBar actionBar = ((HomeScreen) getActivity())
				.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		if (getActivity() != null) {
			TextView mTitle = (TextView) activity
					.findViewById(R.id.toolbar_title);
			mTitle.setText(Engine.actionbarText);
		}
	}

	/**
	 * METADATA must be built from both records before insertUserTrackRecord runs, and the question
	 * record is emptied only afterwards. onCreateView calls this before fetching the database
	 * helper, which this method does not use.
	 */
	public void UpdateTrackData() {
		Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;
		Utilities.insertUserTrackRecord(getActivity());
		// Reset the Trackingquestion only // the tracking record will persist
		// as it might reflect the sublevel id
		Engine.TrackRecordQuestion = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		// Points are zeroed first, whichever button was pressed, so the next lesson counts from 0.
		Engine.LEARN_POINTS = 0;
		switch (v.getId()) {
		case R.id.backTolesson:

			/* for calculating from prevf score */
			if (PreferenceConnector.readString(getActivity(), "Logout_Check",
					"").equals("")
					|| PreferenceConnector.readString(getActivity(),
							"Logout_Check", "").equals(null)) {
				PreferenceConnector.readString(
						getActivity(), "Learnlevel_Index", "");
				Fragment newContent = new LearnScreenFragment_DB();
				GlobalUtils.replaceFr(newContent, getActivity());
			} else {
				// The stored previous learn score is cleared only when Logout_Check holds a
				// non-empty value; both branches then open LearnScreenFragment_DB.
				PreferenceConnector.writeInteger(getActivity(),
						"LearnPrev_score", 0);
				Fragment newContent = new LearnScreenFragment_DB();
				GlobalUtils.replaceFr(newContent, getActivity());
			}
			break;

		case R.id.redoLesson:
			// Replays the current sublevel. It decrements the stored lesson position, rebuilds
			// TrackRecord for the same level and sublevel, clears the sublevel's stored rating,
			// and restarts the cached question list at index 0.
			authPreferences.setLessonEnable(true);
			authPreferences.setLessonName(application.getLearnSubLevelName());
			int post = authPreferences.getLessonPosition();
			authPreferences.setLessonPosition(post - 1);
			Engine.TrackRecord = "Level_id = " + application.getLevelId()
					+ ",Chapter_id = " + application.getSublevelId() + ",";
			adaptiveDBHelper.resetSublevelRatingAndOther(application.getSublevelId());

			LearnQuestionNavigation.switchToNextQues(application.getLearnQList(),0,getActivity().getSupportFragmentManager());
			break;

		case R.id.nextLesson:

			// get the next sublevel of the current sublevel
			String userId = PreferenceConnector.readString(getActivity(),
					"userId", "0");
			int currentSubLvlId = application.getSublevelId();
			int currentlvlId = application.getLevelId();
			ArrayList<LearnSubLevelBean> sList = adaptiveDBHelper.getSubLevels(currentlvlId);
			// position stays -1 when the current sublevel is not in the list, so goToNextLession
			// then receives 0, the first sublevel.
			int position = -1;
			if (sList != null && sList.size() > 0) {
				for (int i = 0; i < sList.size(); i++) {
					if (sList.get(i).getSubLevelId() == currentSubLvlId) {
						position = i;
						break;
					}
				}
				// On the last sublevel there is no next lesson: a toast is shown and the
				// notification data is recomputed, which moves on to later levels. This break
				// leaves the switch.
				if (position == (sList.size() - 1)) {
					toastCustom
							.showTwoLine(
									getResources().getString(
											R.string.Lastlesson_toast));
					LevelCompleteNextNoti();
					break;
				}
				// Moving on from a sublevel at index 1 through 9 needs a logged-in user, and
				// userId reads as 0 when none is stored. For example, with five sublevels and the
				// current one at index 2, a guest sees LoginDialog while a logged-in user goes to
				// index 3. From index 0, or from index 10 on, no login is asked.
				if (position >= 1 && position < 10) {
					if (userId.equalsIgnoreCase("0")) {
						new LoginDialog(getActivity()).show(0);
					} else {
						goToNextLession(position + 1, sList);
					}

				} else {
					goToNextLession(position + 1, sList);
				}
			} else {
				// getSubLevels returned null or an empty list for the current level.
				Engine.showToast(
						"Something went wrong. Please try again later.",
						activity);
			}

			break;
		}
	}

	/**
	 * Loads the questions of the sublevel at position and picks a starting point from its stored
	 * progress. It then makes that sublevel the current one in MyApplication and MyPreferences.
	 * The resume dialog waits for the user, so by the time a choice is made the application
	 * already holds the new sublevel.
	 */
	private void goToNextLession(int position, ArrayList<LearnSubLevelBean> subLvlList) {
		int subLevelId = subLvlList.get(position).getSubLevelId();
		int levelId=application.getLevelId();
		// passing empty content category
		ArrayList<LearnQuestionBean> qList = adaptiveDBHelper
				.getQuestionAndOptions(subLevelId, "");
		int size = qList.size();

			if (qList != null && size > 0) {
			application.setLearnQList(qList);
				Engine.LEARN_POINTS = 0;
				int per=subLvlList.get(position).getProgress();
				Engine.TrackRecord = "Level_id = " + levelId+ ",Chapter_id = " + subLevelId+ ",";
				// quesNumber comes from Engine.getCurrentQuestionNumber using the list size and
				// the stored progress, and is used only by the resume dialog.
				int quesNumber = Engine.getCurrentQuestionNumber(size,per);
				Log.i("Score", "percentage in learn section review 303 "+per);
				Log.i("Score", "quesNumber in learn section review 304 "+per);
				// Progress of exactly 100 clears the stored rating and restarts the sublevel at
				// question 0. Progress between 0 and 100 offers to resume at quesNumber, and zero
				// or less starts at question 0.
				if (per > 0) {
					if(per==100){
						adaptiveDBHelper.resetSublevelRatingAndOther(subLevelId);
						LearnQuestionNavigation.switchToNextQues(qList, 0,getActivity().getSupportFragmentManager());
					}else{
						showStartFromLastDialog(qList,quesNumber);
					}
				} else {
					LearnQuestionNavigation.switchToNextQues(qList, 0,getActivity().getSupportFragmentManager());
				}

				// updating the latest sublevel which user has touched
				adaptiveDBHelper.insertNewSyncMaster(application.getLevelId(), Engine.getFormattedDate());

				application.setLearnSubLevelName(subLvlList.get(position).getSublevelName());
				application.setSublevelId(subLevelId);
				authPreferences.setLessonEnable(true);
				authPreferences.setLessonName(subLvlList.get(position).getSublevelName());
					int post = authPreferences.getLessonPosition();
				// The lesson position moves forward by one, the counterpart of the decrement in
				// the redo branch.
				authPreferences.setLessonPosition(post + 1);
			} else {
				Engine.showToast("No more question found. Please retry.", activity);
			}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/***
	 * finds the next lesson for the lesson notification, or moves on to the
	 * next levels when the current one has no further sublevel
	 **/

	public void LevelCompleteNextNoti() {
		// If another sublevel follows the current one in this level, the level id is stored and
		// the first unfinished sublevel is looked up; otherwise the search moves to later levels.
		// With position -1, index 0 counts as the following sublevel.
		int currentSubLvlId = application.getSublevelId();
		int currentlvlId = application.getLevelId();

		ArrayList<LearnSubLevelBean> sList = adaptiveDBHelper.getSubLevels(currentlvlId);
		int position = -1;
		if (sList != null && sList.size() > 0) {
			for (int i = 0; i < sList.size(); i++) {
				if (sList.get(i).getSubLevelId() == currentSubLvlId) {
					position = i;
					break;
				}
			}
		}
		if ((position+1)<sList.size()) {
			authPreferences.setLessonLevelId(currentlvlId);
			CalculateAndGetNotificationData(
					sList, position+1);
		} else {
			updateLevelPercentage();
		}
	}

	/**
	 * Scans the whole list from index 0 and stores the name and index of the first sublevel with
	 * progress below 100. The local countper starts at the list size and drops by one only when
	 * such a sublevel is found. Equality with the size therefore means every sublevel is at 100 or
	 * more, and the search continues in later levels.
	 */
	private void CalculateAndGetNotificationData(
			ArrayList<LearnSubLevelBean> sublevelDataList, int recentpos) {
		int j = 0;
		int countper=sublevelDataList.size();
		if (sublevelDataList != null && sublevelDataList.size() > 0) {
			for (j = 0; j < sublevelDataList.size(); j++) {
				if (sublevelDataList.get(j).getProgress() < 100){
					countper =countper-1;
		
					authPreferences.setLessonName(sublevelDataList.get(j)
							.getSublevelName());
					authPreferences.setLessonPosition(j);
					
					break;
				}
			}

			if (countper==sublevelDataList.size()) {
				// Level is completed
				updateLevelPercentage();
			}
		}

	}

	/**
	 * Starts at the level after the current one and stops at the first level whose sublevel list
	 * is not empty. Each visited level id, skipped empty ones included, is stored as the lesson
	 * level. countper, reset to 0 here, decides the notification: 0 turns it off, for example when
	 * the current level is the last and the loop never runs.
	 */
	private void updateLevelPercentage() {
		countper = 0;
		ArrayList<LearnLevelBean> courseList = adaptiveDBHelper.getLevels();
		int possition = mapCurrentLevelID(courseList);
		ArrayList<LearnSubLevelBean> sublevelDataList;
		for (int i = possition; i < courseList.size(); i++) {
			sublevelDataList = adaptiveDBHelper.getSubLevels(courseList.get(i).getLevelId());
			authPreferences.setLessonLevelId(courseList.get(i).getLevelId());
			boolean succes = calculatePercentForLevels(sublevelDataList, i);
			if (succes) {
				break;
			}
		}
		if (countper == 0) {
			authPreferences.setLessonEnableNotification(false);
		} else {
			authPreferences.setLessonEnableNotification(true);
		}

	}

	/**
	 * Returns false only for a null or empty list, so the caller skips such levels; any other list
	 * returns true. Progress is summed up to and including the first sublevel below 100, whose
	 * name and index are stored. For example, progress 100, 100, 40, 0 gives 240 * 100 / 400 = 60,
	 * which sets countper to 1, while three sublevels at 100 give 100 and leave countper
	 * unchanged.
	 */
	private boolean calculatePercentForLevels(
			ArrayList<LearnSubLevelBean> sublevelDataList, int i) {
		boolean sucess = true;
		int percent = 0;

		if (sublevelDataList != null && sublevelDataList.size() > 0) {
			int j = 0;

			for (j = 0; j < sublevelDataList.size(); j++) {
				percent += sublevelDataList.get(j).getProgress();
				if (sublevelDataList.get(j).getProgress() >= 100) {

				} else {
					countper = countper-1;
					authPreferences.setLessonName(sublevelDataList.get(j)
							.getSublevelName());
					authPreferences.setLessonPosition(j);
					sucess = true;
					break;
				}
			}
			int size = sublevelDataList.size();
			int finalPercent = ((percent * 100) / (size * 100));
			if (finalPercent != 100) {
				countper = 1;
			}

			return sucess;

		}
		return false;

	}

	/**
	 * Returns the index just after the current level, or 0 when the level id is absent. For
	 * example, ids 7, 9, 12 with current level 9 give 2.
	 */
	public int mapCurrentLevelID(ArrayList<LearnLevelBean> courseList) {

		int pos = 0;
		int id = application.getLevelId();
		for (int i = 0; i < courseList.size(); i++) {

			if (id == courseList.get(i).getLevelId()) {
				pos = i + 1;
				break;
			}
		}
		return pos;
	}

	/**
	 * Filled from the quesNumber argument in onCreateView and passed together with the points to
	 * Engine.calculatePercent.
	 */
	private int quesnumber = -1;

	/**
	 * Yes resumes the question list at quesNumber, but only while the fragment is still attached,
	 * and then calls insertNewSyncMaster with the current level. No restarts the list at question
	 * 0.
	 */
	private void showStartFromLastDialog(final ArrayList<LearnQuestionBean> qList, final int quesNumber) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_continuedialog);
		dialog.show();

		TextView yesTv = (TextView) dialog.findViewById(R.id.yesTv);
		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (getActivity() != null) {
					LearnQuestionNavigation.switchToNextQues(qList, quesNumber,getActivity().getSupportFragmentManager());
					
				}
				
				// updating the latest sublevel which user has touched
				int recentLevelId = application.getLevelId();
				adaptiveDBHelper.insertNewSyncMaster(recentLevelId, Engine.getFormattedDate());
			}
		});

		TextView noTv = (TextView) dialog.findViewById(R.id.noTv);
		noTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LearnQuestionNavigation.switchToNextQues(qList,0,getActivity().getSupportFragmentManager());
			}
		});

	}

	/*****************************************************************************/
	private void updateBadgesLearn() {

		// updating the levels Badge
		String updateBadgeRootIds = "";

		//updating the current lession as complete or not
		String badgeidlession = authPreferences.getLessionBadgeIDs();
		// Collects the badge root ids earned by this result into a string, each id prefixed with a
		// comma. Root 2 is added when Engine.checkContainsPrefrence reports the current sublevel
		// id absent from the stored lesson list. The id is then appended to that list, so
		// replaying the lesson adds nothing.
		if (!Engine.checkContainsPrefrence(getActivity(), badgeidlession, "" + application.getSublevelId())) {
			String badgeLessionNo = "2";
			updateBadgeRootIds = updateBadgeRootIds + "," + badgeLessionNo;
			authPreferences.setLessionBadgeIDs(badgeidlession + "," + application.getSublevelId());	
		}
		
		// Root 3 needs every sublevel of the current level at progress 100 or more, and the level
		// id not yet recorded.
		if(getLevelCompleteStatus())
		{
			String badgeLevelNo = "3";
			String badgeidlevel = authPreferences.getLevelBadgeIDs();
			if (!Engine.checkContainsPrefrence(getActivity(), badgeidlevel, "" + application.getLevelId())) {
				updateBadgeRootIds = updateBadgeRootIds + "," + badgeLevelNo;
				authPreferences.setLevelBadgeIDs(badgeidlevel + "," + application.getLevelId());
			}
		}
		
		// updating the days in complete lession//
		int days = 1;
		int badgeRootId = 4;
		// days stays 1 when no date is stored for root 4; otherwise Engine.getDifference of the
		// stored date decides. A value of 1 or 2 adds root 4, and 2 also calls
		// updateBadgeTableIfNotInRow; any other value adds nothing.
		String compLessionInRowLastdate = adaptiveDBHelper.getPlayInRowDate(badgeRootId);
		if (compLessionInRowLastdate.equals("")) {
			// do nothing
		} else {
			days = Engine.getDifference(Engine.getFormateddate(compLessionInRowLastdate));

		}
		if (days == 1) {
			updateBadgeRootIds = updateBadgeRootIds + "," + badgeRootId;
			adaptiveDBHelper.updateBadgeTableIfInRow(badgeRootId);
		} else if (days == 2) {
			updateBadgeRootIds = updateBadgeRootIds + "," + badgeRootId;
			adaptiveDBHelper.updateBadgeTableIfInRow(badgeRootId);
			adaptiveDBHelper.updateBadgeTableIfNotInRow(badgeRootId, 0);
		}
		// updating the score greater than 90//
		if (scoreInPercentage > 90)
		{
			// Root 5 is added at most once per sublevel, for scores above 90.
			String badgeidlession90 = authPreferences.getLessionBadge90();
			if (!Engine.checkContainsPrefrence(getActivity(), badgeidlession90, "" + application.getSublevelId())) {
				String badgeLessionNo = "5";
				updateBadgeRootIds = updateBadgeRootIds + "," + badgeLessionNo;
				authPreferences.setLessionBadge90(badgeidlession90 + "," + application.getSublevelId());
			}
		}

		// Drops the leading comma. For example, a new lesson on day 1 with a score of 95 gives
		// ,2,4,5, which becomes 2,4,5, and the query then updates rows whose badge_root_id is in
		// (2,4,5).
		if ((updateBadgeRootIds.length() > 0)
				&& (updateBadgeRootIds.charAt(0) == ',')) {
			StringBuffer sb = new StringBuffer(updateBadgeRootIds);
			// Deletes the character
			sb.deleteCharAt(0); // position of the character to delete

			updateBadgeRootIds = sb.toString();
		}

		String query = "update badge_stats_table set value = value+1"
				+ " where badge_root_id in (" + updateBadgeRootIds
				+ ")";
		Log.i("badge", "query for updating badge status: " + query);
		// The query runs only when some root id was collected; otherwise it would contain an empty
		// IN list.
		if (updateBadgeRootIds.length() > 0) {
			adaptiveDBHelper.updateBadgeStatsForPlayWin(query);

			String newRootIds[] = updateBadgeRootIds.split(",");
			// update the data:-
			for (int i = 0; i < newRootIds.length; i++) {
				// A positive result from checkIfBadgeRootIdExist goes to getBadgesCriteria with
				// the current count. A result of 0 tries each candidate from getBadgeId until
				// InsertIntoUserBadge reports success, and negative results do nothing.
				int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist(newRootIds[i]);
				int badgeValue = adaptiveDBHelper.getValueCount(Integer .parseInt(newRootIds[i]));
				if (badgeId > 0) {
					adaptiveDBHelper.getBadgesCriteria(badgeId, Integer.parseInt(newRootIds[i]), badgeValue,getActivity());
				} else if (badgeId == 0) {
					ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
					badgeIds.clear();
					badgeIds = adaptiveDBHelper.getBadgeId(Integer .parseInt(newRootIds[i]));
					for (int j = 0; j < badgeIds.size(); j++) {
					boolean isInserted=	adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j),badgeValue,getActivity());
						if(isInserted){
							break;
						}else{
							
							int badgeid=badgeIds.get(j).getBadge_id();
							
						}
					}
				}
			}
		}

	}

	/**
	 * True unless some sublevel of the current level has progress below 100; a null or empty list
	 * also yields true.
	 */
	private boolean getLevelCompleteStatus() {
		 boolean status=true;
		
		int currentlvlId = application.getLevelId();
		ArrayList<LearnSubLevelBean> sList = adaptiveDBHelper.getSubLevels(currentlvlId);
		if (sList != null && sList.size() > 0) {
			
			for(int j=0; j<sList.size(); j++)
			{
				if(sList.get(j).getProgress()<100){
					status = false;
					return status;
				}
			}
		}
		return status;
		
	}

	/************************************************************************************/
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the timed Flurry event Learn_Result, the same name passed to
		// captureDetailsFromFlurry in onCreateView.
		FlurryAgent.endTimedEvent("Learn_Result");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new session is started through SessionConstants only when IS_SESSION_END is set.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(),adaptiveDBHelper);
		}
	}

	
	/**
	 * Created and handed to AddManager in onCreateView.
	 */
	InterstitialAd mInterstitialAd;
}
