/*
 * Fetches one survey from the server for the id in the launching intent, then shows its questions
 * one at a time and records the chosen option for each. onCreate sends the request, or closes the
 * screen without a network. onResponseReceived parses the questions into data and calls setupUI,
 * which builds the list header once and shows the first question through setUIData. Each Next
 * press stores the current answer and then either advances or shows a thank-you dialog that closes
 * the screen. quesnumber drives labels, lookups and the end check; answers stay in memory until
 * onStop writes them and the count to the database.
 */
package com.jalvivik.app.learnenglish;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.learnenglish.enumsAndbean.SurveyBean;
import com.jalvivik.app.learnenglish.enumsAndbean.SurveyListAdapter;
import com.jalvivik.app.modelclasses.SurveyQuestionBeans;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeSurveyActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyVolleyRequestServices.ResponseDataListener {

	MyApplication application = null;
	ListView optionsListView;
	TextView rightQst_no, leftQst_no;
	CustomTextView quest;
	TextView questionHintTV;
	ProgressBar seekBar;
	public LinearLayout nextBtn;
	TextView nextTxt;
	private SurveyListAdapter adapter;
	/**
	 * Questions parsed from the response, in the order the server sent them.
	 */
	ArrayList<SurveyBean> data = new ArrayList<SurveyBean>();
	/**
	 * Answers collected in memory; onStop writes them to the database.
	 */
	ArrayList<SurveyQuestionBeans> data_survey_questions = new ArrayList<SurveyQuestionBeans>();
	/**
	 * Number of questions shown so far. After setUIData it is the 1-based number of the visible
	 * question, so that question sits at index quesnumber - 1.
	 */
	int quesnumber = 0;
	int total_quest_count = 0;
	AdaptiveDBHelper dbHelper;
	/**
	 * surveyId comes from the intent (default 0) and is replaced by the id in the response.
	 * userSelectedPos is an option index with the list header already subtracted.
	 */
	int surveyId,userSelectedPos = 0;
	String surveydate;
	LoadingBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_screen);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();
		dbHelper = AdaptiveDBHelper.getInstance(TakeSurveyActivity.this);
		StaticMethods.captureDetailsFromFlurry("Survey", "", "start");
		Engine.TrackStartTime = Engine.getCurrentTime();
		surveyId = getIntent().getIntExtra("Survey_id", 0);
		Engine.APP_SECTION = "App Survey";
		loadingBar = new LoadingBar(this);
		loadingBar.show("Please Wait...", TakeSurveyActivity.this);
		/**
		 * GET THE SURVEY QUESTIONS FROM THE SERVER
		 */
		if (NetworkAvailablity.chkStatus(TakeSurveyActivity.this)) {
			Map<String, String> params = new HashMap<String, String>();
			String userId = PreferenceConnector.readString(TakeSurveyActivity.this, "userId", "0");
			params.put("user_id", userId);
			params.put("device_id", Engine.getUniqueID(TakeSurveyActivity.this));
			params.put("survey_id", "" + surveyId);

			// The result comes back through onResponseReceived, with this activity as listener;
			// the loading bar stays up until then.
			MyVolleyRequestServices.getInstance().getResponseFromServer(
					"https://survey.example/api_new/commonnew/get_survey_data",
					ServerRequestType.GET_SURVEY_DATA, params, TakeSurveyActivity.this);

		} else {
			loadingBar.dismiss();
			Engine.showToast("Something went wrong. Please try again later.");
			finish();
		}
		((MyApplication)getApplication()).trackScreenView("Survey Screen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utilities.insertUserTrackRecord(this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStop(){
		super.onStop();
		if (Utilities.isAppIsInBackground(this)) {
			SessionConstants.endSession(this, dbHelper);
		}

		// If no response has arrived, surveydate is still null and string concatenation writes
		// "null". The answers and the count are written on each stop.
		Engine.METADATA = "Survey_date="+surveydate+", Survey_id = "+surveyId + ", QuestionCount= " + total_quest_count;
		dbHelper.insertIntoSurveyQuestionTable(data_survey_questions);
		dbHelper.updateSurveyQuestionCount(surveyId, total_quest_count);
		FlurryAgent.endTimedEvent("Survey");
	}
	/**
	 * TO SETUP UI PRESENT IN THIS ACTIVITY
	 */
	private void setupUI() {
		application = (MyApplication) getApplicationContext();
		Typeface typeface = application.getTypeface();
		seekBar = (ProgressBar) findViewById(R.id.progress_bar);
		nextBtn = (LinearLayout) findViewById(R.id.nextBtn_layout);
		nextTxt = (TextView) findViewById(R.id.title);
		optionsListView = (ListView) findViewById(R.id.listView);
		View headerView = getLayoutInflater().inflate(R.layout.survey_instruction_question_layout, null);
		headerView.setClickable(false);
		headerView.setEnabled(false);
		rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
		questionHintTV.setClickable(false);
		questionHintTV.setEnabled(false);
		quest = (CustomTextView) headerView.findViewById(R.id.question_txt);
		quest.setTypeface(typeface);
		nextBtn.setOnClickListener(this);
		// Next stays disabled until an option is tapped in onItemClick.
		nextBtn.setEnabled(false);
		nextTxt.setText("Next");
		optionsListView.setOnItemClickListener(this);
		// The header is added as non-selectable, so list positions are shifted by one against
		// option indexes.
		optionsListView.addHeaderView(headerView, null, false);
		optionsListView.setAdapter(null);
		rightQst_no.setVisibility(View.GONE);
		leftQst_no.setVisibility(View.VISIBLE);

		setUIData();
	}

	private void setUIData() {
		// Here quesnumber still points at the question to show; it is incremented below, so the
		// percentage counts only the questions completed before this one.
		SurveyBean beans = data.get(quesnumber);
		seekBar.setProgress(0);
		final int comPer = Engine.calculatePercent(data.size(), quesnumber);
		seekBar.post(new Runnable() {

			@Override
			public void run() {
				seekBar.setProgress(comPer);
			}
		});
		seekBar.setProgress(comPer);
		quesnumber++;
		leftQst_no.setText("Q" + quesnumber);
		// Example with 5 questions: on the fifth, quesnumber becomes 5, equal to data.size(), so
		// the button reads Submit.
		if (quesnumber == data.size()) {
			nextTxt.setText("Submit");
		}
		questionHintTV.setText(Html.fromHtml(beans.getQuestions()));
		// A new adapter is built for each question, so no selection carries over.
		adapter = new SurveyListAdapter(TakeSurveyActivity.this,
				beans.getOptions());
		optionsListView.setAdapter(adapter);
	}

	/**
	 * TO SETUP THE ACTIONBAR PRESENT OVER THE SCREEN
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		setTitle("Survey");
	}

	/**
	 * METHOD DEFINED TO LET THE HOME ICON OF ACTIONBAR WORK
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.nextBtn_layout:
				// quesnumber already counts the question on screen, so this is the number answered
				// including it.
				total_quest_count = quesnumber;
				createSurveyInsertMethod();
				nextBtn.setEnabled(false);
				// After the last question quesnumber equals data.size(), so the thank-you dialog
				// takes the place of another setUIData, which would index past the list.
				if(quesnumber >= data.size()){
					showThankYouDialog();
				}else{
					setUIData();
				}
				break;
		}
	}

	public void createSurveyInsertMethod(){
		SurveyQuestionBeans beans = new SurveyQuestionBeans();
		// Index quesnumber - 1 is the question on screen, because setUIData has already
		// incremented quesnumber.
		SurveyBean gettterbeen = data.get(quesnumber-1);
		beans.setSurveyId(surveyId);
		// The question id is kept as text in the bean and parsed to an int here.
		beans.setQuestion(Integer.parseInt(gettterbeen.getQuestion_id()));
		beans.setAnswerIndex(userSelectedPos);
		data_survey_questions.add(beans);
	}
	/**
	 * Show the thank-you dialog and close the screen after a short delay
	 */
	private void showThankYouDialog() {
		final Dialog dialog = new Dialog(TakeSurveyActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.new_report_thankyou);
		if (dialog != null) {
			// Copies the current window attributes and sizes them to full screen; they are applied
			// after show().
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;

			dialog.show();
			TextView text = (TextView) dialog.findViewById(R.id.textView1);
			text.setText(getResources().getString(R.string.survey_greeting_txt));
			dialog.getWindow().setAttributes(lp);
			// Dismisses the dialog and closes the activity 2000 ms later; onStop then saves the
			// answers.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
				}
			}, 2000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		nextBtn.setEnabled(true);
		// Position 0 is the header, so tapping the first option gives position 1, which becomes
		// index 0.
		userSelectedPos = position-1;
		adapter.refreshList(position - 1);
	}

	@Override
	public void onResponseReceived(String result, ServerRequestType TAG) {
		loadingBar.dismiss();
		try {
			JSONObject resobj = new JSONObject(result);
			// Any other error value, or any exception caught below, shows the same toast and
			// closes the screen.
			if(resobj.getString("error").equals("")){
				JSONObject mainObject = resobj.getJSONObject("data");
				surveydate = mainObject.getString("date_added");
				surveyId = Integer.parseInt(mainObject.getString("survey_id"));

				JSONArray array_obj = mainObject.getJSONArray("questions");
				for(int i = 0;i<array_obj.length();i++){
					JSONObject obj = array_obj.getJSONObject(i);
					SurveyBean bean = new SurveyBean();
					bean.setQuestion_id(obj.getString("q_id"));
					bean.setQuestions("" + obj.getString("question"));
					// The options field holds a JSON array as a string, so it is parsed a second
					// time.
					JSONArray array_options = new JSONArray(obj.getString("options"));
					ArrayList<String> survey_option = new ArrayList<String>();
					for(int j=0;j<array_options.length();j++){
							String option = array_options.getString(j);
							survey_option.add(option);
					}
					bean.setOptions(survey_option);
					data.add(bean);
					// Overwritten with the same value on each pass. onStop later rebuilds it with
					// the question count.
					Engine.METADATA = "Survey_date="+surveydate+", Survey_id = "+surveyId;
				}
				// setupUI runs inside the try. With an empty question list, data.get(0) throws,
				// and the catch closes the screen.
				setupUI();
			}else{
				Engine.showToast("Something went wrong. Please try again later.");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Engine.showToast("Something went wrong. Please try again later.");
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the shared session if an earlier stop ended it.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(TakeSurveyActivity.this, dbHelper);
		}
		// The ad is requested again on every resume.
		loadAd();
	}
	/**
	 * Method for load the ad from the admob
	 */
	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.homeadView);
		AddManager.showAdd(adView, TakeSurveyActivity.this);
	}
}
