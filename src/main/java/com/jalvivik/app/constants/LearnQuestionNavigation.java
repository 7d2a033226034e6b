package com.jalvivik.app.constants;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.test.LearnSectionReview;
import com.jalvivik.app.learnsection.test.LearnTestTypeEight;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.learnsection.test.LearnTestTypeFour;
import com.jalvivik.app.learnsection.test.LearnTestTypeOne;
import com.jalvivik.app.learnsection.test.LearnTestTypeSeven;
import com.jalvivik.app.learnsection.test.LearnTestTypeThree;
import com.jalvivik.app.learnsection.test.LearnTestTypeTwo;

import java.util.ArrayList;

/*
 * Class is used for learn lesson question navigations. QuestionNavigation is its twin for the
 * placement test.
 */
public class LearnQuestionNavigation {

    /** Points of the lesson in progress. */
    public static int levelpoint = 0;

    /**
     * Shows question number index of the lesson's list in content_frame: the fragment is chosen by
     * q_type with the same numbering as the placement test (2 is the jumbled test, 4 the typed
     * answer, 5 and 6 share the passage test). An index past the last question shows the lesson
     * result, which gets the question count as "quesNumber". The list becomes the application's
     * learn question list, which the question fragments read.
     */
    public static void switchToNextQues(ArrayList<LearnQuestionBean> qList, int index, FragmentManager fm) {
        if (qList == null || qList.size() == 0) {
            return;
        }
        MyApplication.getInstance().setLearnQList(qList);

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        if (index > qList.size() - 1) {
            fragment = new LearnSectionReview();
            bundle.putInt("quesNumber", qList.size());
        } else {
            bundle.putInt("quesNumber", index);
            String qType = qList.get(index).getQuesType();

            if (Engine.TrackRecordQuestion == null) {
                Engine.TrackRecordQuestion = new ArrayList<>();
            }
            // Records the question number 1-based, as the placement test does.
            Engine.TrackRecordQuestion.add(String.valueOf(index + 1));
            Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;

            if ("1".equals(qType)) {
                fragment = new LearnTestTypeOne();
            } else if ("2".equals(qType)) {
                fragment = new LearnTestTypeThree();
            } else if ("3".equals(qType)) {
                fragment = new LearnTestTypeFour();
            } else if ("4".equals(qType)) {
                fragment = new LearnTestTypeTwo();
            } else if ("5".equals(qType) || "6".equals(qType)) {
                fragment = new LearnTestTypeFive();
            } else if ("7".equals(qType)) {
                fragment = new LearnTestTypeSeven();
            } else if ("8".equals(qType)) {
                fragment = new LearnTestTypeEight();
            }
        }

        // An unknown q_type shows nothing new.
        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
    }
}
