/*
 * Runs one daily quiz question by question: it parses the questions from the JSON string in the
 * "data" argument, shows the current one with its non-blank options, and scores the user's pick
 * when the check button is pressed. onCreateView calls setupUI, which fills questionBeansList and
 * then renders index quesNumber through setUpData and setListAdapter. An option click stores its
 * position and enables the check button. The check adds that question's points on a text match and
 * writes the pick into the stored quiz JSON and the shared answer list. It then advances, or after
 * the last question opens ResultFragment with a percentage score.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.adapter.DailyQuizAdapter;
import com.jalvivik.app.dailyquiz.bo.QuestionBeans;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.dailyquiz.utils.DailyQuizQuestionBeans;
import com.jalvivik.app.dailyquiz.utils.UserAnswerBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyQuizQuestionFragment extends Fragment implements View.OnClickListener, OnRecycleItemClick {

	private Activity activity;
	private AdaptiveDBHelper adaptiveDBHelper;
	MyApplication application;
	private View mainView;
	TextView question_txt;
	private RecyclerView optionsListView;
	DailyQuizAdapter quizAdapter;
	private LinearLayout checkAnsLayout;
	private TextView rightQst_no;
	private TextView leftQst_no;
	private DailyQuizDataBeans beans;
	private ArrayList<DailyQuizQuestionBeans> questionBeansList = new ArrayList<>();
	private ProgressBar progressBar = null;
	private TextView questionHintTV = null;
	/**
	 * Zero-based index of the question on screen; only onCheckButtonClick advances it, after the
	 * answer for the old index is recorded.
	 */
	private int quesNumber = 0;
	/**
	 * Count of parsed questions; it stays 0 if the JSON fails to parse, and then setUpData's
	 * lookup throws and is swallowed.
	 */
	private int quesSize = 0;
	/**
	 * Position in optionList, which leaves out blank options, so with option2 blank a position of
	 * 1 refers to option3.
	 */
	private int userSelectedPos = 0;
	ArrayList<QuestionBeans> optionList;
	/**
	 * Running total of the points values of correctly answered questions.
	 */
	public int points = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.daily_quiz_questions, container, false);
		setupUI();
		return mainView;
	}

	private void setupUI() {
		activity = getActivity();
		application = MyApplication.getInstance();
		// Requires arguments holding a "data" Parcelable; with no arguments this call throws
		// before any view is set up.
		beans = getArguments().getParcelable("data");
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		// Records in the shared Engine metadata that this quiz has started and is not completed.
		Engine.METADATA = "QuizId:" + beans.quizId + ",IsCompleted:N,Start Time:" + Engine.TrackStartTime;
		captureAnalytics();
		progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
		checkAnsLayout = (LinearLayout) mainView.findViewById(R.id.checkBtnLayout);
		checkAnsLayout.setOnClickListener(this);
		rightQst_no = (TextView) mainView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) mainView.findViewById(R.id.questionNoLeft);
		rightQst_no.setVisibility(View.GONE);
		questionHintTV = (TextView) mainView.findViewById(R.id.questionHintTV);
		question_txt = (TextView) mainView.findViewById(R.id.question_txt);
		optionsListView = (RecyclerView) mainView.findViewById(R.id.question_recycler);
		optionsListView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
		optionsListView.setLayoutManager(mLayoutManager);
		optionsListView.setItemAnimator(new DefaultItemAnimator());
		// Questions must be parsed before setUpData, which indexes questionBeansList by
		// quesNumber.
		getQuestionData();
		setUpData();
	}

	private void setChapterProgress(final int quesnumber) {
		// The bar gets Engine.calculatePercent of quesSize and the count of questions already
		// answered. The update is posted through the bar's message queue so it runs on the UI
		// thread.
		final int comPer = Engine.calculatePercent(quesSize, quesnumber);
		progressBar.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(comPer);

			}
		});


	}

	private void captureAnalytics() {
		StaticMethods.captureDetailsFromFlurry("DailyQuiz_question_screen", "question_screen", "start");
		MyApplication application = (MyApplication) activity.getApplication();
		application.trackScreenView("Daily Quiz Play Screen");
	}


	/**
	 * Renders question quesNumber; the label is one-based, so index 0 shows "Q1". Any exception,
	 * such as an index past the list, is printed, and the screen keeps whatever it already showed.
	 */
	public void setUpData() {
		try {

			// reset required field and data on current fragment
			resetFieldValues();

			setChapterProgress(quesNumber);
			String questionNumber = "Q" + (quesNumber + 1);

			String mainQues = questionBeansList.get(quesNumber).question;

			question_txt.setText(questionBeansList.get(quesNumber).question);

			// Left-to-right text shows the left number label and starts with U+202A, the Unicode
			// left-to-right embedding mark, so mixed text keeps that direction. Otherwise the
			// right label is shown and the text starts empty.
			boolean isLTRText = Engine.checkTextForLTR(mainQues);
			if (isLTRText) {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);

				question_txt.setGravity(Gravity.START);
				question_txt.setText("\u202A");
				question_txt.append(new SpannableMaker(activity, question_txt).getUndrLnTxt(mainQues));
			} else {
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
				question_txt.setText("");
				question_txt.append(new SpannableMaker(activity, question_txt).getUndrLnTxt(mainQues));
			}
			leftQst_no.setText(questionNumber);
			rightQst_no.setText(questionNumber);
			questionHintTV.setVisibility(View.GONE);
			setListAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reset Required View and data so they should consists default values if required
	 */
	private void resetFieldValues() {
		questionHintTV.setText("");
		// The check button stays disabled until onListItemClick records a choice for this
		// question.
		checkAnsLayout.setEnabled(false);
	}

	@Override
	public void onListItemClick(int position) {
		// Keeps the chosen position for the check, enables the button and lets the adapter redraw
		// with that item marked.
		userSelectedPos = position;
		checkAnsLayout.setEnabled(true);
		quizAdapter.refreshList(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkBtnLayout:
				onCheckButtonClick();
				break;
		}
	}

	public void onCheckButtonClick() {
		// The answer is matched by text, not by option number: both sides are trimmed and compared
		// ignoring case, so " Paris" matches "paris".
		String userAnswer = optionList.get(userSelectedPos).question.trim();
		String rightAnswer = questionBeansList.get(quesNumber).correct_answer.trim();
		if (userAnswer.equalsIgnoreCase(rightAnswer)) {
			// The points string must be a decimal integer; a blank or non-numeric value makes
			// parseInt throw, and nothing here catches it.
			points = points + Integer.parseInt(questionBeansList.get(quesNumber).points);
		}

		//update review json
		updateReviewJson();

		// Both branches record the answer before quesNumber++, because createUserAnswerData and
		// updateReviewJson read the current index.
		if (quesNumber < quesSize - 1) {
			createUserAnswerData();
			quesNumber++;
			setUpData();
		} else {
			createUserAnswerData();
			quesNumber++;
			Fragment fragment = new ResultFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// The division is done in int before widening to float, so the fraction is dropped: 2
			// points over 3 questions gives 200 / 3 = 66, stored as 66.0.
			float score = (points * 100) / quesSize;

			Bundle bundle = new Bundle();
			bundle.putFloat("score", score);
			bundle.putBoolean("activity_tab", true);
			bundle.putParcelable("data", beans);
			fragment.setArguments(bundle);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			// Commits even if the activity state was already saved, avoiding an
			// IllegalStateException at the cost of losing the change if that state is restored.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Re-reads the stored quiz by quizId, sets selected_option on the current question's object to
	 * the chosen position as a string, and writes the whole array back. Any exception is printed
	 * and not rethrown, so the quiz carries on.
	 */
	private void updateReviewJson() {
		AdaptiveDBHelper dbDao = AdaptiveDBHelper.getInstance(activity);
		try {
			DailyQuizDataBeans dbeans = dbDao.getQuizByQuizId(beans.quizId);
			JSONArray array = new JSONArray(dbeans.questionData);
			array.getJSONObject(quesNumber).put("selected_option", "" + userSelectedPos);
			dbDao.UpdateQuizData(beans.quizId, array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Clears the list first so a second call does not duplicate questions, and missing keys become
	 * empty strings through optString. quesSize is set only after the loop, so a bad element
	 * leaves it unchanged while the list keeps the items parsed before it.
	 */
	private void getQuestionData() {
		try {
			questionBeansList.clear();
			JSONArray JSONArray1 = new JSONArray(beans.questionData);
			for (int i = 0; i < JSONArray1.length(); i++) {
				JSONObject jsonObject = JSONArray1.getJSONObject(i);
				DailyQuizQuestionBeans quizQuestionBeans = new DailyQuizQuestionBeans(jsonObject.optString("option1", ""),
						jsonObject.optString("option2", ""), jsonObject.optString("option3", ""),
						jsonObject.optString("option4", ""), jsonObject.optString("ques_id", ""),
						jsonObject.optString("correct_answer", ""), jsonObject.optString("suggestion", ""),
						jsonObject.optString("points", ""), jsonObject.optString("question", ""));
				questionBeansList.add(quizQuestionBeans);
			}

			quesSize = questionBeansList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh option list and adapter for the current question, skipping options that are
	 * null or only whitespace, so a question may show fewer than four.
	 */
	private void setListAdapter() {

		optionList = new ArrayList<>();

		String option_1 = questionBeansList.get(quesNumber).option1;
		String option_2 = questionBeansList.get(quesNumber).option2;
		String option_3 = questionBeansList.get(quesNumber).option3;
		String option_4 = questionBeansList.get(quesNumber).option4;

		if (option_1 != null && option_1.trim().length() > 0) {
			optionList.add(new QuestionBeans(questionBeansList.get(quesNumber).option1, false));
		}

		if (option_2 != null && option_2.trim().length() > 0) {
			optionList.add(new QuestionBeans(questionBeansList.get(quesNumber).option2, false));
		}
		if (option_3 != null && option_3.trim().length() > 0) {
			optionList.add(new QuestionBeans(questionBeansList.get(quesNumber).option3, false));
		}
		if (option_4 != null && option_4.trim().length() > 0) {
			optionList.add(new QuestionBeans(questionBeansList.get(quesNumber).option4, false));
		}

		try {
			quizAdapter = new DailyQuizAdapter(getActivity(), optionList, DailyQuizQuestionFragment.this);
		} catch (Exception e) {
			e.printStackTrace();
			quizAdapter = new DailyQuizAdapter(getActivity(), optionList, DailyQuizQuestionFragment.this);
		}
		optionsListView.setAdapter(quizAdapter);
	}

	public void notifyList() {

	}

	/**
	 * Appends the question id, chosen position and correct answer to the static list in Constants,
	 * which outlives this fragment.
	 */
	private void createUserAnswerData() {
		UserAnswerBeans answerBeans = new UserAnswerBeans(questionBeansList.get(quesNumber).ques_id,
				"" + userSelectedPos, questionBeansList.get(
				quesNumber).correct_answer);
		Constants.userAnswerBeansList.add(answerBeans);
	}


	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event under the same name that captureAnalytics passes to
		// captureDetailsFromFlurry.
		FlurryAgent.endTimedEvent("DailyQuiz_question_screen");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a new session when the shared flag says the last one ended.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}


	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, while the fragment is still attached to its activity.
		Utilities.insertUserTrackRecord(getActivity());
		super.onDestroy();
	}

}
