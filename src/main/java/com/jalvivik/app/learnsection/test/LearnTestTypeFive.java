/*
 * A fragment that shows one passage-based multiple-choice question. The question is taken from the
 * application's learn question list at the index passed in the "quesNumber" argument. setUpUI
 * fills a non-selectable list header with the hint, question text and passage, then attaches the
 * option adapter. Item clicks record the chosen option index, and the button click compares that
 * index with the reference answer, stores the result through the database helper and shows a right
 * or wrong dialog. Both dialog paths end in moveToNextQues, and onStop writes sublevel progress
 * only after an answer has been checked.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.Learntest.adapter.LearnTestType1Adapter;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.AlmostCorrectDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class LearnTestTypeFive extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    View viewMain;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private ArrayList<LearnQuestionBean> lQuesList;
    private String levelname;
    String sublevel;
    private LearnQuesLangCrossRefBean refBean;
    private TextView leftQst_no, rightQst_no;
    String questionSTr, userAnswerSTr, rightAnswerSTr, optionsSTr, qIdSTr;
    public TextView nextBtn;
    String myanswer;
    /**
     * Set true only in onClick once the answer is checked; onStop reads it to decide whether
     * sublevel progress is written.
     */
    boolean is_check = false;
    String answer = "";
    String suggestion = "";
    private RightAnswerdialog rightAnswerDialog;
    private WrongAnswerdialog worngAnswerDialog;
    private AlmostCorrectDialog almostCorrectDialog;
    private LearnTestType1Adapter adapter;
    ListView optionsListView;
    private AdaptiveDBHelper adaptiveDBHelper;
    private LearnQuesPsgCrssRef psgCrssRef;

    String Q_id;
    String Question, questionType = "PassageMCQ";

    MyApplication application = null;
    /**
     * Zero-based index into lQuesList; it picks the shown question, builds the "Q" label and sets
     * the next index used for navigation.
     */
    private int quesnumber = -1;
    /**
     * Zero-based option index, or -1 until an option is tapped; onItemClick sets it by subtracting
     * the header row from the list position.
     */
    private int userSelectedPos = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // viewMain and activity must be set before setupActionBar and setUpUI run, because both
        // read them.
        viewMain = inflater.inflate(R.layout.test_type_5_layout, container, false);
        activity = getActivity();
        is_check = false;
        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        StaticMethods.captureDetailsFromFlurry("TestType_Five", "TestType_Five", "start");
        ((MyApplication) getActivity().getApplication()).trackScreenView("Learn Test Passage Screen");

        // The dialogs are built after setUpUI, so they exist before any click can reach onClick.
        worngAnswerDialog = new WrongAnswerdialog(getActivity());
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        almostCorrectDialog = new AlmostCorrectDialog(getActivity());
        return viewMain;
    }

    private void setUpUI() {
        application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = null;
        typeface = application.getTypeface();
        String selectedLang = application.getSelectedLang();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        // getInt returns 0 when the key is absent, so a missing argument shows the first question.
        quesnumber = getArguments().getInt("quesNumber");

        lQuesList = application.getLearnQList();
        // On a null or empty list, setup stops here, leaving the header, options and button
        // unconfigured.
        if (lQuesList == null || lQuesList.size() == 0) {
            return;
        }

        refBean = lQuesList.get(quesnumber).getRefBean();
        psgCrssRef = lQuesList.get(quesnumber).getPsgRefBean();
        quesOptList = lQuesList.get(quesnumber).getOptionList();
        // Global counter, bumped once per question that gets past the empty-list check.
        Constants.Quizze_count += 1;

        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);
        levelname = application.getLearnLevelName();
        sublevel = application.getLearnSubLevelName();
        String finalString = sublevel;
        placementTestTV.append(finalString);

        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);
        placementTestTVHI.setVisibility(View.GONE);

        final ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        // Progress is computed from the list size and this question's index, so the bar does not
        // yet count the current question; the value is posted so it is applied after the bar is
        // laid out.
        final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
        seekBar.setProgress(0);
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(comPer);
            }
        });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View headerView = inflater.inflate(R.layout.psg_instruction_with_question_layout, null);
        TextView questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);

        TextView question_txt2 = (TextView) headerView.findViewById(R.id.question_txt2);
        question_txt2.setTypeface(typeface);

        TextView psgTV = (TextView) headerView.findViewById(R.id.psgTV);
        psgTV.setTypeface(typeface);

        rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);

        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setOnClickListener(this);
        // Starts disabled and showing the check label; onClick disables it again after checking.
        nextBtn.setEnabled(false);
        nextBtn.setTypeface(application.getBtnTypeface());
        nextBtn.setText(getResources().getString(R.string.checkbtn_txt));

        optionsListView = (ListView) viewMain.findViewById(R.id.optionsListView);
        // The header is added before the adapter and marked non-selectable, so list position 0 is
        // the header and options start at position 1.
        optionsListView.addHeaderView(headerView, null, false);
        optionsListView.setAdapter(null);
        optionsListView.setOnItemClickListener(this);

        String mainQues;
        boolean isLTRHint = false;
        boolean isLTR = false;
        // Any exception while filling the header is printed, and setup continues so the options
        // are still attached below.
        try {
            isLTRHint = Engine.checkTextForLTR(refBean.getQues_Ttl());
            // For Urdu, the question-number label follows the hint's direction: an LTR hint uses
            // the left label and start gravity, an RTL hint uses the right label and end gravity.
            // Other languages always use the left label.
            if (selectedLang.equalsIgnoreCase("ur")) {
                if (isLTRHint) {
                    rightQst_no.setVisibility(View.GONE);
                    leftQst_no.setVisibility(View.VISIBLE);
                    questionHintTV.setGravity(Gravity.START);
                    questionHintTV.setText(Html.fromHtml(refBean.getQues_Ttl()));
                } else {
                    rightQst_no.setVisibility(View.VISIBLE);
                    leftQst_no.setVisibility(View.GONE);
                    questionHintTV.setGravity(Gravity.END);
                    questionHintTV.setText(Html.fromHtml(refBean.getQues_Ttl()));
                }
            } else {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
                questionHintTV.setText(Html.fromHtml(refBean.getQues_Ttl()));
            }

            // The label is one-based, e.g. quesnumber 0 gives "Q1"; both labels get the text, and
            // only the visibility choice above differs.
            String questionNumber = "Q" + (quesnumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);

            mainQues = refBean.getQues_Text();
            isLTR = Engine.checkTextForLTR(mainQues);
            questionSTr = mainQues;
            if (selectedLang.equalsIgnoreCase("ur")) {
                if (isLTR) {
                    question_txt2.setGravity(Gravity.START);
                    // Left-to-right embedding mark so LTR text renders correctly in an RTL locale
                    question_txt2.setText("\u202A");
                    question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(mainQues));
                } else {
                    question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(mainQues));
                }
            } else {
                question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(mainQues));
            }

            // Replaces the raw question with the rendered text, including any embedding mark, and
            // this is what the wrong-answer dialog receives.
            questionSTr = question_txt2.getText().toString();

            // The passage body is loaded from the database by the passage id of the
            // cross-reference bean.
            psgTV.setText(Html.fromHtml(adaptiveDBHelper.getPassageData(psgCrssRef.getPass_id())));

            // The passage is shown only when getPara() is exactly 1; any other value hides it.
            if (psgCrssRef.getPara() == 1) {
                psgTV.setVisibility(View.VISIBLE);
            } else {
                psgTV.setVisibility(View.GONE);
            }
            Q_id = refBean.getQues_Id();
            qIdSTr = Q_id;
            // These are reset for each question, so no text from an earlier answer carries into
            // the dialogs.
            optionsSTr = "";
            answer = "";
            suggestion = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created outside the try block, so the options appear even if filling the
        // header failed; it receives this fragment as a callback.
        adapter = new LearnTestType1Adapter(activity, quesOptList, this);
        optionsListView.setAdapter(adapter);
    }

    private void setupActionBar() {
        // The host activity must be a HomeScreen for this cast.
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        if (getActivity() != null) {
            // Uses the activity field set in onCreateView, which is why setupActionBar is called
            // after that assignment.
            TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            mTitle.setText(Engine.actionbarText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Marks the question as answered so onStop will save progress.
                is_check = true;
                nextBtn.setEnabled(false);
                Engine.vibrate(activity);
                // The reference answer id is compared directly with the zero-based selected index,
                // so both must use the same indexing.
                int ansPos = refBean.getAns_opsID();
                if (ansPos == userSelectedPos) {
                    showrightAnswerDialogAndMove();

                    // A right answer is stored with its option id, while a wrong one is stored
                    // with -1.
                    adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(),
                            refBean.getQues_Id(), refBean.getAns_opsID());
                } else {
                    showWrongAnswerDialog();
                    adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(),
                            refBean.getQues_Id(), -1);
                }
                // Disabling the list stops the selection from changing after the check.
                optionsListView.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void showrightAnswerDialogAndMove() {
        // Adds a point, shows the dialog and plays the sound, then moves on after 1600 ms.
        Engine.LEARN_POINTS++;
        rightAnswerDialog.show("Right Answer!");
        Engine.playWinnerSound(activity);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delayed task may run after the fragment is detached; it returns early in
                // that case instead of touching a null activity.
                if (getActivity() == null) return;
                CommonUtils.stopSound(getActivity());
                moveToNextQues();
            }
        }, 1600L);
    }

    private void showWrongAnswerDialog() {
        int ansPos = refBean.getAns_opsID();
        // The correct answer text comes from the option at the reference index. The suggestion
        // comes from the user's chosen option and falls back to the question-level suggestion when
        // that is null or blank.
        answer = quesOptList.get(ansPos).getOptionText();
        suggestion = quesOptList.get(userSelectedPos).getSuggeion();
        if (suggestion == null || suggestion.trim().length() == 0) {
            suggestion = refBean.getSuggetion();
        }
        userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
        questionType = lQuesList.get(quesnumber).getQuesType();
        Engine.playLooserSound(activity);
        worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswerSTr, qIdSTr, optionsSTr, questionType, this);
        // The listener goes on the dialog class's static continue view after show, replacing any
        // listener set for an earlier question.
        WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                worngAnswerDialog.dialogDismis();
                moveToNextQues();
            }
        });
    }

    private void showAlmostCorrctDialog() {
        int ansPos = refBean.getAns_opsID();
        answer = quesOptList.get(ansPos).getOptionText();
        userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
        almostCorrectDialog.show(answer, userAnswerSTr);
        AlmostCorrectDialog.continoue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Engine.LEARN_POINTS++;
                almostCorrectDialog.dialogDismis();
                moveToNextQues();
            }
        });
    }

    /**
     * Passes the next index, quesnumber + 1, with the full list to the navigation helper, which
     * picks the next screen.
     */
    public void moveToNextQues() {
        LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber + 1,
                getActivity().getSupportFragmentManager());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header, so option indices are shifted by one
        userSelectedPos = position - 1;
        // The adapter is given the same header-adjusted index so it can mark the chosen option.
        adapter.refreshList(position - 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("TestType_Five");

        if (is_check) {
            // Unlike the bar in setUpUI, this uses quesnumber + 1, so the checked question counts
            // as completed, e.g. question index 4 of 10 saves progress for 5 done.
            int per = Engine.calculatePercent(lQuesList.size(), quesnumber + 1);
            adaptiveDBHelper.updateSublevelProgress(application.getSublevelId(), per);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new session is started when the static flag says the previous one has ended.
        if (SessionConstants.IS_SESSION_END)
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
    }
}
