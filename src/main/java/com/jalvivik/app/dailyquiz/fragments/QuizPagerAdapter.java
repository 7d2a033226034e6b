/*
 * Builds the pages of the quiz review pager from one JSON array of questions. The constructor
 * picks the source once: today's quiz row from the database when Engine.IS_TODAYS_QUIZ_REVIEW is
 * set, otherwise the review data kept in preferences. Each page is a QuizDataDisplayFragment made
 * from the context and its position.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dailyquiz.utils.DailyQuizDataBeans;
import com.jalvivik.app.database.AdaptiveDBHelper;

import org.json.JSONArray;

/**
 * The type Quiz pager adapter.
 */
class QuizPagerAdapter extends FragmentPagerAdapter {

    private JSONArray questionsArray;
    private Context context;

    /**
     * Instantiates a new Quiz pager adapter.
     *
     * @param context the context
     * @param fm      the fm
     */
    QuizPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        MyPreferences myPreferences = MyPreferences.getInstance(context);
        AdaptiveDBHelper dailyQuizDao = AdaptiveDBHelper.getInstance(context);
        try {
            String quizData;
             // The flag is read only here, so it must be set before the adapter is built;
             // ResultFragment clears it and stores the questions in preferences just before
             // opening the review screen.
             if (Engine.IS_TODAYS_QUIZ_REVIEW){
                 DailyQuizDataBeans beans = dailyQuizDao.getTodayQuiz();
                 quizData = beans.questionData;
             } else {
                 quizData = myPreferences.getQuizReviewData();
             }
            questionsArray = new JSONArray(quizData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return QuizDataDisplayFragment.newInstance(context, position);
    }

    @Override
    public int getCount() {
        // If loading or parsing failed in the constructor, questionsArray is still null and the
        // pager shows zero pages instead of crashing.
        return questionsArray != null ? questionsArray.length() : 0;
    }
}
