/*
 * Shows one question of a finished quiz for review. The "pos" argument is a zero-based index into
 * the quiz's JSON question array. That array comes from the database's today's-quiz row when
 * Engine.IS_TODAYS_QUIZ_REVIEW is set, or otherwise from the review data PreviousQuizzesFragment
 * saved in MyPreferences. getData turns the chosen element into a QuizReviewBean, plus a list of
 * its non-empty options with the correct one flagged, and hands both to DailyQuizReviewAdapter.
 * setUpUI must run before getData, which fills the views it finds. Any failure while parsing is
 * caught and printed, so the screen may stay partly filled.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.adapter.DailyQuizReviewAdapter;
import com.jalvivik.app.dailyquiz.bo.QuizReviewBean;
import com.jalvivik.app.dailyquiz.bo.QuizReviewOptionBean;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizDataDisplayFragment extends Fragment {

	private RecyclerView QuesAnsList;
	private View viewMain;
	private Activity activity;
	private DailyQuizReviewAdapter adapter;
	private LinearLayout suggestionLayout;
	private TextView suggestionTV, questionTV, questionN, questionHintTV;
	private int pos;
	private ArrayList<QuizReviewOptionBean> optionsList;
	private MyPreferences preferences;
	AdaptiveDBHelper dailyQuizDao;

	public static QuizDataDisplayFragment newInstance(Context context, int pos) {
		QuizDataDisplayFragment f = new QuizDataDisplayFragment();
		// The 1 only sizes the Bundle for its single entry.
		Bundle bdl = new Bundle(1);
		bdl.putInt("pos", pos);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.play_review_quiz_question_list, container, false);
		// The fragment must be created through newInstance; without arguments this line throws
		// NullPointerException.
		pos = getArguments().getInt("pos");
		activity = getActivity();
		setUpUI();
		getData();
		StaticMethods.captureDetailsFromFlurry("review_daily_quiz_screen","review_quiz_screen", "start");
		setHasOptionsMenu(true);
		return viewMain;
	}

	public void setUpUI() {
		preferences = MyPreferences.getInstance(getActivity());
		QuesAnsList = (RecyclerView) viewMain.findViewById(R.id.recyclerDailyQuiz);
		QuesAnsList.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
		QuesAnsList.setLayoutManager(mLayoutManager);
		QuesAnsList.setItemAnimator(new DefaultItemAnimator());

		// initializing views
		suggestionTV = (TextView) viewMain.findViewById(R.id.suggetionTxtView);
		suggestionLayout = (LinearLayout) viewMain.findViewById(R.id.suggetionLayout);
		questionTV = (TextView) viewMain.findViewById(R.id.question_tv);
		questionN = (TextView) viewMain.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) viewMain.findViewById(R.id.instruction_tv);
	}

	public void getData() {
		try {
			String quizData = "";
			if (Engine.IS_TODAYS_QUIZ_REVIEW){
				// Only this branch assigns dailyQuizDao, which onResume also passes to
				// startSession.
				dailyQuizDao=AdaptiveDBHelper.getInstance(activity);
				DailyQuizDataBeans beans=dailyQuizDao.getTodayQuiz();
				quizData = beans.questionData;
			}else{
				quizData = preferences.getQuizReviewData();
			}
			JSONArray questionsArray = new JSONArray(quizData);
			// An index past the end of the array throws JSONException; the catch then skips the
			// whole display.
			JSONObject quesObj = questionsArray.getJSONObject(pos);
			String option1 = quesObj.optString("option1", "");
			String option2 = quesObj.optString("option2", "");
			String option3 = quesObj.optString("option3", "");
			String option4 = quesObj.optString("option4", "");
			String instruction = quesObj.optString("instruction", "");
			if (option1 != null)
				option1 = option1.trim();
			if (option2 != null)
				option2 = option2.trim();
			if (option3 != null)
				option3 = option3.trim();
			if (option4 != null)
				option4 = option4.trim();
			// selected_option holds a zero-based index as text. For example, "2" becomes the
			// option3 text. A non-numeric value throws NumberFormatException and ends getData
			// through the catch. An index outside 0 to 3 leaves the digit string in place.
			String selectedOption = quesObj.optString("selected_option", "");
			String correctOption = quesObj.optString("correct_answer", "");
			// Options and the correct answer are both trimmed, so whitespace around either does
			// not break the equality checks below.
			if (correctOption != null)
				correctOption = correctOption.trim();
			String suggetion = quesObj.optString("suggestion", "");
			String points = quesObj.optString("points", "");
			String quiz_id = quesObj.optString("quiz_id", "");
			String question_id = quesObj.optString("question_id", "");
			String question = quesObj.optString("question", "");
			if (!selectedOption.equalsIgnoreCase("")) {
				int selIndex = Integer.parseInt(selectedOption);
				switch (selIndex) {
				case 0:
					selectedOption = option1;
					break;
				case 1:
					selectedOption = option2;
					break;
				case 2:
					selectedOption = option3;
					break;
				case 3:
					selectedOption = option4;
					break;
				default:
					break;
				}
			}
			if (selectedOption != null)
				selectedOption = selectedOption.trim();
			QuizReviewBean qRevBean = new QuizReviewBean();
			qRevBean.setCorrect_answer(correctOption);
			qRevBean.setOption1(option1);
			qRevBean.setOption2(option2);
			qRevBean.setOption3(option3);
			qRevBean.setOption4(option4);
			qRevBean.setPoints(points);
			qRevBean.setQuestion(question);
			qRevBean.setQuestion_id(question_id);
			qRevBean.setQuizId(quiz_id);
			qRevBean.setSelected_option(selectedOption);
			qRevBean.setSuggestion(suggetion);

			// Empty options are left out, so a two-option question gives two rows. An option is
			// marked correct only on an exact, case-sensitive match: option1 " cat " and
			// correct_answer "cat" both trim to "cat" and match, but "Cat" would not.
			optionsList = new ArrayList<>();
			if (!option1.equalsIgnoreCase("")) {
				QuizReviewOptionBean opBean = new QuizReviewOptionBean();
				opBean.setOption(option1);
				if (option1.equals(correctOption)) {
					opBean.setCorrect(true);
				} else {
					opBean.setCorrect(false);
				}
				optionsList.add(opBean);
			}

			if (!option2.equalsIgnoreCase("")) {
				QuizReviewOptionBean opBean = new QuizReviewOptionBean();
				opBean.setOption(option2);
				if (option2.equals(correctOption)) {
					opBean.setCorrect(true);
				} else {
					opBean.setCorrect(false);
				}
				optionsList.add(opBean);
			}
			if (!option3.equalsIgnoreCase("")) {
				QuizReviewOptionBean opBean = new QuizReviewOptionBean();
				opBean.setOption(option3);
				if (option3.equals(correctOption)) {
					opBean.setCorrect(true);
				} else {
					opBean.setCorrect(false);
				}
				optionsList.add(opBean);
			}
			if (!option4.equalsIgnoreCase("")) {
				QuizReviewOptionBean opBean = new QuizReviewOptionBean();
				opBean.setOption(option4);
				if (option4.equals(correctOption)) {
					opBean.setCorrect(true);
				} else {
					opBean.setCorrect(false);
				}
				optionsList.add(opBean);
			}
			// pos is zero-based, so pos 0 shows "Q1".
			int count = pos + 1;
			questionN.setText("Q" + count);
			questionTV.setGravity(Gravity.START);
			questionTV.setText(new SpannableMaker(getActivity(), questionTV, "QuizReview").getUndrLnTxt(question));
			questionHintTV.setText(Html.fromHtml(instruction));
			// An empty instruction hides the hint view; a non-empty one leaves it at its layout
			// visibility.
			if (instruction.equals(""))
				questionHintTV.setVisibility(View.GONE);
			if (suggetion.equals(""))
				suggestionLayout.setVisibility(View.GONE);
			else {
				suggestionLayout.setVisibility(View.VISIBLE);
				suggestionTV.setText(Html.fromHtml(suggetion));
			}
			
			// The text is set again whatever the branch above chose; when the suggestion is empty,
			// its layout is already hidden.
			suggestionTV.setText(Html.fromHtml(suggetion));
			

			adapter = new DailyQuizReviewAdapter(getActivity(), optionsList, qRevBean);
			QuesAnsList.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupActionBar() {
		// Works only inside ReviewQuizActivity, whose layout must contain a toolbar_title
		// TextView.
		ActionBar actionBar = ((ReviewQuizActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		Activity activity = getActivity();
		if (activity != null)
			((TextView) activity.findViewById(R.id.toolbar_title)).setText("Review your Quizzes");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event named "review_daily_quiz_screen".
		FlurryAgent.endTimedEvent("review_daily_quiz_screen");
	}
	@Override
	public void onResume() {
		super.onResume();
		// If the session was ended when the app went to the background, it is restarted here with
		// whatever dailyQuizDao holds.
		if(SessionConstants.IS_SESSION_END){
			SessionConstants.startSession(getActivity(), dailyQuizDao);
		}
	}
}
