/*
 * Drives a multiple-choice question inside a layout owned by a LearnTestTypeHandler, using one
 * shared instance instead of a fragment. setUpViews must be called first: it stores the list,
 * index, views and owner, fills the question header and option list, and builds new dialogs. The
 * owner calls handleNextButtonClick, which compares the chosen option with the answer index,
 * stores the attempt and shows a right or wrong dialog. Moving on reuses the same layout through
 * setUpViews when the next question's type is "1", and otherwise asks the owner to switch layouts.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.Learntest.adapter.LearnTestType1Adapter;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SpannableMaker;

import java.util.ArrayList;

public class LearnTestTypeOneHandler implements  AdapterView.OnItemClickListener {



    private ArrayList<LearnQuestionBean> lQuesList;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private LearnQuesLangCrossRefBean refBean;
    private AdaptiveDBHelper adaptiveDBHelper;
    private Activity activity;

    View view;
    private LearnTestType1Adapter adapter;
    private ListView optionsListView;
    LearnTestTypeHandler testTypeHandler;

    private int  userSelectedPos;

    private RightAnswerdialog rightAnswerDialog;
    private WrongAnswerdialog worngAnswerDialog;

    private MyApplication application = null;
    boolean is_check = false;

    /**
     * Zero-based index into lQuesList, replaced on each setUpViews call.
     */
    private int currentQuestionNumber = 0;

    private LearnTestTypeOneHandler() {
        userSelectedPos = 0;
    }

    /**
     * Created eagerly and shared by every caller, so each setUpViews call replaces the views, list
     * and owner of the previous one.
     */
    private static LearnTestTypeOneHandler ourInstance = new LearnTestTypeOneHandler();

    public static LearnTestTypeOneHandler getInstance() {
        return ourInstance;
    }

    public void setUpViews(Activity activity, View view, int currentQuestionNumber, ArrayList<LearnQuestionBean> lQuesList,
                           LearnTestTypeHandler testTypeHandler) {
        this.lQuesList = lQuesList;
        this.activity = activity;
        this.view = view;
        this.currentQuestionNumber = currentQuestionNumber;
        this.testTypeHandler = testTypeHandler;
        // Each new question starts with the first option as the selection.
        userSelectedPos = 0;
        application = (MyApplication) activity.getApplicationContext();
        Typeface typeface = application.getTypeface();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);

        // The dialogs are rebuilt on every call, because each call may pass a different activity.
        worngAnswerDialog = new WrongAnswerdialog(activity);
        rightAnswerDialog = new RightAnswerdialog(activity);
        refBean = lQuesList.get(currentQuestionNumber).getRefBean();
        quesOptList = lQuesList.get(currentQuestionNumber).getOptionList();
        TextView rightQst_no = (TextView) view.findViewById(R.id.questionNoRight);
        TextView leftQst_no = (TextView) view.findViewById(R.id.questionNoLeft);
        TextView questionHintTV = (TextView) view.findViewById(R.id.questionHintTV);
        CustomTextView quest = (CustomTextView) view.findViewById(R.id.question_txt);
        quest.setTypeface(typeface);

        optionsListView = (ListView) view.findViewById(R.id.optionsListView);
        optionsListView.setOnItemClickListener(this);
        // The list is enabled again because handleNextButtonClick disables it, and the same view
        // is reused for the next question.
        optionsListView.setEnabled(true);
        try {
            String hint = refBean.getQues_Ttl();

            Spanned asHTML = Html.fromHtml(hint);

            // setText is used instead of append so that a reused view drops the previous
            // question's hint.
            questionHintTV.setText(asHTML);
            if (Engine.checkTextForLTR(hint)) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
            }
            final String questionNumber = "Q" + (currentQuestionNumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);
            String mainQues = refBean.getQues_Text();

            // The helper's result is split the same way as elsewhere: question text before '#',
            // then options separated by '@', written into the option beans in order.
            if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
                String[] quesAnsArry = qusAndOptionStr.split("#");
                mainQues = quesAnsArry[0];
                String[] optionArry = quesAnsArry[1].split("@");
                for (int i = 0; i < optionArry.length; i++) {
                    quesOptList.get(i).setOptionText(optionArry[i]);
                }
            }
            boolean isLTR = Engine.checkTextForLTR(mainQues);

            if (isLTR) {
                quest.setGravity(Gravity.START);
                // U+202A, the Unicode left-to-right embedding mark, makes the appended question
                // lay out left to right; the other branch replaces the text outright, so no
                // earlier question text remains.
                quest.setText("\u202a");
                quest.append(new SpannableMaker(activity, quest).getUndrLnTxt(mainQues));

            } else {
                quest.setText(new SpannableMaker(activity, quest).getUndrLnTxt(mainQues));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is given the owning handler rather than this object.
        adapter = new LearnTestType1Adapter(activity, quesOptList, testTypeHandler);
        optionsListView.setAdapter(adapter);
    }



    public void handleNextButtonClick() {
        is_check = true;
        Engine.vibrate(activity);
        int ansPos = refBean.getAns_opsID();
        // Both are zero-based option indices; no header view is added to this list, so list
        // positions are used as they come.
        if (ansPos == userSelectedPos) {
            showrightAnswerDialogAndMove();
        } else {
            showWrongAnswerDialog();
        }
        // The attempt is stored whether it was right or wrong, and the list is then locked against
        // a changed answer.
        adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),
                application.getSublevelId(), refBean.getQues_Id(), userSelectedPos);

        optionsListView.setEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped position becomes the selected option index and is passed to the adapter so it
        // can mark that option.
        userSelectedPos = position;
         adapter.refreshList(position);

    }



    private void showrightAnswerDialogAndMove() {
        Engine.LEARN_POINTS++;

            rightAnswerDialog.show("Right Answer!");
            Engine.playWinnerSound(activity);
            Handler moveNextHandler = new Handler();

            // After 1600 ms the sound is stopped and the next question is prepared.
            moveNextHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    CommonUtils.stopSound(activity);
                    moveToNextQuestion();
                }
            }, 1600L);
    }

    private void showWrongAnswerDialog() {
        int ansPos = refBean.getAns_opsID();
        String answer = quesOptList.get(ansPos).getOptionText();
        String suggestion = quesOptList.get(userSelectedPos).getSuggeion();
        String  questionSTr = refBean.getQues_Text();
        String qIdSTr = refBean.getQues_Id();
        String optionsSTr = refBean.getQues_Id();

        // A null or blank option suggestion falls back to the question-level suggestion.
        if (suggestion == null || suggestion.trim().length() == 0) {
            suggestion = refBean.getSuggetion();
        }
        String userAnswerSTr = quesOptList.get(userSelectedPos).getOptionText();
        String questionType = lQuesList.get(currentQuestionNumber).getQuesType();
        Engine.playLooserSound(activity);
        worngAnswerDialog.show(answer, suggestion, questionSTr, userAnswerSTr, qIdSTr,
                optionsSTr, questionType, activity);

        // The continue button is a static field of the dialog class, so this listener replaces any
        // set for an earlier question.
        WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                worngAnswerDialog.dialogDismis();
                moveToNextQuestion();
            }
        });

    }

    private void moveToNextQuestion() {
        int numberOfQuestions = lQuesList.size();
        int nextQuesPos = currentQuestionNumber + 1;

        // Past the last question nothing happens: with 5 questions and index 4, nextQuesPos is 5,
        // which is not below 5.
        if (nextQuesPos < numberOfQuestions) {
            String nextQType = lQuesList.get(nextQuesPos).getQuesType();
            // same question type: reuse the current layout, otherwise let the handler switch layouts
            if(nextQType.equalsIgnoreCase("1")) {

                // The same activity, view and owner are reused with the next index, so the current
                // layout shows the next question.
                setUpViews(activity, view, nextQuesPos, lQuesList, testTypeHandler);

            }else {
                testTypeHandler.switchToNextQuestionTypeLayout(nextQType, nextQuesPos);
            }
        }

    }
}
