/*
 * Shows one multiple-choice placement test question and scores the answer when Next is pressed.
 * onCreateView builds the screen from a JSON question passed in the "data" argument, and taps on
 * list rows record the chosen option. The Next handler then updates static counters in
 * QuestionNavigation and Constants that every question screen shares. When a level's questions are
 * used up, it either opens LevelReviewScreen or asks QuestionNavigation for the next question. A
 * choice must be tapped before Next is handled, because scoring reads the selected option's index.
 */
package com.jalvivik.app.placement.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.Learntest.adapter.LearnTestType1Adapter;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that acts as the click listener for the Next button and for the option rows, so it sees
 * both the selection and the submit.
 */
public class TestTypeOne extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private int ques_count;
	private int levlresult;
	public TextView nextBtn;

	ListView optionsListView;
	private TextView leftQst_no;
	ArrayList<HashMap<String, String>> list;
	private LearnTestType1Adapter adapter;

	ArrayList<LearnQuestionOptionBean> quesOptList;
	/* Right Answer Dialog.. */
	RightAnswerdialog ans_dialog;
	/* Wrong Answer dialog */
	WrongAnswerdialog wrng;
	int pos;

	String suggestion = "";
	private boolean tag = false;
	/**
	 * Index into quesOptList of the tapped option, with the header row already taken off; it stays
	 * -1 until a row is tapped.
	 */
	private int userSelectedPos = -1;
	Bundle bundle;
	private int totalPoint = 0;
	private int m;
	ModelAnswerreview beanreview;
	/**
	 * Correct option text, compared case-insensitively and after trimming against the chosen
	 * option's text when Next is pressed.
	 */
	String answer;
	String Question;
	String showanswer;
	String myanswer;
	String myanswershow = "";
	LoadingBar loadingBar;
	ToastCustom toastCustom;
	private TextView rightQst_no;
	private AdaptiveDBHelper adaptiveDBHelper;
	View viewMain;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated first because setUpUI looks up every widget through viewMain.
		viewMain = inflater.inflate(R.layout.test_type_1_layout, container, false);
		((MyApplication) getActivity().getApplication()).trackScreenView("Placement Test MCQ Screen");
		// This one Bundle later carries the score and level count to LevelReviewScreen.
		bundle = new Bundle();
		// The host activity must be HomeScreen or NewHomeScreen, or this call fails with a
		// ClassCastException.
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		toastCustom = new ToastCustom(getActivity());
		wrng = new WrongAnswerdialog(getActivity());
		ans_dialog = new RightAnswerdialog(getActivity());
		return viewMain;
	}

	private void setUpUI() {
		MyApplication application = (MyApplication) getActivity().getApplicationContext();
		Typeface typeface = application.getTypeface();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
		TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
		placementTestTV.setTypeface(typeface);
		placementTestTV.setText(getResources().getString(R.string.placement_test));
		placementTestTV.setGravity(Gravity.START);
		TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
		placementTestTVHI.setTypeface(typeface);
		ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
		seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.instruction_with_question_layout, null);
		// The header holds the instruction, the question and its number, and is added as a
		// non-selectable list header, so list positions are one higher than option indexes.
		headerView.setEnabled(false);
		TextView questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
		TextView question_txt = (TextView) headerView.findViewById(R.id.question_txt);
		question_txt.setTypeface(typeface);
		rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
		nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
		nextBtn.setTypeface(typeface);
		nextBtn.setOnClickListener(this);
		// Next starts disabled; the button is public and the adapter is given this fragment.
		nextBtn.setEnabled(false);
		nextBtn.setTypeface(application.getBtnTypeface());
		nextBtn.setText("Next");
		optionsListView = (ListView) viewMain.findViewById(R.id.optionsListView);
		optionsListView.setOnItemClickListener(this);
		optionsListView.addHeaderView(headerView, null, false);
		optionsListView.setAdapter(null);


		list = new ArrayList<HashMap<String, String>>();
		if (getArguments().getString("data") != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(getArguments().getString("data"));
				// Any exception while reading the JSON is printed, and the rest of this block is
				// skipped, but the adapter below is still attached.
				if (obj != null) {
					String hint = obj.optString("instruction", "");
					questionHintTV.append(Html.fromHtml(hint));
					boolean isLTRHint = Engine.checkTextForLTR(hint);
					// Only one of the two question-number labels is shown, on the side that
					// matches the instruction's text direction.
					if (isLTRHint) {
						rightQst_no.setVisibility(View.GONE);
						leftQst_no.setVisibility(View.VISIBLE);
					} else {
						rightQst_no.setVisibility(View.VISIBLE);
						leftQst_no.setVisibility(View.GONE);
					}
					// The shared count is zero-based, so a count of 0 shows "Q1".
					String questionNumber = "Q" + (QuestionNavigation.placement_Question_count + 1);
					rightQst_no.setText(questionNumber);
					leftQst_no.setText(questionNumber);
					LearnQuesLangCrossRefBean refBean = getQuesRefBean(obj);
					String mainQues = refBean.getQues_Text();
					quesOptList = getOptions(obj.getJSONArray("options"));
					// When tag replacement applies, the database helper returns one string: the
					// question, then '#', then the option texts joined by '@'. These overwrite the
					// question and each option in order.
					if (Engine.checkForTagReplacement(refBean, quesOptList)) {
						String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
						String[] quesAnsArry = qusAndOptionStr.split("#");
						mainQues = quesAnsArry[0];
						String[] optionArry = quesAnsArry[1].split("@");
						for (int i = 0; i < optionArry.length; i++) {
							quesOptList.get(i).setOptionText(optionArry[i]);
						}
					}
					if (Engine.checkTextForLTR(mainQues)) {
						question_txt.setGravity(Gravity.LEFT);
						// U+202A is the Unicode left-to-right embedding mark; it starts the text
						// so that left-to-right questions are laid out that way.
						question_txt.setText("\u202A");
						question_txt.append(new SpannableMaker(getActivity(), question_txt).getUndrLnTxt(mainQues));
					} else {
						question_txt.append(new SpannableMaker(getActivity(), question_txt).getUndrLnTxt(mainQues));
					}
					Question = mainQues;

					list = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < obj.getJSONArray("options").length(); i++) {

						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("title", obj.getJSONArray("options").getString(i));
						hMap.put("isTrue", "false");
						list.add(hMap);
					}
					// The "answer" field is an index into the options; its default of -1, or any
					// index out of range, throws here and is caught below.
					answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
					showanswer = answer;
					suggestion = refBean.getSuggetion();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter = new LearnTestType1Adapter(getActivity(), quesOptList, this, optionsListView);
		optionsListView.setAdapter(adapter);
	}

	/**
	 * Builds one option bean per JSON object, filling missing fields with "" or -1. If an element
	 * is not an object, the loop stops and the options read so far are returned.
	 */
	private ArrayList<LearnQuestionOptionBean> getOptions(JSONArray array) {
		ArrayList<LearnQuestionOptionBean> list = new ArrayList<LearnQuestionOptionBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject optObj = array.getJSONObject(i);
				int almstCrt = optObj.optInt("is_almost_correct", -1);
				String optionTxt = optObj.optString("text", "");
				String suggestion = optObj.optString("suggestion", "");
				String almstCrtsuggestion = optObj.optString("almost_correct_suggestion", "");
				String tagReplaceLang = optObj.optString("answer_tag_replacement_language", "");
				LearnQuestionOptionBean questionOptionBean = new LearnQuestionOptionBean();
				questionOptionBean.setOptionText(optionTxt);
				questionOptionBean.setSuggeion(suggestion);
				questionOptionBean.setAlmostCorrect(almstCrt);
				questionOptionBean.setAlmostCorrectSugge(almstCrtsuggestion);
				questionOptionBean.setIs_asses_head_1_correct("");
				questionOptionBean.setIs_asses_head_2_correct("");
				questionOptionBean.setIs_asses_head_3_correct("");
				questionOptionBean.setIs_asses_head_4_correct("");
				questionOptionBean.setIs_asses_head_5_correct("");
				questionOptionBean.setTagReplaceLang(tagReplaceLang);

				list.add(questionOptionBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies the question-level JSON fields into a bean; q_id fills both the id and the unique id,
	 * and a missing answer index becomes -1.
	 */
	private LearnQuesLangCrossRefBean getQuesRefBean(JSONObject quesObj) {
		LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();
		String q_type = quesObj.optString("q_type", "");
		String q_id = quesObj.optString("q_id", "");
		String question = quesObj.optString("question", "");
		String instruction = quesObj.optString("instruction", "");
		String suggetion = quesObj.optString("suggestion", "");
		String tag_repl_lang = quesObj.optString("question_tag_replacement_language", "");
		int answerPos = quesObj.optInt("answer", -1);
		refBean.setAns_opsID(answerPos);
		refBean.setQues_Id(q_id);
		refBean.setQues_Text(question);
		refBean.setQues_Ttl(instruction);
		refBean.setSuggetion(suggetion);
		refBean.setQuesUniq_Id(q_id);
		refBean.setStatus(0);
		refBean.setTag_replace_lang(tag_repl_lang);
		return refBean;
	}

	private void setupActionBar() {
		ActionBar actionBar = null;
		if (getActivity() instanceof HomeScreen) {
			actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
		} else {
			actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
		}
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);

		}

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.nextBtn:
				// Expects onItemClick to have set userSelectedPos; at -1 this get throws.
				myanswer = quesOptList.get(userSelectedPos).getOptionText();
				// A review entry is recorded, and the answer scored, only when a "Qtype" argument
				// is present.
				if (getArguments().getString("Qtype") != null) {
					beanreview = new ModelAnswerreview();
					beanreview.setQtype(getArguments().getString("Qtype"));
					beanreview.setAnswer(showanswer);
					beanreview.setQuestion(Question);
					Constants.que_count = Constants.que_count + 1;
					beanreview.setQues_count(Constants.que_count);
					// A correct answer adds one to the level's right count, the level points and
					// the running total; a wrong one stores the chosen text for the review list.
					if (answer != null && answer.trim().equalsIgnoreCase(myanswer.trim())) {
						QuestionNavigation.levelrightanswer_count = QuestionNavigation.levelrightanswer_count + 1;
						QuestionNavigation.levelpoint = QuestionNavigation.levelpoint + 1;
						Constants.Total_levelpoint = Constants.Total_levelpoint + 1;
						beanreview.setWronganswer(null);
					} else {
						myanswershow = quesOptList.get(userSelectedPos).getOptionText();
						beanreview.setWronganswer(myanswershow);
					}
					Constants.arrayAnswerreview.add(beanreview);

				}
				// Both counters advance on every Next: questionCount is reset at the end of each
				// level, while placement_Question_count keeps running across levels.
				QuestionNavigation.questionCount = QuestionNavigation.questionCount + 1;
				QuestionNavigation.placement_Question_count = QuestionNavigation.placement_Question_count + 1;
				if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {
					QuestionNavigation.levelitem = QuestionNavigation.levelitem + 1;
					// The level score is a whole-number percentage; for example, 3 points over 5
					// questions gives 300 / 5 = 60.
					int levelPoints = QuestionNavigation.levelpoint * 100;
					levlresult = levelPoints / QuestionNavigation.levelquestioncount;
					QuestionNavigation.levelpoint = 0;
					QuestionNavigation.questionCount = 0;
					// A level score below the cutoff ends the test; with a cutoff of 70, a score
					// of 60 opens the review. Scores are integers, so 2 of 3 gives 66.
					if (QuestionNavigation.leveltotal_cutoff > levlresult) {

						totalPoint = Constants.Total_levelpoint;
						// The overall score is the running total over every question answered so
						// far, as an integer percentage; for example, 7 right out of 10 gives 70.
						int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
						Fragment fragment = new LevelReviewScreen();
						bundle.putString("Levelcuttoff", "" + points);
						bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// The review screen replaces the content frame and goes on the back stack,
						// so Back returns to this question.
						ft.replace(R.id.content_frame, fragment, "plcementBack");
						ft.addToBackStack(fragment.getClass().getName());
						ft.commit();
					} else if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
						totalPoint = Constants.Total_levelpoint;
						int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
						Fragment fragment = new LevelReviewScreen();
						bundle.putString("Levelcuttoff", "" + points);
						bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.content_frame, fragment, "plcementBack");
						ft.addToBackStack(fragment.getClass().getName());
						ft.commit();
					} else {
						try {
							// Otherwise the next level's first question is loaded from the stored
							// placement data, starting at the freshly reset questionCount of 0.
							QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"),
									QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					try {
						// Mid-level, the next question is loaded at the current questionCount,
						// which was just advanced.
						QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"),
								QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
		}
	}



	public void onResume() {
		super.onResume();

		// Restarts the app's session through the database helper if it ended while this screen was
		// in the background.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		// Drops the reference to the inflated layout so the fragment no longer holds it after
		// destruction.
		viewMain = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the header row are ignored, so only option rows change the selection.
		if (position < optionsListView.getHeaderViewsCount()) {
			return;
		}
		// One is taken off for the single header, so the row index matches the option index in
		// quesOptList; the adapter is then told which row to show as selected.
		userSelectedPos = position - 1;
		adapter.refreshList(position - 1);
	}
}
