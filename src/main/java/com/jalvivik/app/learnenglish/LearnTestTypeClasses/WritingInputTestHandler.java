/*
 * A fragment that shows one free-text writing question from the application's learn question list,
 * checks the typed answer against that question's options, records the outcome through
 * AdaptiveDBHelper and hands control back to the host activity. setUpUI binds the views and
 * listeners, then setUpData loads the question at the "quesNumber" argument and stores the
 * expected answer and the case-ignore flag. Typing enables the check button through the
 * TextWatcher callbacks. onCheckButtonClick tries an exact match first, then a punctuation- and
 * case-insensitive match when the flag is "1", and otherwise reveals the expected answer. A
 * correct answer posts a delayed advance on advanceHandler, which the continue button cancels
 * before asking the host for the next question.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ReportDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class WritingInputTestHandler extends Fragment implements View.OnClickListener,TextWatcher
{
	private View writingInputView;
	private TextView questionTV, rightQst_no, leftQst_no,questionHintTV;
	private EditText userInputEdtTxt,suggetionEdtTxt;
	private RelativeLayout suggetionLayout;
	private View reportAndContinueLayout;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	/**
	 * selectedLang comes from preferences with "hi" as the default; answer holds the text of the
	 * option at Ans_opsID and is shown in the suggestion box after a wrong attempt.
	 */
	private String selectedLang = "",answer = "";
	/**
	 * Only the value "1" enables the lenient comparison in checkForAlmostCorrectAns.
	 */
	private  String is_Case_Ignore;
	private Activity activity;
	private AdaptiveDBHelper adaptiveDBHelper = null;
	private ProgressBar progressBar=null;
	private ImageButton checkUserAnsBtn;
	private MyApplication app=null;
	private RightAnswerdialog rightAnswerDialog;
	boolean is_Attempted=false;
	/**
	 * Index of the shown question in lQuesList; onReportButtonClick reads it back to get the
	 * question type.
	 */
	private int quesNumber;
	private String userAnswer;
	private ArrayList<LearnQuestionBean> lQuesList;
	private LearnQuesLangCrossRefBean refBean;
	/**
	 * Holds the delayed auto-advance posted after a right answer, so the continue button can
	 * cancel it and the host is not told to move on twice.
	 */
	private final Handler advanceHandler = new Handler();


	/**
	 * Assigned in onAttach from the host context and used for next-question and report callbacks.
	 */
	ILearnQuesTypeSecBtnClickListener iLearnQuesTypeSecBtnClickListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		writingInputView = inflater.inflate(R.layout.writing_input_test_handler_layout, container, false);
		setUpUI();
		return writingInputView;
	}

	/**
	 * The views must be found and their listeners attached before setUpData runs, because
	 * setUpData writes into them. Each call also increments the shared Constants.Quizze_count.
	 */
	void setUpUI() {
		activity = getActivity();
		app = MyApplication.getInstance();
		Typeface typeface = app.getTypeface();

		selectedLang = PreferenceConnector.readString(getActivity(),"Language_prefix","hi");
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(app);
		captureAnalytics();
		rightAnswerDialog=new RightAnswerdialog(getActivity());
		Constants.Quizze_count++;
		suggetionLayout=(RelativeLayout)writingInputView.findViewById(R.id.suggetionLayout);
		checkUserAnsBtn = (ImageButton) writingInputView.findViewById(R.id.checkUserAnsBtn);
		userInputEdtTxt = (EditText) writingInputView.findViewById(R.id.userInputEdiTTxt);
		suggetionEdtTxt = (EditText) writingInputView.findViewById(R.id.suggestionEdtTxt);
		progressBar = (ProgressBar) writingInputView.findViewById(R.id.progress_bar);
		rightQst_no = (TextView) writingInputView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) writingInputView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) writingInputView.findViewById(R.id.questionHintTV);
		questionTV = (TextView) writingInputView.findViewById(R.id.question_txt);

		reportAndContinueLayout = writingInputView.findViewById(R.id.reportAndContinueLayout);
		questionHintTV.setTypeface(typeface);
		questionTV.setTypeface(typeface);
		writingInputView.findViewById(R.id.reportQuesLayout).setOnClickListener(this);
		writingInputView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
		checkUserAnsBtn.setOnClickListener(this);
		userInputEdtTxt.addTextChangedListener(this);


		// The arguments bundle must be present; a missing key falls back to the first question,
		// index 0.
		int quesNumber = getArguments().getInt("quesNumber", 0);
		setUpData(quesNumber);
	}

	private void setChapterProgress(int quesnumber) {
		final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
		progressBar.post(new Runnable() {
			public void run() {
				progressBar.setProgress(comPer);
			}
		});
	}

	private void captureAnalytics() {
		StaticMethods.captureDetailsFromFlurry("TestType_Two", "TestType_Two", "start");
		((MyApplication) activity.getApplication()).trackScreenView("Learn Test Writing Screen");
	}

	/**
	 * The list lookups sit outside the try block, so an out-of-range index throws to the caller.
	 * Failures inside the block are only printed and can leave the screen partly filled.
	 */
	public void setUpData(int quesnumber) {
		this.quesNumber=quesnumber;
		lQuesList=app.getLearnQList();
		this.refBean =lQuesList.get(quesnumber).getRefBean();
		quesOptList = lQuesList.get(quesnumber).getOptionList();
		try {
			// The hint and question are added with append, so they must be cleared first or text
			// from the previous question would pile up.
			resetFieldValues();
			setChapterProgress(quesnumber);
			String hint = refBean.getQues_Ttl();
			questionHintTV.append(hint);
			boolean isLTRHint = Engine.checkTextForLTR(hint);
			// Left-to-right hint text puts the question number on the left label; any other text
			// puts it on the right.
			if (isLTRHint) {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);
			} else {
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
			}
			// Numbering is 1-based, so index 0 shows "Q1".
			String questionNumber = "Q" + (quesnumber + 1);
			rightQst_no.setText(questionNumber);
			leftQst_no.setText(questionNumber);
			String mainQues = refBean.getQues_Text();
			// When tag replacement applies, the formatted string has the form
			// "question#opt@opt...". The part before '#' replaces the question, and the
			// '@'-separated parts overwrite the option texts by position. For example, "A#x@y"
			// gives question "A", with options 0 and 1 set to "x" and "y".
			if(Engine.checkForTagReplacement(refBean,quesOptList)){
				String[] quesAnsArry = adaptiveDBHelper.getformattedQuestion(app, mainQues, quesOptList,
						refBean.getTag_replace_lang()).split("#");
				mainQues = quesAnsArry[0];
				String[] optionArry = quesAnsArry[1].split("@");
				for(int i=0;i<optionArry.length;i++){
					quesOptList.get(i).setOptionText(optionArry[i]);
				}
			}
			boolean isLTR= Engine.checkTextForLTR(mainQues);
			if(selectedLang.equalsIgnoreCase("ur")){
				if(isLTR){
					questionTV.append(new SpannableMaker(getActivity(),questionTV).getUndrLnTxt(mainQues));
				}else{
					questionTV.append(new SpannableMaker(getActivity(),questionTV).getUndrLnTxt(mainQues));
				}
			}else{
				questionTV.append(new SpannableMaker(getActivity(),questionTV).getUndrLnTxt(mainQues));
			}
			// This is read after any replacement, so the expected answer reflects the rewritten
			// option text.
			answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
			is_Case_Ignore = refBean.getIsIgnore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the input to an editable black field with its normal border, keeps the check button
	 * disabled until text is typed, and hides the continue/report row and the suggestion box.
	 */
	private void resetFieldValues() {
		userInputEdtTxt.setText("");
		reportAndContinueLayout.setVisibility(View.GONE);
		userInputEdtTxt.setTextColor(ContextCompat.getColor(app, R.color.Black));
		userInputEdtTxt.setEnabled(true);
		userInputEdtTxt.setBackgroundResource(R.drawable.new_edittext_border);
		checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_disable_icon);
		checkUserAnsBtn.setEnabled(false);
		suggetionLayout.setVisibility(View.GONE);
		suggetionEdtTxt.setText("");
		questionHintTV.setText("");
		questionTV.setText("");
	}

	/**
	 * The host must implement the listener interface; otherwise a ClassCastException naming the
	 * context is thrown.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host receives the button click events through this listener
			this.iLearnQuesTypeSecBtnClickListener = (ILearnQuesTypeSecBtnClickListener) context;
		} catch (ClassCastException e) {
			// The hosting activity
			// must implement the ILearnQuesTypeSecBtnClickListener interface
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// The pending auto-advance is removed first, so a right answer followed by a quick tap
			// advances only once.
			case R.id.countinueToNextLayout:
				advanceHandler.removeCallbacksAndMessages(null);
				resetFieldValues();
				onContinueButtonClick();
				break;
			case R.id.checkUserAnsBtn:
				onCheckButtonClick();
				break;
			case R.id.reportQuesLayout:
				onReportButtonClick();
				break;
			default:
				break;
		}
	}

	/*
	Use to handle check button click
	 */
	public void onCheckButtonClick(){
		// The check button is disabled at once to block a second submission. The report/continue
		// row appears for every outcome.
		is_Attempted=true;
		checkUserAnsBtn.setEnabled(false);
		reportAndContinueLayout.setVisibility(View.VISIBLE);
		Engine.vibrate(activity);
		userAnswer=userInputEdtTxt.getText().toString().trim();
		if(!checkCorrect()){
				// Lenient matching runs only when the flag is "1"; otherwise the value is -1 and
				// the answer counts as wrong. A lenient match records the matched option index
				// instead of Ans_opsID.
				int almsCorrevrPos=is_Case_Ignore.equals("1")?checkForAlmostCorrectAns():-1;
				if(almsCorrevrPos!=-1){
					LearnTestSectionActivity.LEARN_SCORE+=1.0F;
					adaptiveDBHelper.insertNewSyncQuestion(app.getLevelId(), app.getSublevelId(), refBean.getQues_Id(), almsCorrevrPos);
					checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_tick);
					showrightAnswerDialogAndMove();
				}else{
					// A wrong answer is recorded with -1, the expected answer is revealed, and the
					// input is marked red.
					adaptiveDBHelper .insertNewSyncQuestion(app.getLevelId(), app.getSublevelId(), refBean.getQues_Id(), -1);
					suggetionLayout.setVisibility(View.VISIBLE);
					suggetionEdtTxt.setText(answer);
					checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_cross);
					userInputEdtTxt.setBackgroundResource(R.drawable.edit_txt_bg_red_border);
					userInputEdtTxt.setTextColor(ContextCompat.getColor(app, R.color.Red));
				}
		}
		userInputEdtTxt.setEnabled(false);
	}

	/*
	Use to handle report button click
	 */
	public void onReportButtonClick() {
		// Sends the expected answer, the unformatted question text, the typed text, the id and the
		// question type to the report dialog. Any exception shows a toast instead.
		try {
			int ansPos = refBean.getAns_opsID();
			String rightAnswer = quesOptList.get(ansPos).getOptionText();
			String question = refBean.getQues_Text();
			String questionId = refBean.getQues_Id();
			String userAnswerSTr=userInputEdtTxt.getText().toString().trim();
			String questionType = lQuesList.get(quesNumber).getQuesType();
			ReportDialog.showReportQstDialog(rightAnswer, question, userAnswerSTr, questionId, "", questionType, null, iLearnQuesTypeSecBtnClickListener,activity);
		} catch (Exception e) {
			e.printStackTrace();
			Engine.showToast("Something went wrong. Please try again later.");
		}
	}

	/*
	Use to handle Continue button click
	 */
	public void onContinueButtonClick(){
		// Passes NEXT_QUESTION with no payload; the host decides what comes next.
		iLearnQuesTypeSecBtnClickListener.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION,null);
	}

	/*
	Use to check whether the user answer exactly matches one of the options.
	 */
	public boolean checkCorrect(){
		boolean isCorrect = false;
		for(int i=0;i<quesOptList.size();i++){
			String answere_check = quesOptList.get(i).getOptionText();
			if (answere_check.trim().equals(userAnswer)) {
				isCorrect =true;
				adaptiveDBHelper .insertNewSyncQuestion(app.getLevelId(), app.getSublevelId(), refBean.getQues_Id(), refBean.getAns_opsID());
				checkUserAnsBtn.setBackgroundResource(R.drawable.new_icons_tick);
				LearnTestSectionActivity.LEARN_SCORE+=1.0F;
				showrightAnswerDialogAndMove();
				break;
			}
		}
		return isCorrect;
	}

	/*
	Use to show right answer dialog and move to the next question
	 */
	private void showrightAnswerDialogAndMove() {
		// After 1600 ms the runnable stops the sound and advances, unless the fragment has been
		// detached and getActivity returns null.
		rightAnswerDialog.show("Right Answer!");
		Engine.playWinnerSound(activity);
		advanceHandler.postDelayed(new Runnable() {
			public void run() {
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				onContinueButtonClick();
			}
		}, 1600);
	}

	/*
	Use to check for included punctuation user ans is correct or not.
	If it is correct then will return the position of the correct ans
	 */
	private int checkForAlmostCorrectAns() {
		// Both strings are stripped with Engine.removePunctuation and compared ignoring case. The
		// first matching option's index is returned, or -1 when none match.
		int isAlmostCrt=-1;
		for(int i=0;i<quesOptList.size();i++){
			String optTxt=quesOptList.get(i).getOptionText();
			optTxt=Engine.removePunctuation(optTxt);
			String userTxt = Engine.removePunctuation(userAnswer);

			if(optTxt.equalsIgnoreCase(userTxt)){
				isAlmostCrt=i;
				break;
			}
		}
		return isAlmostCrt;
	}

	@Override
	public void onStop() {
		// Ends the Flurry timed event named "TestType_Two" when the fragment stops.
		super.onStop();
		FlurryAgent.endTimedEvent("TestType_Two");
	}

	/*
	Below three overrides methods are for the implementation of TextWatcher
	*/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * The raw text length decides whether the check button is enabled, so whitespace-only input
	 * enables it. For example, "  " enables the button, and the trimmed answer "" is what gets
	 * compared.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length()>0){
			checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_icon);
			checkUserAnsBtn.setEnabled(true);
		}else{
			checkUserAnsBtn.setBackgroundResource(R.drawable.new_send_disable_icon);
			checkUserAnsBtn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {


	}
}
