/*
 * Shows the introduction of one daily quiz and then starts it or opens its review. setUpUI picks
 * the quiz from the static quizId. When quizId is null it loads today's quiz from the local
 * database and jumps to the review if that quiz was already attempted. Otherwise it loads the quiz
 * with that id and shows its date in the first tab's title. If no quiz or description is found,
 * DownloadDailyQuiz fetches today's quiz, saves it, reads it back and fills the same views. A
 * start click resets the shared static counters and launches QuestionActivity with the quiz as the
 * "data" extra, or opens the review of today's played quiz.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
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
import com.jalvivik.app.dailyquiz.bo.DailyQuizBean;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.Util;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 
 * This class is the splash of the quiz. It loads the quiz details from local db and show it to the user.
 * 
 * */
public class IntroductionFragment extends Fragment implements View.OnClickListener{

	//for registering start quiz activity result
	public static final int INTRODUCTION_INTENT=888;
	
	/*
	 *if null then refers promise screen,
	 *else refers another quiz/quiz completed*/
	public static String quizId=null;
    
	//current quiz info
	AdaptiveDBHelper dbDao;
	/**
	 * Quiz shown here, set by setUpUI or by DownloadDailyQuiz.onPostExecute and passed to
	 * QuestionActivity; it can stay null when neither finds a quiz.
	 */
	DailyQuizDataBeans quizDataBeans;
	TextView headingTxt;
	WebView webView;
	private View customLoaderView;
	Button startBtn;
	
	private Activity activity;
	private View mainView;
	
	//for each question we reset this value
	public static int questionCount=0;
	
	//at the end we reset this value
	public static int totalQuestionCount=0;
	
	//this refer correct attempt, so it not rest for new question.
	public static int points=0;
	
