/*
 * Shows the daily quiz start screen and starts either a new attempt or a review of the quiz.
 * displayData first looks for the quiz in the local database. When no description is stored, it
 * shows a loader, disables the start button and asks the server for today's quiz.
 * onResponseReceived saves that reply, reloads today's quiz and shows it. Pressing start resets
 * the static answer list and counters that other quiz screens share, then opens QuestionActivity,
 * or ReviewQuizActivity when the quiz is already attempted. It also records tracking fields on
 * Engine.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.Util;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TodaysQuizFragment extends Fragment implements
		View.OnClickListener, MyVolleyRequestServices.ResponseDataListener {

	private View mainView;
	private Activity activity;
	/**
	 * Static and shared across instances: null means "load today's quiz", otherwise displayData
	 * loads this id and puts its date in the first tab. initializeViews resets it to null.
	 */
	public static String quizId = null;
	TextView headingTxt;
	/**
	 * Request code for the question screen. The host activity starts that screen, so the result
	 * reaches the activity's onActivityResult, not this fragment.
	 */
	public static final int INTRODUCTION_INTENT = 888;
	DailyQuizDataBeans quizDataBeans;
	WebView webView;
	Button startBtn;
	/**
	 * Static progress counters for an attempt. The start button sets all three back to zero.
	 */
	public static int questionCount = 0, totalQuestionCount = 0, points = 0;

	MyApplication application = null;
	AdaptiveDBHelper dbDao;

	/**
	 * Puts the page and title in the arguments bundle so they survive when the fragment is
	 * recreated.
	 */
	public static TodaysQuizFragment newInstance(int page, String title) {
		TodaysQuizFragment fragmentFirst = new TodaysQuizFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.frgmnt_dailyquiz_start_screen,
				container, false);
		activity = getActivity();
		initializeViews();
		return mainView;
	}

	private void initializeViews() {
		// Cleared before displayData, so a newly created view always begins with today's quiz.
		quizId = null;
		dbDao = AdaptiveDBHelper.getInstance(getActivity());
		application = (MyApplication) activity.getApplicationContext();
		webView = (WebView) mainView.findViewById(R.id.webView1);
		webView.getSettings();
		// A transparent WebView lets the layout background show behind the quiz HTML.
		webView.setBackgroundColor(Color.TRANSPARENT);

		headingTxt = (TextView) mainView.findViewById(R.id.heading);
		customLoaderView = mainView.findViewById(R.id.downloadQuizLoader);
		startBtn = (Button) mainView.findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		// Content comes from a string, not a URL. No-cache mode keeps stale WebView cache out of
		// the result.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		((MyApplication) getActivity().getApplication())
				.trackScreenView("Daily Quiz Introduction Screen");
		StaticMethods.captureDetailsFromFlurry("introduction_screen",
				"introduction_screen", "start");
		displayData();

	}

	/**
	 * Picks the quiz source from quizId, then chooses between two states. A quiz with a
	 * description is rendered at once. A missing quiz or a null description counts as "not stored"
	 * and starts a download.
	 */
	public void displayData() {
		if (quizId == null) {
			quizDataBeans = dbDao.getTodayQuiz();
		} else {
			quizDataBeans = dbDao.getQuizByQuizId(quizId);
			if (quizDataBeans != null) {
				String txt = quizDataBeans.quizDate;
				// The first tab's label becomes "Quiz (" + quizDate + ")". This runs only when a
				// specific quizId was requested.
				updateTabText(txt);
			}
		}
		if (quizDataBeans == null || quizDataBeans.quizDesc == null) {
			// Nothing stored locally yet: show the loader and fetch the quiz
			customLoaderView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			// Stays disabled until onResponseReceived finds a description, so start cannot fire
			// with a missing quiz.
			startBtn.setEnabled(false);
			downloadTodayDailyQuiz();

		} else {
			customLoaderView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// A null base URL and a null history URL render the stored HTML as UTF-8.
			webView.loadDataWithBaseURL(null, quizDataBeans.quizDesc, "text/html", "UTF-8", null);
			headingTxt.setText(quizDataBeans.quizTitle);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.startBtn:
			// Clears the shared answers and counters before either branch, so a new attempt or a
			// review never sees the previous run's values.
			Constants.userAnswerBeansList.clear();
			questionCount = 0;
			totalQuestionCount = 0;
			points = 0;

			// An isAttempted of "1" (case-insensitive) sends the user to review, and so does a
			// null quiz. isAttempted must be non-null when the quiz exists.
			if (quizDataBeans != null
					&& !quizDataBeans.isAttempted.equalsIgnoreCase("1")) {
				Intent intent = new Intent(getActivity(),
						QuestionActivity.class);
				Bundle args = new Bundle();
				args.putBoolean("activity_tab", true);
				intent.putExtra("data", quizDataBeans);
				// Started through the host activity so INTRODUCTION_INTENT comes back to it.
				getActivity().startActivityForResult(intent,
						INTRODUCTION_INTENT);
			} else {
				goToReviewQuizActivity();
			}

			((DailyQuizHomePager) getActivity()).setCurrentPage(1);
			if (quizDataBeans != null) {

				// These static Engine fields hold the quiz id, the start time and the section for
				// time tracking. They are set only when a quiz was loaded.
				Engine.METADATA = "QuizId:" + quizDataBeans.quizId;
				Engine.TrackStartTime = Engine.getCurrentTime();
				Engine.APP_SECTION = "Daily Quiz";
			}

			break;

		default:
			break;
		}
	}

	private void goToReviewQuizActivity() {
		// The static flag is set before launch, so it is already in place when the review screen
		// starts.
		Engine.IS_TODAYS_QUIZ_REVIEW = true;
		Intent intent = new Intent(activity, ReviewQuizActivity.class);
		startActivity(intent);
	}

	private void updateTabText(String txt) {
		TabLayout.Tab tab = ((TabLayout) getActivity().findViewById(R.id.tabs))
				.getTabAt(0);
		// getTabAt returns null for an index with no tab, so the label is only changed when the
		// first tab exists.
		if (tab != null) {
			tab.setText("Quiz (" + txt + ")");
		}
	}

	private void downloadTodayDailyQuiz() {
		// A LinkedHashMap keeps the parameters in insertion order. The user id defaults to "0" and
		// the language to "" when the preferences hold none.
		Map<String, String> valuePairs = new LinkedHashMap<String, String>();
		valuePairs.put("user_id",
				PreferenceConnector.readString(getActivity(), "userId", "0"));
		valuePairs.put("language",
				PreferenceConnector.readString(getActivity(),
						"Language_prefix", ""));
		valuePairs.put("quiz_ids", "");
		// The request is asynchronous: the reply arrives in onResponseReceived because this
		// fragment is passed as the listener.
		MyVolleyRequestServices.getInstance().getResponseFromServer(
				"https://quizserver.example/api_new/dailyquiz/get_today_daily_quiz",
				ServerRequestType.GET_DAILYQUIZ_DATA,
				valuePairs, this);
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponseReceived(String result, ServerRequestType requestType) {
		try {
			if (result != null && result.trim().length() > 0) {
				Util util = new Util();
				util.parseAndSaveResponse(getActivity(), result);
				AdaptiveDBHelper dbDao = AdaptiveDBHelper
						.getInstance(getActivity());
				quizDataBeans = dbDao.getTodayQuiz();
				// The reply was saved but still has no description, so the loader stays and the
				// start button remains disabled.
				if (quizDataBeans == null || quizDataBeans.quizDesc == null) {
					customLoaderView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				} else {
					customLoaderView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// Enabled only here, once a description is known to exist.
					startBtn.setEnabled(true);
					webView.loadDataWithBaseURL(null, quizDataBeans.quizDesc,
							"text/html", "UTF-8", null);
					headingTxt.setText(quizDataBeans.quizTitle);
				}
			}
		} catch (Exception e) {
			// Any parsing or database failure is printed and the screen stays in its loading
			// state.
			e.printStackTrace();
		}
	}

	/**
	 * Set in initializeViews. displayData and onResponseReceived toggle it against the WebView.
	 */
	private View customLoaderView;

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event named "introduction_screen", the same name passed to
		// captureDetailsFromFlurry when the view was set up.
		FlurryAgent.endTimedEvent("introduction_screen");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a new session with this fragment's database helper whenever the shared session
		// flag says the last one ended.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), dbDao);
		}
	}
}
