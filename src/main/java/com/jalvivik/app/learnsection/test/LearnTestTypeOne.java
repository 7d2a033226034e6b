/*
 * Shows one multiple-choice question from the learn-section list held by the application object,
 * chosen by the "quesNumber" fragment argument. onCreateView builds the screen through setUpUI,
 * which fills a list header with the hint and question text and gives the options to a list
 * adapter. Tapping an option records its index, and the check button compares that index with the
 * stored answer index. A right answer shows a dialog and moves on after 1.6 seconds, while a wrong
 * one waits for the dialog's continue button; in both cases the attempt is written through the
 * database helper, and onStop saves sublevel progress once a check has happened.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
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
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.Learntest.adapter.LearnTestType1Adapter;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class LearnTestTypeOne extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView nextBtn;
    /**
     * Set once the check button is pressed; onStop saves sublevel progress only when it is true,
     * and onCreateView resets it for each new view.
     */
    boolean is_check = false;
    private ArrayList<LearnQuestionBean> lQuesList;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private LearnQuesLangCrossRefBean refBean;
    private AdaptiveDBHelper adaptiveDBHelper;
    private String qIdSTr, Q_id, optionsSTr, questionSTr, userAnswerSTr;
    private WrongAnswerdialog worngAnswerDialog;
    private RightAnswerdialog rightAnswerDialog;
    private String questionType = "MCQ";
    private Activity activity;
    private String levelname;
    private String sublevel;
    private View viewMain;
    private LearnTestType1Adapter adapter;
    private ListView optionsListView;
    private String answer = "", suggestion = "";

    /**
     * quesnumber is the zero-based index into lQuesList; userSelectedPos is the zero-based option
     * index and starts at the first option.
     */
    private int quesnumber = -1, userSelectedPos = 0;

    private TextView rightQst_no, leftQst_no;


    private MyApplication application = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.test_type_1_layout, container, false);
        activity = getActivity();
        // The flag is reset here because the fragment instance can outlive a view, and a check
        // from an earlier view must not count for this one.
        is_check = false;

        StaticMethods.captureDetailsFromFlurry("TestType_One", "TestType_One", "start");
        ((MyApplication) activity.getApplication()).trackScreenView("Learn Test MCQ Screen");
        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();

        // The dialogs are created after setUpUI, but they are only used later from click handlers,
        // so the order does not matter to the setup.
        worngAnswerDialog = new WrongAnswerdialog(getActivity());
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        return viewMain;
    }

    // load UI of quiz
    @SuppressWarnings("deprecation")
    private void setUpUI() {
        application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        // Bundle.getInt returns 0 when the key is missing, so a fragment without this argument
        // shows the first question; getArguments itself must not be null.
        quesnumber = getArguments().getInt("quesNumber");
        if (lQuesList != null)
            lQuesList.clear();
        lQuesList = application.getLearnQList();
        // With no questions the method returns before any view is bound, leaving the layout with
        // its default contents and no adapter.
        if (lQuesList == null || lQuesList.size() == 0) {
            return;
        }
        refBean = lQuesList.get(quesnumber).getRefBean();
        quesOptList = lQuesList.get(quesnumber).getOptionList();
        CustomTextView placementTestTV = (CustomTextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);
        levelname = application.getLearnLevelName();
        sublevel = application.getLearnSubLevelName();
        String finalString = sublevel;
        placementTestTV.append(finalString);
        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);
        placementTestTVHI.setVisibility(View.GONE);

        final ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);

        seekBar.setProgress(0);

        final int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);

        // The posted Runnable re-applies the same value on a later pass of the UI thread's message
        // queue, after the bar has been laid out; the direct call below sets it at once.
        seekBar.post(new Runnable() {
            public void run() {
                seekBar.setProgress(comPer);
            }
        });

        seekBar.setProgress(comPer);
        // The header is inflated without a parent and added as a non-selectable header, so list
        // positions are one higher than option indices, which onItemClick undoes.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.instruction_with_question_layout, null);
        headerView.setClickable(false);
        headerView.setEnabled(false);
        rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
        TextView questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        questionHintTV.setClickable(false);
        questionHintTV.setEnabled(false);
        CustomTextView quest = (CustomTextView) headerView.findViewById(R.id.question_txt);
        quest.setTypeface(typeface);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setText(getResources().getString(R.string.checkbtn_txt));
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);
        nextBtn.setTypeface(application.getBtnTypeface());
        // This literal replaces the text set from the string resource a few lines above, so
        // "Check" is what the button shows.
        nextBtn.setText("Check");
        optionsListView = (ListView) viewMain.findViewById(R.id.optionsListView);
        optionsListView.setOnItemClickListener(this);
        // The header is added before an adapter is set, which older ListView versions require for
        // addHeaderView.
        optionsListView.addHeaderView(headerView, null, false);
        optionsListView.setAdapter(null);
        try {
            String hint = refBean.getQues_Ttl();

            Spanned asHTML = Html.fromHtml(hint);

            questionHintTV.append(asHTML);
            // The text direction of the hint decides which of the two number labels is visible:
            // left-to-right text shows the left label, any other text the right one.
            if (Engine.checkTextForLTR(hint)) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
            }
            // Numbers shown to the user are one-based, so index 2 gives "Q3".
            final String questionNumber = "Q" + (quesnumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);
            String mainQues = refBean.getQues_Text();
            // When tags need replacing, the helper returns the question, then '#', then the
            // options separated by '@'; for "Q#a@b@c" the question becomes "Q" and options 0 to 2
            // get "a", "b" and "c". Options beyond the returned parts keep their old text.
            if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
                String[] quesAnsArry = qusAndOptionStr.split("#");
                mainQues = quesAnsArry[0];
                String[] optionArry = quesAnsArry[1].split("@");
                for (int i = 0; i < optionArry.length; i++) {
                    quesOptList.get(i).setOptionText(optionArry[i]);
                }
            }
            questionSTr = mainQues;
            if (Engine.checkTextForLTR(mainQues)) {
                quest.setGravity(Gravity.START);
                // U+202A is the Unicode left-to-right embedding mark; putting it first makes the
                // appended question text lay out left to right.
                quest.setText("\u202a");
                quest.append(new SpannableMaker(getActivity(), quest).getUndrLnTxt(mainQues));

            } else {
                quest.append(new SpannableMaker(getActivity(), quest).getUndrLnTxt(mainQues));
            }
            Q_id = refBean.getQues_Id();
            qIdSTr = Q_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new LearnTestType1Adapter(getActivity(), quesOptList, this, optionsListView);
        optionsListView.setAdapter(adapter);
    }

    private void setupActionBar() {
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        // The title is looked up on the stored activity, which onCreateView set before calling
        // this method.
        if (getActivity() != null) {
            TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            mTitle.setText(Engine.actionbarText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                is_check = true;
                Engine.vibrate(activity);
                int ansPos = refBean.getAns_opsID();
                // Both values are zero-based option indices, so they compare directly.
                if (ansPos == userSelectedPos) {
                    showrightAnswerDialogAndMove();
                } else {
                    showWrongAnswerDialog();
                }
                // The attempt is stored whether it was right or wrong, together with the option
                // index the user picked.
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),
                        application.getSublevelId(), refBean.getQues_Id(), userSelectedPos);
                // Disabling the button and the list stops a second check or a changed answer while
                // the dialog is showing.
                nextBtn.setEnabled(false);
                optionsListView.setEnabled(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the list has a header view, so option indices are shifted by one
        userSelectedPos = position - 1;
        // The adapter gets the same shifted index so that it marks the option the user tapped.
        adapter.refreshList(position - 1);

    }

    private void showrightAnswerDialogAndMove() {
        // A shared points counter that goes up once for each correct check.
        Engine.LEARN_POINTS++;

            rightAnswerDialog.show("Right Answer!");
            Engine.playWinnerSound(activity);
            Handler moveNextHandler = new Handler();

            // After 1600 ms the sound stops and the next question loads; the null check skips this
            // when the fragment has been detached from its activity in the meantime.
            moveNextHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) return;
                    CommonUtils.stopSound(getActivity());
                    moveToNextQues();
                }
            }, 1600L);
    }

    private void showWrongAnswerDialog() {
        int ansPos = refBean.getAns_opsID();
        // The correct answer's text is looked up by the answer index, and the suggestion comes
        // from the option the user picked.
        answer = quesOptList.get(ansPos).getOptionText();
        suggestion = quesOptList.get(userSelectedPos).getSuggeion();
        // A null or blank option suggestion falls back to the question-level suggestion.
        if (suggestion == null || suggestion.trim().length() == 0) {
            suggestion = refBean.getSuggetion();
        }
        userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
        questionType = lQuesList.get(quesnumber).getQuesType();
        Engine.playLooserSound(activity);
        worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswerSTr, qIdSTr,
                optionsSTr, questionType, this);

        // The continue button is a static field of the dialog class, so its listener is set after
        // show and replaces any listener set for an earlier question.
        WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                worngAnswerDialog.dialogDismis();
                moveToNextQues();
            }
        });

    }

    private void showAlmostCorrctDialog() {
        showWrongAnswerDialog();
    }

    public void moveToNextQues() {
        if (getActivity() != null) {
            // Hands the whole list, the next index and the activity's fragment manager to
            // LearnQuestionNavigation; nothing happens once the fragment has no activity.
            LearnQuestionNavigation.switchToNextQues(lQuesList, (quesnumber + 1), getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("TestType_One");
        if (is_check) {
            // quesnumber + 1 counts the checked question as finished; with 10 questions and index
            // 4 the call is calculatePercent(10, 5).
            int per = Engine.calculatePercent(lQuesList.size(),
                    quesnumber + 1);
            Log.i("Check", "percentage :" + per);
            adaptiveDBHelper.updateSublevelProgress(
                    application.getSublevelId(), per);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A session is started again only when the shared flag marks it as ended, which onPause
        // does when the app goes to the background.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Utilities.isAppIsInBackground(getActivity())) {
            SessionConstants.endSession(getActivity(), adaptiveDBHelper);
            Logs.print("inside home on pause");
        }
    }
}
