/*
 * A host fragment that reads the current question from the application's learn list and swaps a
 * type-specific layout into a container. Only type "1" (MCQ) is handled. For that type, view setup
 * and button handling go to the LearnTestTypeOneHandler singleton, which receives this fragment.
 * For any other type the container is cleared and left empty, and button clicks do nothing.
 */
package com.jalvivik.app.learnsection.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class LearnTestTypeHandler extends Fragment implements View.OnClickListener {


    /**
     * These codes are compared with the string returned by getQuesType; only TEST_TYPE_MCQ has a
     * branch in the switches below.
     */
    public static final String TEST_TYPE_MCQ = "1";
    public static final String TEST_TYPE_JUMBLED_WORD = "2";
    public static final String TEST_TYPE_AUDIO_WRITING = "3";
    public static final String TEST_TYPE_WRITING = "4";
    public static final String TEST_TYPE_PASSAGE = "5";
    public static final String TEST_TYPE_AUDIO_JUMBLED = "6";
    public static final String TEST_TYPE_AUDIO_RECORD = "7";


    private ArrayList<LearnQuestionBean> qList;
    int currentQuestionNumber;
    RelativeLayout scrollView;
    private LinearLayout parentLayout;
    private MyApplication application = null;
    private int totalQuestion = 0;
    private ProgressBar progressBar = null;
    private Button nextButton = null;
    private String CURRENT_TEST_TYPE;
    private LayoutInflater layoutInflater;
    View currentView = null;
    public static String LEVEL_NAME = null;
    public static String SUBLEVEL_NAME = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = null;
        typeface = application.getTypeface();
        layoutInflater = getActivity().getLayoutInflater();

        View viewMain = inflater.inflate(R.layout.fragment_learn_test_type_handler, container, false);
        progressBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        parentLayout = (LinearLayout) viewMain.findViewById(R.id.learn_test_type_parent_Layout);
        scrollView = (RelativeLayout) viewMain.findViewById(R.id.root);

        nextButton = (Button) viewMain.findViewById(R.id.next_question);
        nextButton.setOnClickListener(this);

        CustomTextView lessionHeadingTxtView = (CustomTextView) viewMain.findViewById(R.id.placementTestTV);
        lessionHeadingTxtView.setTypeface(typeface);
        lessionHeadingTxtView.append(application.getLearnSubLevelName());

        // qList must be non-null and the "quesNumber" argument must be a valid index, since both
        // are used without checks.
        qList = application.getLearnQList();
        currentQuestionNumber = getArguments().getInt("quesNumber");
        totalQuestion = qList.size();

        String questionType = qList.get(currentQuestionNumber).getQuesType();
        // The first layout is chosen here, which also sets CURRENT_TEST_TYPE before the button can
        // be clicked.
        switchToNextQuestionTypeLayout(questionType, currentQuestionNumber);
        return viewMain;

    }


    private void updatePrograess() {
        final int progress = Engine.calculatePercent(qList.size(), currentQuestionNumber);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    public void nextButtonClicked(View view) {
        // Uses the same dispatch as onClick, routing by the stored question type.
        switch (CURRENT_TEST_TYPE) {
            case TEST_TYPE_MCQ:
                LearnTestTypeOneHandler.getInstance().handleNextButtonClick();
                break;
        }
    }

    public void switchToNextQuestionTypeLayout(String type, int questionIndex) {
        // Stored before the switch so later button clicks dispatch on the type of the question
        // currently shown.
        CURRENT_TEST_TYPE = type;
        View view = null;
        switch (type) {
            case TEST_TYPE_MCQ:
                // Inflated with a null parent, so the inflated root's own layout parameters are
                // not applied when it is added below.
                view = layoutInflater.inflate(R.layout.layout_learn_test_type_mcq, null);
                LearnTestTypeOneHandler.getInstance().setUpViews(getActivity(), view, questionIndex, qList, this);
                break;
        }
        // The container is always cleared, so an unhandled type leaves it empty instead of showing
        // the previous question.
        parentLayout.removeAllViews();
        if (view != null) {
            parentLayout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Only nextButton registers this listener, so every click here is a next-button press
        // routed by the current type.
        switch (CURRENT_TEST_TYPE) {
            case TEST_TYPE_MCQ:
                LearnTestTypeOneHandler.getInstance().handleNextButtonClick();
                break;
        }
    }
}
