/*
 * Shows quiz questions as swipeable pages with a dot indicator. onCreateView inflates the layout,
 * gets the database helper and calls setUpUI, which attaches a QuizPagerAdapter and binds the
 * indicator to the pager. The adapter decides from Engine.IS_TODAYS_QUIZ_REVIEW where the
 * questions come from. On each resume the fragment restarts the session through SessionConstants
 * when the shared end flag is set.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.CirclePageIndicator;
import com.jalvivik.app.utils.SessionConstants;

/**
 * The type Quiz review pager view.
 */
public class QuizReviewPagerView extends Fragment {

    private View viewMain;
    AdaptiveDBHelper adaptiveDBHelper;

    /**
     * New instance fragment.
     *
     * @param context the context
     * @return the fragment
     */
    public static Fragment newInstance(Context context) {
        return new QuizReviewPagerView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.review_quiz_detail_view, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        setUpUI();
        return viewMain;
    }

    /**
     * Sets up ui.
     */
    public void setUpUI() {
        ViewPager quizReviewpager = (ViewPager) viewMain.findViewById(R.id.viewPager);
        // The child fragment manager is used because the question pages are fragments nested
        // inside this fragment.
        QuizPagerAdapter adapter = new QuizPagerAdapter(getActivity(), getChildFragmentManager());
        quizReviewpager.setAdapter(adapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) viewMain.findViewById(R.id.sliderIndicator);
        quizReviewpager.setCurrentItem(0);
        mIndicator.setViewPager(quizReviewpager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // adaptiveDBHelper is assigned in onCreateView, which runs before onResume, so it is set
        // by the time a session is restarted here.
        if (SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
    }
}
