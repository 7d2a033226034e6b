/*
 * Shows a reading passage and then one multiple-choice question about it, picked by the
 * "quesNumber" argument from MyApplication's question list. setUpData first shows an intro layout
 * with the passage text loaded through AdaptiveDBHelper by passage id. The start button sets
 * isIntroPassageShown and switches to the question layout, and later setUpData calls on the same
 * instance go straight to that layout. Selecting, checking, recording, scoring and the 1600 ms
 * auto-advance work as in MCQTestHandler, but a wrong answer gets no suggestion. The maximize
 * button opens the passage again in a dialog. Number label placement and the direction marker
 * depend on the stored language prefix.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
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
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class PassageMCQHandler extends Fragment implements OnClickListener, OnRecycleItemClick {
	private View passageView, passageIntroLayout;
	private RecyclerView optionsListView;
	/**
	 * The "Language_prefix" preference, defaulting to "hi". Only "ur" turns on the
	 * direction-dependent layout in setUpData.
	 */
	private String selectedLang;
	private ProgressBar progressBar = null;
	private int quesNumber ;
	private Activity activity;
	private final Handler advanceHandler = new Handler();
	private MyApplication application=null;
	private ArrayList<LearnQuestionBean> lQuesList;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	private LearnQuesLangCrossRefBean refBean;
	private LearnQuesPsgCrssRef psgCrssRef;
	private MCQAdapter mcqAdapter;
	private TextView passageTxtView, rightQst_no,leftQst_no;
	
	private CustomTextView questionTxtView;
	private RelativeLayout passageQuesOptionLayout;
	private LinearLayout checkAnsLayout;
	private ILearnQuesTypeSecBtnClickListener iLearnQuesTypeSecBtnClickListener;
	private AdaptiveDBHelper adaptiveDBHelper;
	private RightAnswerdialog rightAnswerDialog;
	/**
	 * -1 means no option has been chosen. Reporting in this state makes the option lookup throw,
	 * which shows the error toast.
	 */
	private int userSelectedPos = -1;
	/**
	 * False until the start button is pressed. It is not reset, so it stays true for the rest of
	 * this instance's life.
	 */
	private boolean isIntroPassageShown ;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Unlike MCQTestHandler, the layout is inflated again on every onCreateView call.
		passageView = inflater.inflate(R.layout.passage_mcq_layout, container, false);
		activity = getActivity();
		setUpUI();
		return passageView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			iLearnQuesTypeSecBtnClickListener = (ILearnQuesTypeSecBtnClickListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	void setUpUI()  {
		application = MyApplication.getInstance();
		Typeface tface = application.getTypeface();
		selectedLang = PreferenceConnector.readString(getActivity(), "Language_prefix", "hi");
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(activity);
		captureAnalytics();
		rightAnswerDialog = new RightAnswerdialog(getActivity());
		progressBar = (ProgressBar) passageView.findViewById(R.id.progress_bar);
		rightQst_no = (TextView) passageView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) passageView.findViewById(R.id.questionNoLeft);
		passageQuesOptionLayout = (RelativeLayout) passageView.findViewById(R.id.passageQuesOptionLayout);
		passageIntroLayout = passageView.findViewById(R.id.passageIntroLayout);
		checkAnsLayout = (LinearLayout) passageView.findViewById(R.id.checkBtnLayout);
		optionsListView = (RecyclerView) passageView.findViewById(R.id.question_options_recycler);
		questionTxtView = (CustomTextView) passageView.findViewById(R.id.questionTxt);
		passageTxtView = (TextView) passageView.findViewById(R.id.passageTxt);
		passageTxtView.setMovementMethod(new ScrollingMovementMethod());
		// A static counter that goes up each time this fragment's view is set up.
		Constants.Quizze_count++;	
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
		optionsListView.setLayoutManager(mLayoutManager);
		optionsListView.setItemAnimator(new DefaultItemAnimator());

		//option selection listener. 
		passageView.findViewById(R.id.passageMaximizeBtn).setOnClickListener(this);
		passageView.findViewById(R.id.startQuestionBtn).setOnClickListener(this);
		passageView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
		passageView.findViewById(R.id.reportQuesLayout).setOnClickListener(this);
		checkAnsLayout.setOnClickListener(this);
		questionTxtView.setTypeface(tface);
		Bundle bundle = getArguments();
		int quesNumber = bundle.getInt("quesNumber", 0);
		setUpData(quesNumber);

	}
	private void captureAnalytics() {
		StaticMethods.captureDetailsFromFlurry("TestType_Five","TestType_Five", "start");
		MyApplication.getInstance().trackScreenView("Learn Test Passage Screen");
	}
	private void setChapterProgress(int quesnumber) {
		final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
		progressBar.post(new Runnable() {
			public void run() {
				progressBar.setProgress(comPer);
			}
		});
	}
		
	public void setUpData(int quesnumber) {
		// The check button is made visible here and again below, and it stays disabled until an
		// option is tapped.
		checkAnsLayout.setVisibility(View.VISIBLE);
		quesNumber = quesnumber;
		lQuesList = application.getLearnQList();
		// With a null or empty list, nothing is filled and no adapter is set, so mcqAdapter stays
		// null.
		if(lQuesList!=null&&lQuesList.size()!=0) {
			refBean = lQuesList.get(quesnumber).getRefBean();
			psgCrssRef = lQuesList.get(quesnumber).getPsgRefBean();
			quesOptList = lQuesList.get(quesnumber).getOptionList();
			try {
				resetFieldValues();
				setChapterProgress(quesnumber);
				checkAnsLayout.setEnabled(false);
				// The first question shows the passage intro. After the start button, the question
				// and options layout is shown directly.
				if(isIntroPassageShown) {
					passageQuesOptionLayout.setVisibility(View.VISIBLE);
					passageIntroLayout.setVisibility(View.GONE);
				}else {
					// The passage text is fetched from the database each time the intro is shown
					// and rendered as HTML.
					String psgTxt = adaptiveDBHelper.getPassageData(psgCrssRef.getPass_id());
					passageTxtView.setText(Html.fromHtml(psgTxt));
					passageQuesOptionLayout.setVisibility(View.GONE);
					passageIntroLayout.setVisibility(View.VISIBLE);
				}
				
				checkAnsLayout.setVisibility(View.VISIBLE);
				String questionNumber = "Q"+(quesnumber+1);
				rightQst_no.setText(questionNumber);
				leftQst_no.setText(questionNumber);
				String mainQues = refBean.getQues_Text();
				boolean isLTR = Engine.checkTextForLTR(mainQues);
				// Direction is only checked for "ur". There, left-to-right text gets the left
				// number label and a U+202A prefix, and right-to-left text gets the right label.
				// In every other language the left label is used and no marker is added.
				if (selectedLang.equalsIgnoreCase("ur")) {
					if (isLTR) {
						rightQst_no.setVisibility(View.GONE);
						leftQst_no.setVisibility(View.VISIBLE);
						questionTxtView.setGravity(Gravity.START);
						questionTxtView.setText("\u202a");
						questionTxtView.append(new SpannableMaker(getActivity(), questionTxtView).getUndrLnTxt(mainQues));
					} else {
						rightQst_no.setVisibility(View.VISIBLE);
						leftQst_no.setVisibility(View.GONE);
						questionTxtView.append(new SpannableMaker(getActivity(), questionTxtView).getUndrLnTxt(mainQues));
					}
				} else {
					rightQst_no.setVisibility(View.GONE);
					leftQst_no.setVisibility(View.VISIBLE);
					questionTxtView.append(new SpannableMaker(getActivity(), questionTxtView).getUndrLnTxt(mainQues));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Created outside the try block, so the options appear even if the text setup failed.
			mcqAdapter = new MCQAdapter(activity,quesOptList,this);
			optionsListView.setAdapter(mcqAdapter);
		}

	}

	private void resetFieldValues() {
		questionTxtView.setText("");
	}

	@Override
	public void onListItemClick(int position) {
		userSelectedPos = position;
		// Stores the choice, marks the tapped row in the adapter and then enables checking.
		mcqAdapter.refreshList(position);
		checkAnsLayout.setEnabled(true);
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
			case R.id.passageMaximizeBtn:
				showPassageDialog();
				break;
			case R.id.startQuestionBtn:
				// Sets the flag so later questions skip the intro, tells the host to enable its
				// check button, then swaps the intro layout for the question layout.
				isIntroPassageShown = true;
				iLearnQuesTypeSecBtnClickListener.onLearnQuesTypeSecButtonClick(BtnClickType.ENABLE_CHECK_BUTTON,null);
				passageIntroLayout.setVisibility(View.GONE);
				passageQuesOptionLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	public void onContinueButtonClick() {
		iLearnQuesTypeSecBtnClickListener.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION,null);
	}
	
	public void onReportButtonClick() {
		try {
			int ansPos = refBean.getAns_opsID();
			// Uses the answer id as a zero-based option index. A failure in any lookup, such as
			// userSelectedPos still being -1, shows a toast.
			String rightAnswer = quesOptList.get(ansPos).getOptionText();
			String question  = refBean.getQues_Text();
			String questionId = refBean.getQues_Id();
			String userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
			String questionType = lQuesList.get(quesNumber).getQuesType();
			ReportDialog.showReportQstDialog(rightAnswer,question,userAnswerSTr,questionId,"",questionType,null, iLearnQuesTypeSecBtnClickListener,activity);
		}catch (Exception e) {
			e.printStackTrace();
			Engine.showToast("Something went wrong. Please try again later.");
		}
		
	}
	
	public void onCheckButtonClick() {
		Engine.vibrate(activity);
		int ansPos = refBean.getAns_opsID();
		// The answer is right only when the tapped position equals the answer index. The check
		// button is disabled until a tap, so -1 does not normally reach this point.
		if(ansPos == userSelectedPos) {
			LearnTestSectionActivity.LEARN_SCORE +=1;
			checkAnsLayout.setVisibility(View.GONE);
			showRightAnswerDialogAndMove();
		}else {
			checkAnsLayout.setVisibility(View.GONE);
			// Passes a null suggestion, so the adapter shows only the right and wrong marks and
			// there is no scrolling.
			mcqAdapter.refreshListWithForWrongAnswer(ansPos,userSelectedPos,null);
		} 
		// Records the attempt for both outcomes, using the level and sublevel from the application
		// object.
		adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),application.getSublevelId(),refBean.getQues_Id(),userSelectedPos);
	}
	
	private void showRightAnswerDialogAndMove() {
		rightAnswerDialog.show("Right Answer!");
		// Plays the sound with the application context, and the delayed task stops it before
		// advancing.
		Engine.playWinnerSound(application);
		advanceHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips advancing if the fragment is no longer attached when the 1600 ms delay
				// ends.
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				onContinueButtonClick();
			}
		}, 1600);
	}
	
	
	/**
	 * Builds a new title-less dialog on each tap and fetches the passage text from the database
	 * again. Its maximize button only dismisses the dialog. This local TextView hides the
	 * fragment's passageTxtView field.
	 */
	private void showPassageDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.passage_text_dialog);
		dialog.findViewById(R.id.passageMaximizeDialogBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView passageTxtView = (TextView)dialog.findViewById(R.id.passageDialogTxtView);
		passageTxtView.setMovementMethod(new ScrollingMovementMethod());
		String psgTxt = adaptiveDBHelper.getPassageData(psgCrssRef.getPass_id());
		passageTxtView.setText(Html.fromHtml(psgTxt));
		dialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry timed event with the same name that captureAnalytics passes at start.
		FlurryAgent.endTimedEvent("TestType_Five");
	}


}
