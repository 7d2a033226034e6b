/*
 * Pages through quiz reviews with a ViewPager whose pages come from ReviewQuizPagerAdapter, with a
 * CirclePageIndicator bound to it. onCreateView inflates the layout, builds the pager, sets up the
 * action bar and the toolbar title, and logs a start event under the name that onStop later passes
 * to FlurryAgent.endTimedEvent. onResume restarts the shared session when SessionConstants reports
 * it has ended.
 */
package com.jalvivik.app.playsection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.PreviousQuizes;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.ReviewQuizActivity;
import com.jalvivik.app.playsection.adapter.ReviewQuizPagerAdapter;
import com.jalvivik.app.utils.CirclePageIndicator;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

/**
 * Pages through the reviewed quizzes with a {@link CirclePageIndicator}.
 */
public class PlayReviewQuizPagerView extends Fragment {
    private View viewMain;
    private CirclePageIndicator mIndicator;
    private ReviewQuizPagerAdapter adapter;
    private ViewPager quizReviewpager;
    private LoadingBar loadingBar;
    private ToastCustom toastCustom;
    AdaptiveDBHelper adaptiveDBHelper;

    /**
     * The context argument is ignored; the returned fragment has no arguments set.
     */
    public static Fragment newInstance(Context context) {
        PlayReviewQuizPagerView f = new PlayReviewQuizPagerView();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.review_quiz_detail_view, container, false);
        adaptiveDBHelper= AdaptiveDBHelper.getInstance(getActivity());
        setUpUI();
        setupActionBar();
        setHasOptionsMenu(true);
        StaticMethods.captureDetailsFromFlurry("review_screen",
                "review_screen", "start");
        toastCustom=new ToastCustom(getActivity());

        return viewMain;
    }

    public void setUpUI() {
        quizReviewpager = (ViewPager) viewMain.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        adapter = new ReviewQuizPagerAdapter(getActivity(), getChildFragmentManager(),"");
        quizReviewpager.setAdapter(adapter);
        mIndicator = (CirclePageIndicator) viewMain.findViewById(R.id.sliderIndicator);
        // The pager is set to page 0 before the indicator is attached, so the indicator starts on
        // the first dot.
        quizReviewpager.setCurrentItem(0);
        mIndicator.setViewPager(quizReviewpager);

    }

    private void setupActionBar() {
        ActionBar actionBar = null;
        if (getActivity() instanceof HomeScreen){
            actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        } else if(getActivity() instanceof ReviewQuizActivity) {
            actionBar = ((ReviewQuizActivity) getActivity()).getSupportActionBar();
        }else {
            // Any host that is neither HomeScreen nor ReviewQuizActivity is cast to
            // PreviousQuizes, which throws ClassCastException for other activities.
            actionBar = ((PreviousQuizes) getActivity()).getSupportActionBar();
        }
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }
        Activity activity = getActivity();
        if(activity != null){
            // The title view is looked up in the host activity's layout, not in this fragment's
            // view.
            TextView tvTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            tvTitle.setText("Review your Quizzes");
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Closes the "review_screen" event started in onCreateView.
        FlurryAgent.endTimedEvent("review_screen");
    }
    @Override
    public void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }

    }

}
