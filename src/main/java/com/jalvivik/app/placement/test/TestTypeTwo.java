/*
 * Shows one typed-answer placement question and advances the placement test when Next is tapped.
 * setUpUI fills the hint, numbering and question from the JSON in the data argument and keeps the
 * answer, enabling Next only while the input holds non-blank text. onClick grades the input, may
 * add a review entry, and updates the static counters in QuestionNavigation and Constants, which
 * TestTypeSeven also changes. At the end of each level it computes a percentage and either opens
 * LevelReviewScreen or asks QuestionNavigation for the next question, so the order of increments
 * in onClick matters.
 */
package com.jalvivik.app.placement.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;

import org.json.JSONObject;

public class TestTypeTwo extends Fragment implements View.OnClickListener {

	AdaptiveDBHelper adaptiveDBHelper;
	View viewMain;
	LoadingBar loadingBar;
	ToastCustom toastCustom;
	private int totalPoint;
	Bundle bundle;
	TextView nextBtn;
	private RightAnswerdialog ansdialog;
	private WrongAnswerdialog wrng;
	TextView rightQst;
	EditText answerET;
	private ModelAnswerreview beanreview;
	/**
	 * answer loses its spaces on the Next tap; response_ans keeps the original text for the review
	 * entry.
	 */
	String answer = "", editanswr, suggestion = "", response_ans, Question;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.test_type_2_layout1, container,
				false);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		bundle = new Bundle();
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		toastCustom = new ToastCustom(getActivity());
		wrng = new WrongAnswerdialog(getActivity());
		ansdialog = new RightAnswerdialog(getActivity());
		return viewMain;
	}

	private void setUpUI() {
		MyApplication myApplication = (MyApplication) getActivity()
				.getApplicationContext();
		Typeface typeface = myApplication.getTypeface();
		String selectedLang = myApplication.getSelectedLang();

		// English TV
		TextView placementTestTV = (TextView) viewMain
				.findViewById(R.id.placementTestTV);
		placementTestTV.setTypeface(typeface);
		TextView placementTestTVHI = (TextView) viewMain
				.findViewById(R.id.placementTestTVHI);
		placementTestTVHI.setTypeface(typeface);
		placementTestTV.setText(getResources().getString(
				R.string.placement_test));
		placementTestTV.setGravity(Gravity.LEFT);

		// SeekBar
		ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
		seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);

		// Question Hint
		final TextView questionHintTV = (TextView) viewMain
				.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);

		TextView questionTV = (TextView) viewMain.findViewById(R.id.questionTV);
		questionTV.setTypeface(typeface);
		TextView question_txt2 = (TextView) viewMain
				.findViewById(R.id.question_txt2);
		question_txt2.setTypeface(typeface);
		rightQst = (TextView) viewMain.findViewById(R.id.questionNoRight);

		// Next Button
		nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
		nextBtn.setTypeface(typeface);
		nextBtn.setOnClickListener(this);
		nextBtn.setEnabled(false);
		nextBtn.setText("Next");

		answerET = (EditText) viewMain.findViewById(R.id.answerET);
		answerET.setTypeface(typeface);

		answerET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only input keeps Next disabled, so onClick never grades a blank
				// answer.
				if (answerET.getText().toString().trim().length() == 0)
					nextBtn.setEnabled(false);
				else
					nextBtn.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The data JSON must hold instruction, question, answer and suggestion; a missing key is
		// only logged and leaves the fields after it unset.
		String data = getArguments().getString("data");
		try {
			if (data != null) {
				JSONObject obj = new JSONObject(
						getArguments().getString("data"));
				if (obj != null) {

					questionHintTV.append(Html.fromHtml(obj
							.getString("instruction")));

					// Question numbers are one-based: with placement_Question_count 4 the label
					// reads Q5.
					question_txt2.setText("Q"
							+ (QuestionNavigation.placement_Question_count + 1));
					rightQst.setText(" "
							+ ":Q"
							+ (QuestionNavigation.placement_Question_count + 1));
					boolean status;
					String mainQues = obj.getString("question");
					status = Engine.checkTextForLTR(mainQues);
					// For Urdu, status picks the layout: true hides rightQst, forces left gravity
					// and starts the text with U+202A, the left-to-right embedding mark, then
					// appends the question followed by its number; false shows rightQst and the
					// question alone.
					if (selectedLang.equalsIgnoreCase("ur")) {
						String progress = " "
								+ ":Q"
								+ (QuestionNavigation.placement_Question_count + 1);
						if (status == true) {
							rightQst
									.setVisibility(android.view.View.GONE);
							String progress1 = "Q"
									+ (QuestionNavigation.placement_Question_count + 1)
									+ ": ";
							questionTV.setGravity(Gravity.LEFT);
							questionTV.setText("\u202a");
							questionTV.append(new SpannableMaker(getActivity(),
									questionTV).getUndrLnTxt(mainQues
									+ progress1));

						} else {
							rightQst
									.setVisibility(android.view.View.VISIBLE);
							questionTV.append(new SpannableMaker(getActivity(),
									questionTV).getUndrLnTxt(mainQues));

						}

					} else {
						// Other languages prefix the number, for example Q5: followed by the
						// question.
						String progress = "Q"
								+ (QuestionNavigation.placement_Question_count + 1)
								+ ": ";
						questionTV.append(new SpannableMaker(getActivity(),
								questionTV).getUndrLnTxt(progress + mainQues));
					}

					Question = obj.getString("question");
					answer = obj.getString("answer");
					response_ans = answer;
					suggestion = obj.getString("suggestion");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupActionBar() {
		android.support.v7.app.ActionBar actionBar;
		if (getActivity() instanceof HomeScreen)
			actionBar = ((HomeScreen) getActivity())
					.getSupportActionBar();
		else
			actionBar = ((NewHomeScreen) getActivity())
					.getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayShowCustomEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:

			// Spaces are removed from both strings and case is ignored, so "New Delhi" matches
			// "newdelhi".
			answer = answer.replace(" ", "");
			editanswr = answerET.getText().toString().trim();
			editanswr = editanswr.replace(" ", "");
			if (answer.equalsIgnoreCase(editanswr)) {
				QuestionNavigation.levelrightanswer_count++;
				QuestionNavigation.levelpoint++;
				Constants.Total_levelpoint++;
			}
			
			// Review entries are kept only when a Qtype argument is present; a null wrong answer
			// marks a correct reply.
			if(getArguments().getString("Qtype") != null){
			beanreview = new ModelAnswerreview();
			beanreview.setQtype(getArguments().getString("Qtype"));
			beanreview.setAnswer(response_ans);
			beanreview.setQuestion(Question);
			Constants.que_count++;
			beanreview.setQues_count(Constants.que_count);
			if (answer.trim().equalsIgnoreCase(editanswr))
				beanreview.setWronganswer(null);
			else
				beanreview.setWronganswer(answerET.getText().toString().trim());
				
			Constants.arrayAnswerreview.add(beanreview);
			}
			// Both counters rise before the level check, so placement_Question_count already
			// includes this question when it is used as the divisor below.
			QuestionNavigation.questionCount++;
			QuestionNavigation.placement_Question_count++;
			if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {
				// Question count level end
				QuestionNavigation.levelrightanswer_count = 0;
				QuestionNavigation.levelitem++;

				// Level percent in whole numbers: 3 points over a 5-question level gives 300 / 5 =
				// 60; levelpoint and questionCount are then reset for the next level.
				int result = QuestionNavigation.levelpoint * 100;
				int finalresult = result / QuestionNavigation.levelquestioncount;
				QuestionNavigation.levelpoint = 0;
				QuestionNavigation.questionCount = 0;

				// Falling below the cut-off ends the test early; the overall percent uses every
				// question so far, so 7 points over 10 questions gives 70.
				if (QuestionNavigation.leveltotal_cutoff > finalresult) {
					totalPoint = Constants.Total_levelpoint;
					int res1 = totalPoint * 100;
					int finalRes_cuttoff = res1
							/ QuestionNavigation.placement_Question_count;
					Fragment fragment = new LevelReviewScreen();
					bundle.putString("Levelcuttoff", "" + finalRes_cuttoff);
					bundle.putString("levelcount", ""
							+ QuestionNavigation.levelitem);
					fragment.setArguments(bundle);
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment, "plcementBack");
					ft.addToBackStack(fragment.getClass().getName());
					ft.commit();

				}

				else {
					// Passing the last level also ends the test with the same review screen;
					// levelitem was already advanced, so equality means no level is left.
					if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {

						// Question Result Screen.
						totalPoint = Constants.Total_levelpoint;
						int res1 = totalPoint * 100;
						int finalRes_cuttoff = res1
								/ QuestionNavigation.placement_Question_count;
						Fragment fragment = new LevelReviewScreen();
						bundle.putString("Levelcuttoff", "" + finalRes_cuttoff);
						bundle.putString("levelcount", ""
								+ QuestionNavigation.levelitem);
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame, fragment,
								"plcementBack");
						ft.addToBackStack(fragment.getClass().getName());
						ft.commit();

					} else {
						Log.e("test type Q4", "");
						try {
							
							// Passes questionCount, reset to 0 above, together with the stored
							// placement data.
							QuestionNavigation
								.isPlacementTestQuestion(
										getActivity(),
										SharedPrefrnceJalviVikOffline
												.getSharedPrefData(
														getActivity(),
														"PLACEMENT_TEST_DATA_STRING"),
										QuestionNavigation.questionCount,
										getActivity()
												.getSupportFragmentManager());

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			} else {
				try {
					// Mid-level, the incremented questionCount is passed with the stored placement
					// data.
					QuestionNavigation
							.isPlacementTestQuestion(
									getActivity(),
									SharedPrefrnceJalviVikOffline
											.getSharedPrefData(
													getActivity(),
													"PLACEMENT_TEST_DATA_STRING"),
									QuestionNavigation.questionCount,
									getActivity().getSupportFragmentManager());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the session on every resume once it has been marked ended.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		viewMain = null;
	}

}
