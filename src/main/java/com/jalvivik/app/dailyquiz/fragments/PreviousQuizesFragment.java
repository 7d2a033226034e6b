/*
 * Lists previous daily quizzes and routes each pick either to an attempt or to a review. On every
 * resume it starts a session if needed, registers a receiver for Engine.QUIZ_DOWNLOAD_ACTION and
 * loads the list from the local database. An empty list starts DailyQuizSyncService, and its
 * broadcast makes the receiver reload the list. Picking an unattempted, locally stored quiz writes
 * its id into IntroductionFragment's static quizId and switches to tab 0, where that fragment
 * reads it. Picking an attempted quiz opens ReviewQuizActivity with the questions put in
 * MyPreferences, fetched by ReviewAnswerAsync when the quiz is not in the database.
 * showErrorDialog offers a retry through the sync service or leaving the screen.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.adapters.PreviousQuizAdapter;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.dailyquiz.bo.ReviewAnsBean;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 
 * This class represents the list of previous quizzes.
 * 
 * */
public class PreviousQuizesFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	//list of previous quizzes
	private ArrayList<PrevQuizBean> list;
	/**
	 * A new adapter is built from the current list each time data loads, rather than updating the
	 * old one.
	 */
	private PreviousQuizAdapter pQAdapter;
	private ListView listView;
	
	//for quiz
	AdaptiveDBHelper dbDao;
	DailyQuizDataBeans beans;
		
	private Activity activity;
	private View viewMain;
	
	//for review quiz
	private ArrayList<ReviewAnsBean> reviewAnsBean;
	private View customLoaderView;
	private MyPreferences preferences;
	LoadingBar loadingBar;
	
	Dialog dialog;
	/**
	 * The action is compared case-insensitively. Because the filter already limits deliveries to
	 * this action, every broadcast received reloads the list from the database.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equalsIgnoreCase(
							Engine.QUIZ_DOWNLOAD_ACTION)) {
				setPreviousQuizData();
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		viewMain=inflater.inflate(R.layout.fragment_prev_quizzes,container,false);
		activity=getActivity();
		dbDao=AdaptiveDBHelper.getInstance(activity);
		
		setupActionBar();
		
		/*
		 * sending user activity details to Flurry*/
		StaticMethods.captureDetailsFromFlurry("previous_quiz_screen", "previous_quiz_screen", "start");
		setUpUI();
		return viewMain;
	}
	
	
	private void setUpUI(){
		// Clearing the shared id here means the introduction tab shows today's quiz until a list
		// item sets another id.
		IntroductionFragment.quizId=null;
		preferences = MyPreferences.getInstance(activity);
		list=new ArrayList<PrevQuizBean>();
		loadingBar = new LoadingBar(getActivity());
		reviewAnsBean = new ArrayList<ReviewAnsBean>();
		listView=(ListView)viewMain.findViewById(R.id.previous_QuizzesListView);
		customLoaderView = viewMain.findViewById(R.id.downloadQuizLoader);
		listView.setOnItemClickListener(this);
		
		MyApplication application=(MyApplication)getActivity().getApplication();
		application.trackScreenView("Daily Quiz Prev Quizzes Screen");
	}
	
	private void setupActionBar(){
		Activity activity = getActivity();
		if(activity != null){
			TextView mTitle = (TextView)activity.findViewById(R.id.toolbar_title);
			mTitle.setText("Previous Quizzes");
		}
	}
	
	/**
	 * The receiver is attached to the host activity on every onResume, and removed in onPause.
	 */
	private void registerReceiver() {
		activity.registerReceiver(broadcastReceiver, new IntentFilter(
				Engine.QUIZ_DOWNLOAD_ACTION));
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (SessionConstants.IS_SESSION_END)
			SessionConstants.startSession(getActivity(), dbDao);
			
		/*
		 * registering broadcast receiver to refresh quiz data */
		registerReceiver();
		
		//for setting data in previous quiz screen
		setPreviousQuizData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (activity != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException.
				// When onDestroy repeats the call after onPause, that exception is only logged.
				activity.unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			try {
				activity.unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/*
	 * 
	 * @listener for listitem view click 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		//getting quiz id of selected quiz
		String quizId=list.get(position).quiz_id;
		// quizGiven is compared as text: "0" means not attempted, and any other value, such as
		// "1", leads to the review.
		if (list.get(position).quizGiven.equalsIgnoreCase("0")) {
			
			/*
			 * if quiz not attempted by user
			 * 
			 * get quiz details from local db*/
			beans = dbDao.getQuizByQuizId(quizId);
			if (beans != null) {
				goToIntroDuction(quizId);
			} else {
				downloadPreviousQuiz(quizId);
			}
		}else{
			
			/*
			 * if quiz attempted by user
			 * 
			 * GO for review/answer details for a quiz*/
			checkDataForReview(quizId);
		}
	}

	
	/**
	 * Check data to show into review screen
	 * @param quizId
	 */
	private void checkDataForReview(String quizId) {
		
		//get quiz details from local db
		DailyQuizDataBeans beans = dbDao.getQuizByQuizId(quizId);
		if (beans != null) {
			// The stored questionData reaches the review through MyPreferences. ReviewAnswerAsync
			// hands over the server's questions the same way, so the review reads one place in
			// both cases.
			preferences.setQuizReviewData(beans.questionData);
			Intent intent=new Intent(activity, ReviewQuizActivity.class);
			activity.startActivity(intent);
		}else{
			/*
			 *Go for quiz details from server*/
			new ReviewAnswerAsync(activity, quizId).execute();
		}
	}
	
	/**
	 * Goes to introduction screen with quiz id selected
	 * @param quizId
	 */
	private void goToIntroDuction(String quizId) {
		// IntroductionFragment reads this static id in its setUpUI and clears it again when the
		// user starts that quiz.
		IntroductionFragment.quizId=quizId;
		FragmentTabHost tabHost=(FragmentTabHost)activity.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(0);
	}

	private void downloadPreviousQuiz(String quizId) {
	}

	
	@Override
	public void onDestroyView() {
		// The host activity's result is set to RESULT_OK whenever this fragment's view is torn
		// down.
		activity.setResult(Activity.RESULT_OK);
		super.onDestroyView();
	}
	
	
	/**
	 * Works on reviewquiz
	 * To get all review answers data from server
	 *
	 */
	public class ReviewAnswerAsync extends AsyncTask<Void, String, String> {
		String quizId, userid;
		/**
		 * Written on the background thread and read in onPostExecute. It becomes true only after
		 * the questions were parsed and stored in MyPreferences and the database.
		 */
		private boolean reviewLoaded = false;

		private Map<String, Object> answerReviewParams;
		private Context context;

		public ReviewAnswerAsync(Context context, String quizId) {
			this.context = context;
			this.quizId = quizId;
			// Read at construction; the fallback is "0" when no user id is stored.
			userid = PreferenceConnector.readString(activity, "userId", "0");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingBar.show("Getting Quizzes...", context);
			answerReviewParams = new LinkedHashMap<String, Object>();
			answerReviewParams.put("quiz_id", quizId);
			answerReviewParams.put("user_id", userid);
			// The request carries quiz id, user id and device id in insertion order.
			answerReviewParams.put("device_id", Engine.getUniqueID(context));
		}
		@Override
		protected String doInBackground(Void... arg0) {

			WebServiceHandler jsonParser = new WebServiceHandler(
					getActivity());
			String json = jsonParser.makeServiceCall(
					"https://quizserver.example/api_new/dailyquiz/get_review_daily_quiz_data", 2,
					answerReviewParams);
			if (json != null) {
				try {
					JSONObject resObj = new JSONObject(json);
					String error = resObj.getString("error");
					// An empty "error" string marks success. getString throws when the key is
					// missing, so such a response falls into the catch below.
					if (error != null && error.equals("")) {
						JSONArray dataArray = resObj.getJSONArray("data");
						// Only the first data entry's questions array is kept, as raw JSON text;
						// for {"error":"","data":[{"questions":[...]}]} that is the inner array.
						String quesArray = dataArray.getJSONObject(0).getJSONArray("questions").toString();
						
						preferences.setQuizReviewData(quesArray);
						dbDao.UpdateQuizData(quizId, quesArray);
						reviewLoaded = true;
					}
				} catch (Exception e) {
					// On a parse failure the review screen does not open in onPostExecute.
					Engine.showToast("Something went wrong. Please try again later.", activity);
				}
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading bar is dismissed whatever the outcome, before deciding whether to open
			// the review.
			loadingBar.dismiss();
			// The review opens only when this quiz's review data was loaded.
			if (reviewLoaded) {
				Intent intent=new Intent(activity, ReviewQuizActivity.class);
				activity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Appends one ReviewAnsBean per "data" element to reviewAnsBean. getString throws on any
	 * missing field, which ends the loop but keeps the beans already added.
	 */
	public void responseReviewData(String result) {
		try {

			JSONObject resObj = new JSONObject(result);
			String error = resObj.getString("error");
			if (error != null && error.equals("")) {
				JSONArray dataArray = resObj.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);

					String quiz_id = dataObj.getString("quiz_id");
					String question = dataObj.getString("question");
					String option1 = dataObj.getString("option1");
					String option2 = dataObj.getString("option2");
					String option3 = dataObj.getString("option3");
					String option4 = dataObj.getString("option4");
					String correct_answer = dataObj.getString("correct_answer");
					String suggestion = dataObj.getString("suggestion");
					String points = dataObj.getString("points");
					String selected_option = dataObj.getString("selected_option");

					ReviewAnsBean model = new ReviewAnsBean(quiz_id, question, option1, option2,
							option3, option4, correct_answer, suggestion, points, selected_option);
					reviewAnsBean.add(model);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Posts the user id to the previous-quizzes endpoint. doInBackground passes a successful
	 * response to responseData, which appends the entries to the list and attaches the adapter
	 * itself; onPostExecute adds nothing.
	 */
	class GetPrevQuizzes extends AsyncTask<String, Void, String> {

		/**
		 * Read when the task object is constructed, on the creating thread; the fallback is "0".
		 */
		String userid = PreferenceConnector.readString(
				getActivity(), "userId", "0");

		private Map<String, Object> attemptQuesParams;
		private int position;
		private Context context;

		public GetPrevQuizzes() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			attemptQuesParams = new LinkedHashMap<String, Object>();
			attemptQuesParams.put("user_id", userid);

		}

		@Override
		protected String doInBackground(String... params) {
			WebServiceHandler jsonParser = new WebServiceHandler(
					getActivity());
			String json = jsonParser.makeServiceCall(
					"https://quizserver.example/api_new/dailyquiz/get_previous_daily_quiz_data", 2,
					attemptQuesParams);
			if (json != null) {
				try {
					JSONObject taskObject = new JSONObject(json);
					String error = taskObject.getString("error");
					if (error != null && error.equals("")) {
						responseData(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	

	/**
	 * Builds one PrevQuizBean per "data" element. optString defaults turn missing fields into
	 * empty strings, or "0" for has_completed, which marks an unattempted quiz. Entries are
	 * appended to whatever the list already holds.
	 */
	public void responseData(String result) {
		try {
			JSONObject resObj = new JSONObject(result);
			String error = resObj.getString("error");
			if (error != null && error.equals("")) {
				JSONArray dataArray = resObj.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);

					String quiz_id = dataObj.optString("quiz_id", "");
					String quiz_title = dataObj.optString("quiz_title", "");
					String has_completed = dataObj.optString("has_completed", "0");
					String final_score = dataObj.optString("final_score", "");
					String date = dataObj.optString("scheduled_date", "");
					PrevQuizBean model = new PrevQuizBean(quiz_id, quiz_title, date,
							has_completed, final_score);
					list.add(model);
				}
				// An empty data array, a non-empty error string or any parse failure shows the
				// dialog with its default message.
				if (list == null || list.size() == 0) {
					showErrorDialog("");
				} else {
					if (activity != null) {
						// This method can run on a background thread, so setting the adapter is
						// posted to the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pQAdapter = new PreviousQuizAdapter(getActivity(),
										list);
								listView.setAdapter(pQAdapter);
							}
						});
					}
				}
			} else {
				showErrorDialog("");
			}
		} catch (Exception e1) {
			showErrorDialog("");
		}
	}
	
	
	/**
	 * Get previous quiz data from local database.
	 */
	private void setPreviousQuizData() {
		AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(activity);
		try {
			// If the query throws, the list keeps its previous contents, which is the empty list
			// from setUpUI on first load.
			list = dailyQuizDao.getAllPreviousQuiz();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With an empty list and a network, the loader stays visible until the sync broadcast
		// calls this method again; without a network, the dialog says so.
		if (list.size() == 0) {
			if (NetworkAvailablity.chkStatus(activity)) {
				startDownloadQuizService();
			} else {
				showErrorDialog("There is no network \n connection available.");
			}
		} else {
			customLoaderView.setVisibility(View.GONE);
			pQAdapter = new PreviousQuizAdapter(activity, list);
			listView.setAdapter(pQAdapter);
		}
	}
	

	/**
	 * Start download quiz service.
	 */
	private void startDownloadQuizService() {
		customLoaderView.setVisibility(View.VISIBLE);
		Intent intent = new Intent(activity, DailyQuizSyncService.class);
		activity.startService(intent);
	}

	/**
	 * Display no record found dialog.
	 */
	private void showErrorDialog(String msgTxt) {
		// Only one dialog exists at a time: a call while one is showing does nothing. Both buttons
		// clear the field so a later error can show again.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.my_error_dialog);
			dialog.setCancelable(false);
			dialog.show();
			TextView okBtn = (TextView) dialog.findViewById(R.id.yesTv);
			TextView msg = (TextView) dialog.findViewById(R.id.msg);
			// An empty message keeps the text defined in the my_error_dialog layout.
			if (!msgTxt.equals("")) {
				msg.setText(msgTxt);
			}
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog = null;
					// Retry starts the sync service again, which also shows the loader.
					startDownloadQuizService();
				}
			});

			TextView cancelBtn = (TextView) dialog.findViewById(R.id.noTv);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog = null;
					// Cancel leaves the screen through the activity's normal back handling.
					activity.onBackPressed();
				}
			});

		}

	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the timed Flurry event named after this screen, the same name passed in
		// onCreateView.
		FlurryAgent.endTimedEvent("previous_quiz_screen");
	}
}
