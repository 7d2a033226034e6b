/*
 * Displays one question from a reviewed quiz, taken from a JSON string and a position stored in
 * the fragment arguments. onCreateView reads the arguments, then setupActionBar, then setUpUI,
 * which adds the header and finds its views, then getData, which fills them. That order matters
 * because getData writes into the header views. getData picks the question at that position,
 * places its text and instruction left or right according to Engine.checkTextForLTR, and gives the
 * options, the chosen option and the answer to PlayReviewQuizQuestionAdapter.
 */
package com.jalvivik.app.playsection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.PreviousQuizes;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.newplaysection.PlayReviewActivity;
import com.jalvivik.app.playsection.adapter.PlayReviewQuizQuestionAdapter;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayReviewQuizDetailQuestion extends Fragment {
	private View viewMain;

	private PlayReviewQuizQuestionAdapter adapter;
	private ListView QuesAnsList;
	private TextView questionTV;
	private TextView suggestionTV;
	private ArrayList<HashMap<String, String>> optionsList;

	private FrameLayout suggestionLayout;
	/**
	 * Index into the "data" array; it also sets the label, "Q" + (poss + 1).
	 */
	private int poss = 0;
	private TextView questionHintTV;
	private TextView rightQst_no;
	/**
	 * The whole response string; getData parses it again each time it runs.
	 */
	String Json;
	AdaptiveDBHelper adaptiveDBHelper;
	private TextView leftQst_no;

	public PlayReviewQuizDetailQuestion() {

	}

	/**
	 * The system recreates fragments through the no-argument constructor, so the position and JSON
	 * are kept in the arguments, which onCreateView reads.
	 */
	@SuppressLint("ValidFragment")
	public PlayReviewQuizDetailQuestion(Context context, int pos,
			String json) {
		Bundle args = new Bundle();
		args.putInt("poss", pos);
		args.putString("Json", json);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.play_review_quiz_question_list,
				container, false);
		adaptiveDBHelper= AdaptiveDBHelper.getInstance(getActivity());
		poss = getArguments().getInt("poss");
		Json = getArguments().getString("Json");
		setupActionBar();
		setUpUI();
		getData();
		setHasOptionsMenu(true);

		return viewMain;
	}

	public void setUpUI() {
		QuesAnsList = (ListView) viewMain.findViewById(R.id.listView1);
		suggestionTV = (TextView) viewMain.findViewById(R.id.suggestion);
		// Inflated with no parent, so the ListView supplies its layout params once it is added as
		// a header.
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.instruction_with_question_layout, null);
		QuesAnsList.addHeaderView(headerView);
		questionTV = (TextView) headerView.findViewById(R.id.question_txt);
		// Lets tappable spans in the question text react to touch.
		questionTV.setMovementMethod(LinkMovementMethod.getInstance());
		rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
	}

	public void getData() {
		try {
			JSONObject jobj = new JSONObject(Json);
			// If "data" is missing, optJSONArray returns null and the next optJSONObject call
			// throws, which the catch at the end absorbs.
			JSONArray questionsArray = jobj.optJSONArray("data");
			optionsList = new ArrayList<HashMap<String, String>>();

			String quesStr;
			String questionNumber;
			JSONObject queObj = questionsArray.optJSONObject(poss);
			quesStr = queObj.optString("question");
			String sugg = queObj.optString("instruction");
			queObj.optString("q_type");
			queObj.optString("q_id");
			// optInt gives 0 when the key is missing or not a number; the same holds for
			// choosed_option.
			int answer = queObj.optInt("answer");
			String suggestion = queObj.optString("suggestion");
			int choosed_option = queObj.optInt("choosed_option");

			HashMap<String, String> hMap;
			// Each option becomes a map with its title and both flags set to "false"; the options
			// array is looked up again on every pass.
			for (int i = 0; i < queObj.optJSONArray("options").length(); i++) {
				hMap = new HashMap<>();
				hMap.put("title", queObj.optJSONArray("options").optString(i));
				hMap.put("isTrue", "false");
				hMap.put("is", "false");
				optionsList.add(hMap);
			}
			// Position 2 gives "Q3", written to both number views; the instruction check below
			// decides which one shows.
			questionNumber = "Q" + (poss + 1);
			rightQst_no.setText(questionNumber);
			leftQst_no.setText(questionNumber);
			boolean isLTR = Engine.checkTextForLTR(quesStr);
			// Left-to-right text replaces the view's contents and is aligned left. Other text is
			// appended, so it keeps the view's existing text and gravity.
			if (isLTR) {
				questionTV.setGravity(Gravity.LEFT);
				questionTV.setText(new SpannableMaker(getActivity(), questionTV,
						"PlayReview").getUndrLnTxt(quesStr));
			}else {
				questionTV.append(new SpannableMaker(getActivity(), questionTV,
						"PlayReview").getUndrLnTxt(quesStr));
			}
			
			// The instruction's direction, not the question's, decides whether the number shows on
			// the left or the right.
			if (Engine.checkTextForLTR(sugg)) {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);
				questionHintTV.setGravity(Gravity.LEFT);
				questionHintTV.setText(sugg);
			} else {
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
				questionHintTV.append(sugg);
			}
			
			// suggestionLayout is never inflated here, so guard it to still reach the adapter setup
			if (suggestionLayout != null) {
				if (suggestion.equals("")) {
					suggestionLayout.setVisibility(View.GONE);
				} else {
					suggestionLayout.setVisibility(View.VISIBLE);
					suggestionTV.setText(suggestion);
				}
			}
			// Written whether or not the layout check above runs.
			suggestionTV.setText(suggestion);
			// The adapter receives the chosen option and the answer as ints, alongside the option
			// maps built above.
			adapter = new PlayReviewQuizQuestionAdapter(getActivity(), quesStr,
					optionsList, choosed_option, answer);
			QuesAnsList.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupActionBar() {
		ActionBar actionBar = null;
		if (getActivity() instanceof HomeScreen) {
			actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
		} else if (getActivity() instanceof ReviewQuizActivity) {
			actionBar = ((ReviewQuizActivity) getActivity())
					.getSupportActionBar();
		} else if (getActivity() instanceof PlayReviewActivity) {
			actionBar = ((PlayReviewActivity) getActivity())
					.getSupportActionBar();
		} else {
			// Any host not matched above is cast to PreviousQuizes, which throws
			// ClassCastException for other activities.
			actionBar = ((PreviousQuizes) getActivity()).getSupportActionBar();
		}
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			// Custom views stay enabled here, while ChallengeFragmentComplete turns them off.
			actionBar.setDisplayShowCustomEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}
}