	Dialog dialog;
	MyApplication application=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.frgmnt_dailyquiz_start_screen, container, false);
		activity=getActivity();
		
		setUpUI();
		
		/*
		 *sending user activity details to Flurry */
		StaticMethods.captureDetailsFromFlurry("introduction_screen","introduction_screen","start");
		
		setupActionBar();
		return mainView;
	}
	
	private void setUpUI(){
		dbDao=AdaptiveDBHelper.getInstance(getActivity());
		
		/*
		 *getting quiz data from local database*/
		if(quizId==null){
			quizDataBeans=dbDao.getTodayQuiz();
			
			/*
			 *if todays quiz is already attempted, go to its review*/
			if (quizDataBeans != null) {
				// isAttempted is compared as text against "1". The early return skips all view
				// setup, the start listener and screen tracking while the review opens.
				if (quizDataBeans.isAttempted.equalsIgnoreCase("1")) {
					goToReviewQuizActivity();
					return;
				}
			}
		}else{
			// A quiz picked on the previous-quizzes list is read from the local database, and its
			// quizDate becomes the first tab's label as "Quiz (<date>)".
			quizDataBeans =dbDao.getQuizByQuizId(quizId);
			if(quizDataBeans!=null){
				updateTabText(quizDataBeans.quizDate);
			}
		}
		
		//application gives the button font
		application=(MyApplication)activity.getApplicationContext();
		
		//to set Quiz description
		webView=(WebView)mainView.findViewById(R.id.webView1);
		webView.getSettings();
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		headingTxt=(TextView)mainView.findViewById(R.id.heading);
		customLoaderView = mainView.findViewById(R.id.downloadQuizLoader);
		
		//to start quiz
		startBtn=(Button)mainView.findViewById(R.id.startBtn);
		startBtn.setTypeface(application.getBtnTypeface());
		startBtn.setOnClickListener(this);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// A quiz with a null description takes the download branch too, and the start button stays
		// disabled until DownloadDailyQuiz finds a described quiz.
		if(quizDataBeans!=null && quizDataBeans.quizDesc!=null){
			customLoaderView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
	   		// With a null base URL, the description is rendered directly as HTML text in UTF-8.
	   		webView.loadDataWithBaseURL(null, quizDataBeans.quizDesc, "text/html", "UTF-8", null);
	   		System.out.println("quiz title is-------    "+quizDataBeans.quizDesc);
	   		headingTxt.setText(quizDataBeans.quizTitle);
		}else{
			customLoaderView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			startBtn.setEnabled(false);
			new DownloadDailyQuiz().execute();
		}
		
		MyApplication application=(MyApplication)getActivity().getApplication();
		application.trackScreenView("Daily Quiz Introduction Screen");
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * this method is used to set properties of action bar.
	 */
	private void setupActionBar(){
		// The cast requires the host to be HomeScreen; any other host throws ClassCastException.
		ActionBar actionBar=((HomeScreen)getActivity()).getSupportActionBar();
		if(actionBar != null){
			actionBar.setHomeButtonEnabled(false); 
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		Activity activity = getActivity();
		if(activity != null){
			TextView mTitle = (TextView)activity.findViewById(R.id.toolbar_title);
			mTitle.setText(AppModule.DAILY_QUIZZES.value);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.startBtn:{
				// Answers and counters are static and shared with the question flow, so they are
				// cleared before every new attempt.
				Constants.userAnswerBeansList.clear();
				
				//reset all counters
				questionCount=0;
				totalQuestionCount=0;
				points=0;	
				
				if(quizId==null){
					ArrayList<DailyQuizBean> qList = application.getQuizList();
					// The application's quiz list must hold at least one entry; the played flag of
					// its first entry alone decides between a new attempt and the review.
					if (!qList.get(0).isPlayed()) {
						Intent intent =  new Intent(getActivity(),QuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("activity_tab", true);
						intent.putExtra("data", quizDataBeans);
						// Request code INTRODUCTION_INTENT (888) marks the result when
						// QuestionActivity returns.
						startActivityForResult(intent, INTRODUCTION_INTENT );
					}else{
						goToReviewQuizActivity();
					}
				}else{
					//set to null to refer from promise screen
					quizId=null;
					Intent intent =  new Intent(getActivity(),QuestionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("activity_tab", true);
					intent.putExtra("data", quizDataBeans);
					startActivityForResult(intent, INTRODUCTION_INTENT );
				}
				updateCurrentTab();
				
				if(quizDataBeans!=null){
					// Tracking fields are set only when a quiz is loaded; for quiz id 42, METADATA
					// becomes "QuizId:42".
					Engine.METADATA="QuizId:"+quizDataBeans.quizId;
					Engine.TrackStartTime=Engine.getCurrentTime();
					Engine.APP_SECTION="Daily Quiz";
				}
			  }break;
		}
	}

	/**
	 * Go through to review quiz
	 */
	private void goToReviewQuizActivity() {
		FragmentTabHost tabHost=(FragmentTabHost)activity.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(1);
		// The static flag is set before the review activity starts, marking the review as today's
		// quiz.
		Engine.IS_TODAYS_QUIZ_REVIEW=true;
		Intent intent=new Intent(activity, ReviewQuizActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Update tab text
	 * @param txt
	 */
	private void updateTabText(String txt) {
		FragmentTabHost tabHost=(FragmentTabHost)activity.findViewById(android.R.id.tabhost);
		View tabView = tabHost.getTabWidget().getChildAt(0);

	    TextView tv = (TextView)tabView.findViewById(R.id.tabTitleText);
	    tv.setText("Quiz ("+txt+")");
	}

	/**
	 * Update current tab on quiz start click
	 */
	private void updateCurrentTab() {
		FragmentTabHost tabHost=(FragmentTabHost)activity.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(1);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("introduction_screen");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A session is started on resume only when the previous one was marked ended.
		if (SessionConstants.IS_SESSION_END)
			SessionConstants.startSession(getActivity(), dbDao);
	}
	
	
	/**
     * Async call to download quiz for today.
     */
    private class DownloadDailyQuiz extends AsyncTask<String, Void, String> {

		String response = "";

		@Override
		protected String doInBackground(String... param) {
			WebServiceHandler sh = new WebServiceHandler(activity);
			Map<String, Object> valuePairs = new LinkedHashMap<String, Object>();
			// Fields go out in insertion order; the user id falls back to "0", the language to an
			// empty string, and quiz_ids is always sent empty.
			valuePairs.put("user_id", PreferenceConnector.readString(activity, "userId", "0"));
			valuePairs.put("language", PreferenceConnector.readString(activity, "Language_prefix", ""));
			valuePairs.put("quiz_ids", "");
			response = sh.makeServiceCall("https://quizserver.example/api_new/dailyquiz/get_today_daily_quiz", 2, valuePairs);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or blank response leaves the loader showing and the start button disabled.
			if (result != null) {
				try {
					if(result.trim().length() > 0) {
						Util util=new Util();
						util.parseAndSaveResponse(getActivity(), result);
						
						AdaptiveDBHelper dbDao=AdaptiveDBHelper.getInstance(getActivity());
						// The response is not read directly; today's quiz is read back from the
						// database after parsing, and if nothing usable was stored the loader
						// stays visible.
						quizDataBeans=dbDao.getTodayQuiz();
						if(quizDataBeans!=null && quizDataBeans.quizDesc!=null){
							customLoaderView.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							startBtn.setEnabled(true);
					   		webView.loadDataWithBaseURL(null, quizDataBeans.quizDesc, "text/html", "UTF-8", null);
					   		headingTxt.setText(quizDataBeans.quizTitle);
						}else{
							customLoaderView.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}    
}
