/*
 * Lists the user's earlier daily quizzes from the local database in a RecyclerView. When the
 * database returns none, it starts DailyQuizSyncService (or offers a retry dialog when offline)
 * and reloads once a broadcast with Engine.QUIZ_DOWNLOAD_ACTION arrives. Tapping a quiz not yet
 * taken hands its id to TodaysQuizFragment and switches the host pager to page 0. Tapping a taken
 * quiz stores its question JSON in MyPreferences and opens ReviewQuizActivity. onCreateView must
 * run before onResume, because the activity, the database helper and the views it sets are used by
 * every later step.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.adapter.PreviousQuizzesAdapter;
import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.dailyquiz.bo.ReviewAnsBean;
import com.jalvivik.app.dailyquiz.services.DailyQuizSyncService;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class PreviousQuizzesFragment extends Fragment implements OnRecycleItemClick {
	private Activity activity;
	private int page;
	private String title;
	private RecyclerView listView;
	private PreviousQuizzesAdapter pQAdapter;
	private View customLoaderView, viewMain;
	DailyQuizDataBeans beans;
	LoadingBar loadingBar;
	Dialog dialog;
	private MyPreferences preferences;
	private ArrayList<PrevQuizBean> list;
	AdaptiveDBHelper dbDao;
	private ArrayList<ReviewAnsBean> reviewAnsBean;

	/**
	 * Puts page and title in the arguments Bundle under "someInt" and "someTitle", which the
	 * framework keeps when it recreates the fragment.
	 */
	public static PreviousQuizzesFragment newInstance(int page, String title) {
		PreviousQuizzesFragment fragmentFirst = new PreviousQuizzesFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment_prev_quizzes, container, false);
		activity = getActivity();
		dbDao = AdaptiveDBHelper.getInstance(activity);
		StaticMethods.captureDetailsFromFlurry("previous_quiz_screen", "previous_quiz_screen", "start");
		setUpUI();
		return viewMain;
	}
	private void setUpUI() {
		// Clears the static quiz id each time the view is built, so an id left over from an
		// earlier selection is not reused.
		IntroductionFragment.quizId = null;
		preferences = MyPreferences.getInstance(activity);
		list = new ArrayList<>();
		loadingBar = new LoadingBar(getActivity());
		reviewAnsBean = new ArrayList<>();
		listView = (RecyclerView) viewMain.findViewById(R.id.previous_QuizzesListView);
		listView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
		listView.setLayoutManager(mLayoutManager);
		listView.setItemAnimator(new DefaultItemAnimator());
		customLoaderView = viewMain.findViewById(R.id.downloadQuizLoader);
		((MyApplication) getActivity().getApplication()).trackScreenView("Daily Quiz Prev Quizzes Screen");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the app session if QuestionActivity or another screen ended it when the app
		// went to the background.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(),dbDao);
		}
		// The receiver is registered before the data load, because that load may start the sync
		// service, whose completion broadcast must not be missed.
		registerReceiver();
		setPreviousQuizData();
	}
	
	private void registerReceiver() {
		activity.registerReceiver(broadcastReceiver, new IntentFilter(Engine.QUIZ_DOWNLOAD_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is active only while the
		// fragment is resumed.
		activity.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			// After onPause this is a second unregister, which Android rejects with
			// IllegalArgumentException; the catch keeps that from crashing the destroy.
			try {
				activity.unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onListItemClick(int position) {		
		String quizId = list.get(position).quiz_id;
		// A quizGiven value of "0" (compared ignoring case) means not yet taken and goes to the
		// intro page, but only if the database still has the quiz; any other value opens the
		// review.
		if(list.get(position).quizGiven.equalsIgnoreCase("0")){
			beans=dbDao.getQuizByQuizId(quizId);
			if(beans!=null){
				goToIntroDuction(quizId);
			}
		}else{
			checkDataForReview(quizId);
		}
	}
	
private void checkDataForReview(String quizId) {
		
		// This local variable shadows the beans field.
		DailyQuizDataBeans beans = dbDao.getQuizByQuizId(quizId);
		
		if(beans!=null){
			// The question JSON goes through preferences rather than the intent;
			// QuizDataDisplayFragment reads it back when Engine.IS_TODAYS_QUIZ_REVIEW is false.
			preferences.setQuizReviewData(beans.questionData);
			Intent intent = new Intent(activity, ReviewQuizActivity.class);
			activity.startActivity(intent);
		}
	}
	
	private void goToIntroDuction(String quizId) {
		// The id is passed through a static field that the fragment on page 0 reads. The cast
		// assumes the host activity is DailyQuizHomePager.
		TodaysQuizFragment.quizId = quizId;
		((DailyQuizHomePager) getActivity()).setCurrentPage(0);
	}
	
	@Override
	public void onDestroyView() {
		activity.setResult(Activity.RESULT_OK);
		super.onDestroyView();
	}
	/**
	 * If the query throws, list keeps its earlier contents (an empty list on first load), so the
	 * size check still works. While the database stays empty, each download broadcast leads back
	 * here and starts the service again.
	 */
	private void setPreviousQuizData() {
		AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(activity);
		try {
			
			list = dailyQuizDao.getAllPreviousQuiz();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list.size() == 0) {
			if (NetworkAvailablity.chkStatus(activity))
				startDownloadQuizService();
			else
				showErrorDialog("There is no network \n connection available.");
		} else {
			// Hides the loader and builds a new adapter on each load, so a refresh replaces the
			// previous rows completely.
			customLoaderView.setVisibility(View.GONE);
			pQAdapter = new PreviousQuizzesAdapter(activity, list, this);
			listView.setAdapter(pQAdapter);
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onResume admits only this action, so reload runs once per
			// download broadcast.
			if (intent != null && intent.getAction().equalsIgnoreCase(Engine.QUIZ_DOWNLOAD_ACTION)) {
				setPreviousQuizData();
			}
		}
	};
	
	private void startDownloadQuizService() {
		
		customLoaderView.setVisibility(View.VISIBLE);
		Intent intent = new Intent(activity, DailyQuizSyncService.class);
		activity.startService(intent);
	}
	private void showErrorDialog(String msgTxt) {

		// The null check stops a second dialog from stacking on the first; both buttons reset the
		// field, so a later call can show a new dialog.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.my_error_dialog);
			dialog.setCancelable(false);
			dialog.show();
			TextView okBtn = (TextView) dialog.findViewById(R.id.yesTv);
			TextView msg = (TextView) dialog.findViewById(R.id.msg);
			// An empty message leaves the layout's default text in place.
			if (!msgTxt.equals("")) {
				msg.setText(msgTxt);
			}

			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog = null;
					// Retry starts the service without checking the network again.
					startDownloadQuizService();
				}
			});

			TextView cancelBtn = (TextView) dialog.findViewById(R.id.noTv);

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					dialog = null;
					activity.onBackPressed();
				}
			});
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event named "previous_quiz_screen".
		FlurryAgent.endTimedEvent("previous_quiz_screen");
	}
}
