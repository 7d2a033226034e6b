/*
 * Shows one multiple-choice question, picked by the "quesNumber" argument from the question list
 * held by MyApplication. onCreateView inflates the layout once, then setUpUI wires the views and
 * calls setUpData, which fills the hint, question number, question text and options adapter.
 * Tapping an option stores its position and enables the check button. onCheckButtonClick compares
 * that position with the answer index, adds to the static score and records the attempt. A right
 * answer posts an automatic NEXT_QUESTION after 1600 ms on advanceHandler, and the continue button
 * cancels that post before sending NEXT_QUESTION itself. The host activity must implement
 * ILearnQuesTypeSecBtnClickListener, which onAttach enforces.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ReportDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.learntestadapters.MCQAdapter;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MCQTestHandler extends Fragment implements OnClickListener, OnRecycleItemClick {
	private View mcqView;
	/**
	 * Holds the delayed auto-advance so the continue button can cancel it and NEXT_QUESTION is not
	 * sent twice.
	 */
	private final Handler advanceHandler = new Handler();
	private TextView questionHintTV = null,leftQst_no,rightQst_no;
	private CustomTextView questionTxtView = null;
	private RecyclerView mRecyclerView;
	private ProgressBar progressBar = null;
	private int quesNumber ;
	private Activity activity;
	private ArrayList<LearnQuestionBean> lQuesList;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	private LearnQuesLangCrossRefBean refBean;
	/**
	 * Starts at 0, so the report button reads option 0 as the user's answer if no option has been
	 * tapped yet.
	 */
	private int userSelectedPos = 0;
	private MyApplication application=null;
	private MCQAdapter mcqAdapter;
	private RightAnswerdialog rightAnswerDialog;
	private AdaptiveDBHelper adaptiveDBHelper;
	private LinearLayout checkAnsLayout;
	private ILearnQuesTypeSecBtnClickListener iLearnQuesTypeSecBtnClickListener;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept and reused, but setUpUI still runs on every call, so listeners
		// are set again and the data is reloaded.
		if(mcqView == null) {
			mcqView = inflater.inflate(R.layout.mcq_fragment_layout, container, false);
		}
		activity = getActivity();
		setUpUI();
		return mcqView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Attaching fails here with a ClassCastException if the host does not implement the
			// listener interface.
			iLearnQuesTypeSecBtnClickListener = (ILearnQuesTypeSecBtnClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	void setUpUI()  {
		application = MyApplication.getInstance();
		Typeface typeface = application.getTypeface();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
		rightAnswerDialog = new RightAnswerdialog(activity);
		captureAnalytics();
		checkAnsLayout = (LinearLayout) mcqView.findViewById(R.id.checkBtnLayout);
		progressBar = (ProgressBar) mcqView.findViewById(R.id.progress_bar);
		rightQst_no = (TextView) mcqView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) mcqView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) mcqView.findViewById(R.id.questionHintTV);
		questionTxtView = (CustomTextView) mcqView.findViewById(R.id.question_txt);
		mRecyclerView = (RecyclerView) mcqView.findViewById(R.id.question_recycler);
		// use a linear layout manager
		mRecyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		questionTxtView.setTypeface(typeface);
		mcqView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
		mcqView .findViewById(R.id.reportQuesLayout).setOnClickListener(this);
		checkAnsLayout.setOnClickListener(this);
		questionHintTV.setTypeface(typeface);
		questionHintTV.setClickable(false);
		questionHintTV.setEnabled(false);
		Bundle bundle = getArguments();
		// This local variable hides the field; setUpData assigns the field. A missing key gives
		// question 0.
		int quesNumber = bundle.getInt("quesNumber", 0);
		setUpData(quesNumber);
	}

	private void setChapterProgress(int quesnumber) {
		// The percentage comes from the list size and the current index, and it is posted so the
		// progress bar is updated on its own message queue.
		final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
		progressBar.post(new Runnable() {
			public void run() {
				progressBar.setProgress(comPer);
			}
		});
	}
	
	private void captureAnalytics() {
		StaticMethods.captureDetailsFromFlurry("TestType_One","TestType_One", "start");
		((MyApplication)activity.getApplication()).trackScreenView("Learn Test MCQ Screen");
	}

	public void setUpData(int quesnumber) {
		quesNumber = quesnumber;
		lQuesList = application.getLearnQList();
		// There is no bounds check: an index outside the list throws here, before the try block.
		refBean = lQuesList.get(quesnumber).getRefBean();
		quesOptList = lQuesList.get(quesnumber).getOptionList();
		try {
			resetFieldValues();
			setChapterProgress(quesnumber);
			// The check button is shown but stays disabled until onListItemClick enables it.
			checkAnsLayout.setVisibility(View.VISIBLE);
			checkAnsLayout.setEnabled(false);

			String hint = refBean.getQues_Ttl();
			// The hint is appended after resetFieldValues has cleared it, and the HTML in the
			// title string is rendered.
			questionHintTV.append(Html.fromHtml(hint));
			boolean isLTRHint = Engine.checkTextForLTR(hint);
			// The direction of the hint decides which number label is shown: left-to-right hint
			// text uses the left label, otherwise the right label.
			if (isLTRHint) {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);
			}else {
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
			}
			String questionNumber = "Q"+(quesnumber+1);
			rightQst_no.setText(questionNumber);
			leftQst_no.setText(questionNumber);
			String mainQues = refBean.getQues_Text();
			if (Engine.checkForTagReplacement(refBean, quesOptList)) {
				String quesAns = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
				// The helper returns the question and the options as one string split by "#", with
				// options split by "@". For example, "Fill it#a@b@c" gives the question "Fill it"
				// and option texts a, b and c at indexes 0 to 2. If there are more pieces than
				// options, an exception is thrown and caught below.
				String[] quesAnsArry = quesAns.split("#");
				mainQues = quesAnsArry[0];
				String[] optionArry = quesAnsArry[1].split("@");
				for (int i = 0; i < optionArry.length; i++) {
					quesOptList.get(i).setOptionText(optionArry[i]);
				}
			}
			boolean isLTR = Engine.checkTextForLTR(mainQues);
			if (isLTR) {
				questionTxtView.setGravity(Gravity.START);
				// Left-to-right text is prefixed with U+202A (left-to-right embedding) so it stays
				// left-to-right; right-to-left text gets no marker.
				questionTxtView.setText("\u202a");
				questionTxtView.append(new SpannableMaker(activity, questionTxtView).getUndrLnTxt(mainQues));
			} else {
				questionTxtView.append(new SpannableMaker(activity, questionTxtView).getUndrLnTxt(mainQues));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Built outside the try block, so the options adapter is set even when the text setup
		// fails.
		mcqAdapter = new MCQAdapter(activity,quesOptList,this);
		mRecyclerView.setAdapter(mcqAdapter);
	}

	private void resetFieldValues() {
		questionHintTV.setText("");
		questionTxtView.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countinueToNextLayout:
			advanceHandler.removeCallbacksAndMessages(null);
			onContinueButtonClick();
			break;
		case R.id.reportQuesLayout:
			onReportButtonClick();
			break;
		case R.id.checkBtnLayout:
			onCheckButtonClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onListItemClick(int position) {
		// Stores the choice, enables checking and lets the adapter mark the tapped row.
		userSelectedPos = position;
		checkAnsLayout.setEnabled(true);
		mcqAdapter.refreshList(position);
	}
	
	private void showrightAnswerDialogAndMove() {
		rightAnswerDialog.show("Right Answer!");
		Engine.playWinnerSound(activity);
		advanceHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed task can run after the fragment has left its activity; it then
				// returns without advancing.
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				onContinueButtonClick();
			}
		}, 1600);
	}

	public void onReportButtonClick() {
		try {
			int ansPos = refBean.getAns_opsID();
			// The answer id is used directly as a zero-based index into the option list. An
			// out-of-range index or other failure shows a toast instead.
			String rightAnswer = quesOptList.get(ansPos).getOptionText();
			String question  = refBean.getQues_Text();
			String questionId = refBean.getQues_Id();
			String userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
			String questionType = lQuesList.get(quesNumber).getQuesType();
			ReportDialog.showReportQstDialog(rightAnswer, question, userAnswerSTr, questionId,"", questionType,null, iLearnQuesTypeSecBtnClickListener,activity);
		}catch (Exception e) {
			e.printStackTrace();
			Engine.showToast("Something went wrong. Please try again later.");
		}

	}
	
	public void onContinueButtonClick() {
		iLearnQuesTypeSecBtnClickListener.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION, null);
	}

	public void onCheckButtonClick() {
		Engine.vibrate(activity);
		int ansPos = refBean.getAns_opsID();
		// The answer is right only when the tapped position equals the answer index. LEARN_SCORE
		// is a static counter on the activity class.
		if(ansPos == userSelectedPos) {
			LearnTestSectionActivity.LEARN_SCORE +=1;
			checkAnsLayout.setVisibility(View.GONE);
			showrightAnswerDialogAndMove();
		}else {
			checkAnsLayout.setVisibility(View.GONE);
			// The option's own suggestion is preferred; when it is null or blank, the
			// question-level suggestion is used.
			String suggetion = quesOptList.get(userSelectedPos).getSuggeion();
			if((suggetion==null||suggetion.trim().length()==0)&&refBean!=null)
				suggetion = refBean.getSuggetion();
			mcqAdapter.refreshListWithForWrongAnswer(ansPos,userSelectedPos,suggetion);
			if(suggetion!=null&&suggetion.length()>0) {
				RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
				// Scrolls toward the end of the options list, but only when there is a suggestion
				// to show.
				layoutManager.smoothScrollToPosition(mRecyclerView, null, mcqAdapter.getItemCount());
			}
		}
		// Runs for both right and wrong answers, storing the level, sublevel, question id and
		// chosen position.
		adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),application.getSublevelId(),refBean.getQues_Id(),userSelectedPos);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event with the same name that captureAnalytics passes at start.
		FlurryAgent.endTimedEvent("TestType_One");
	}
}
