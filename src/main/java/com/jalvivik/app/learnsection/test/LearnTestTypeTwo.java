/*
 * A fragment that asks one written-answer question from the shared learn question list and grades
 * what the user types. setUpUI picks the question at the "quesNumber" argument, fills the views
 * and reads the expected answer, suggestion and leniency flag. Pressing the button runs onClick,
 * which tries an exact match in checkCorrect and then, only when is_Case_Ignore is "1", a looser
 * match in checkForAlmostCorrectAns. Every outcome writes a row through insertNewSyncQuestion,
 * shows a dialog and later calls moveToNextQues. A right answer moves on by itself after a delay;
 * the almost-correct and wrong paths move on when the dialog's continue button is tapped. onStop
 * saves sublevel progress only once a check has happened.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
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

import org.json.JSONObject;

public class LearnTestTypeTwo extends Fragment implements View.OnClickListener {
    private Activity activity;
    private MyApplication application = null;
    private View viewMain;
    private AdaptiveDBHelper adaptiveDBHelper;
    private EditText answerET;
    private AlmostCorrectDialog almostCorrectDialog;
    private RightAnswerdialog rightAnswerDialog;
    private WrongAnswerdialog worngAnswerDialog;
    /**
     * Starts disabled; the text watcher enables it only while the trimmed input is non-empty, and
     * onClick disables it again once pressed.
     */
    TextView nextBtn;
    private LearnQuesLangCrossRefBean refBean;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private ArrayList<LearnQuestionBean> lQuesList;
    private TextView rightQst_no, leftQst_no;
    private String userAnswer, questionSTr, optionsSTr, qIdSTr;
    /**
     * Default value that showWrongAnswerDialog replaces with the current question's own type
     * before passing it to the dialog.
     */
    private String questionType = "QuestionJumble";
    /**
     * Set when the button is pressed; onStop reads it to decide whether to save progress.
     */
    boolean is_check = false;
    private String levelname, sublevel;
    /**
     * Text of the option at refBean's answer option ID, read after any tag replacement, and shown
     * as the correct answer in the wrong-answer dialog.
     */
    private String answer = "";
    private String suggestion = "";
    /**
     * Only the value "1" turns on the punctuation- and case-insensitive match in onClick.
     */
    private String is_Case_Ignore;
    String selectedLang = "";
    /**
     * Zero-based index into lQuesList; stays -1 until setUpUI reads it from the arguments.
     */
    private int quesnumber = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.test_type_2_layout1, container, false);
        activity = getActivity();
        is_check = false;
        setupActionBar();
        this.setHasOptionsMenu(true);
        StaticMethods.captureDetailsFromFlurry("TestType_Two", "TestType_Two", "start");
        ((MyApplication) activity.getApplication()).trackScreenView("Learn Test Writing Screen");
        setUpUI();
        // The three dialogs are built once per view and reused for every check.
        almostCorrectDialog = new AlmostCorrectDialog(getActivity());
        worngAnswerDialog = new WrongAnswerdialog(getActivity());
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        return viewMain;
    }

    private void setUpUI() {

        application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();
        selectedLang = application.getSelectedLang();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        quesnumber = getArguments().getInt("quesNumber");
        lQuesList = application.getLearnQList();
        // With no questions the method returns here, before the question, progress bar, button
        // listener or answer are set.
        if (lQuesList == null || lQuesList.size() == 0) return;
        refBean = lQuesList.get(quesnumber).getRefBean();
        quesOptList = lQuesList.get(quesnumber).getOptionList();
        // A static counter outside this class, bumped each time this view is built, including when
        // it is rebuilt.
        Constants.Quizze_count++;
        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        rightQst_no = (TextView) viewMain.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) viewMain.findViewById(R.id.questionNoLeft);
        placementTestTV.setTypeface(typeface);
        levelname = application.getLearnLevelName();
        sublevel = application.getLearnSubLevelName();
        String finalString = sublevel;
        placementTestTV.append(finalString);
        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);
        placementTestTVHI.setVisibility(View.GONE);
        ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        // Uses the zero-based index, so progress covers the questions before this one; onStop
        // later uses quesnumber + 1 once this one has been checked.
        int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
        seekBar.setProgress(comPer);
        TextView questionHintTV = (TextView) viewMain.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        TextView questionTV = (TextView) viewMain.findViewById(R.id.question_txt);
        questionTV.setTypeface(typeface);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);
        nextBtn.setText("Check");
        nextBtn.setText(getResources().getString(R.string.checkbtn_txt));
        nextBtn.setTypeface(application.getBtnTypeface());
        answerET = (EditText) viewMain.findViewById(R.id.answerET);
        answerET.setTypeface(typeface);
        // Keeps the button tied to the input, so an empty or blank-only answer cannot be
        // submitted.
        answerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (answerET.getText().toString().trim().length() == 0) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        try {
            JSONObject obj = new JSONObject();
            if (obj != null) {
                String hint = refBean.getQues_Ttl();
                questionHintTV.append(hint);
                // The side of the number label follows the hint's text direction: the left label
                // for left-to-right hints, the right label otherwise.
                if (Engine.checkTextForLTR(hint)) {
                    rightQst_no.setVisibility(View.GONE);
                    leftQst_no.setVisibility(View.VISIBLE);
                } else {
                    rightQst_no.setVisibility(View.VISIBLE);
                    leftQst_no.setVisibility(View.GONE);
                }
                // Labels are one-based, so index 0 shows "Q1".
                String questionNumber = "Q" + (quesnumber + 1);
                rightQst_no.setText(questionNumber);
                leftQst_no.setText(questionNumber);

                String mainQues = refBean.getQues_Text();
                // When replacement applies, option texts are overwritten by position before answer
                // is read below. For "Text#a@b", the question becomes "Text" and options 0 and 1
                // become "a" and "b".
                if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                    // Formatted text is the question, then '#', then the options separated by '@'
                    String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
                    String quesAnsArry[] = qusAndOptionStr.split("#");
                    mainQues = quesAnsArry[0];
                    String[] optionArry = quesAnsArry[1].split("@");
                    for (int i = 0; i < optionArry.length; i++) {
                        quesOptList.get(i).setOptionText(optionArry[i]);
                    }
                }
                questionSTr = mainQues;
                boolean isLTR = Engine.checkTextForLTR(mainQues);
                if (selectedLang.equalsIgnoreCase("ur")) {
                    if (isLTR) {
                        questionTV.append(new SpannableMaker(getActivity(), questionTV).getUndrLnTxt(mainQues));
                    } else {
                        questionTV.append(new SpannableMaker(getActivity(), questionTV).getUndrLnTxt(mainQues));
                    }
                } else {
                    questionTV.append(new SpannableMaker(getActivity(), questionTV).getUndrLnTxt(mainQues));
                }
                // getAns_opsID is used directly as a position in quesOptList.
                answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
                suggestion = refBean.getSuggetion();
                is_Case_Ignore = refBean.getIsIgnore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Casts the host to HomeScreen for its support action bar and sets the toolbar title from
     * Engine.actionbarText.
     */
    private void setupActionBar() {
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        if (getActivity() != null) {
            TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            mTitle.setText(Engine.actionbarText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Set before grading, so progress is saved in onStop even if the user leaves while
                // a dialog is open.
                is_check = true;
                nextBtn.setEnabled(false);
                Engine.vibrate(activity);
                userAnswer = answerET.getText().toString().trim();
                for (int i = 0; i < quesOptList.size(); i++) {
                    Log.i("Check", "option list has: " + quesOptList.get(i).getOptionText());
                }
                // On a match, checkCorrect shows the right-answer dialog and records the result
                // itself, so only the failure paths are handled here.
                boolean isCorrect = checkCorrect();
                if (!isCorrect) {
                    // An almost-correct match is looked for only when is_Case_Ignore is "1".
                    if (is_Case_Ignore.equals("1")) {
                        // The matched option's position is stored as the chosen option, while a
                        // plain wrong answer is stored as -1.
                        int almsCorrevrPos = checkForAlmostCorrectAns();
                        if (almsCorrevrPos != -1) {
                            showAlmostCorrctDialog(quesOptList.get(almsCorrevrPos).getOptionText());
                            adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), almsCorrevrPos);
                        } else {
                            adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), -1);
                            showWrongAnswerDialog();
                        }
                    } else {
                        adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), -1);
                        showWrongAnswerDialog();
                    }
                }
                // Runs after every outcome, so the answer cannot be edited once it has been
                // checked.
                answerET.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Compares each trimmed option text with the trimmed user answer, case-sensitively, and
     * accepts any option, not only the answer option. On the first match it records refBean's
     * answer ID rather than the matched position.
     */
    public boolean checkCorrect() {
        boolean isCorrect = false;
        for (int i = 0; i < quesOptList.size(); i++) {
            String answere_check = quesOptList.get(i).getOptionText();
            if (answere_check.trim().equals(userAnswer)) {
                isCorrect = true;
                showrightAnswerDialogAndMove();
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), refBean.getAns_opsID());
                break;
            }
        }
        return isCorrect;
    }

    private void showrightAnswerDialogAndMove() {
        rightAnswerDialog.show("Right Answer!");
        Engine.playWinnerSound(activity);
        // A static point total in Engine; a right answer adds its point at once.
        Engine.LEARN_POINTS++;
        // After 1600 ms the sound stops and the next question loads; the null check skips this if
        // the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) return;
                CommonUtils.stopSound(getActivity());
                moveToNextQues();
            }
        }, 1600);
    }

    private void showWrongAnswerDialog() {
        // Prefers the answer option's own suggestion and falls back to the question-level one when
        // that is null or blank.
        if (quesOptList.size() > 0) {
            suggestion = quesOptList.get(refBean.getAns_opsID()).getSuggeion();
            if (suggestion == null || suggestion.trim().length() == 0) {
                suggestion = refBean.getSuggetion();
            }
        }
        questionType = lQuesList.get(quesnumber).getQuesType();
        Engine.playLooserSound(activity);
        worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswer, qIdSTr, optionsSTr, questionType, this);
        // The dialog object is reused, so the continue listener is set again on each show to point
        // at this fragment's navigation.
        worngAnswerDialog.continoue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                worngAnswerDialog.dialogDismis();
                moveToNextQues();
            }
        });
    }

    private void showAlmostCorrctDialog(String answer_text) {
        almostCorrectDialog.show(answer_text, userAnswer);
        almostCorrectDialog.continoue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An almost-correct answer also earns a point, but only when continue is tapped.
                Engine.LEARN_POINTS++;
                almostCorrectDialog.dialogDismis();
                moveToNextQues();
            }
        });
    }

    /**
     * Passes the next index, quesnumber + 1, with the full list and the activity's fragment
     * manager.
     */
    public void moveToNextQues() {
        LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber + 1, getActivity().getSupportFragmentManager());
    }

    private int checkForAlmostCorrectAns() {
        int isAlmostCrt = -1;
        for (int i = 0; i < quesOptList.size(); i++) {
            String optTxt = quesOptList.get(i).getOptionText();
            optTxt = Engine.removePunctuation(optTxt);
            String userTxt = Engine.removePunctuation(userAnswer);
            if (optTxt.equalsIgnoreCase(userTxt)) {
                isAlmostCrt = i;
                break;
            }
        }
        return isAlmostCrt;
    }

    /**
     * Ends the "TestType_Two" Flurry timed event. When a check was made, it stores progress with
     * quesnumber + 1, counting this question as done.
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("TestType_Two");
        if (is_check) {
            int per = Engine.calculatePercent(lQuesList.size(), quesnumber + 1);
            adaptiveDBHelper.updateSublevelProgress(application.getSublevelId(), per);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag marks an ended session, and a new one is started whenever the fragment
        // resumes while that flag is set.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }
}
