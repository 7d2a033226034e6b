/*
 * Shows the review of level-test answers in a pager with a dot indicator, taking its pages from
 * the shared static list Constants.LevelAnswerReview. Tapping the continue layout records the
 * user's track and clears that list. It then finishes the activity with RESULT_OK and a
 * "levelTest_continue" extra of true. On resume it restarts the session if it has ended, and on
 * destroy it clears the shared list again.
 */
package com.jalvivik.app.learnenglish.leveltestclasses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.leveltestclasses.leveltestadapters.LevelReviewPagerAdapter;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SmallCirclePageIndicator;
import com.jalvivik.app.utils.Utilities;

public class LevelTestReviewFragment extends Fragment implements View.OnClickListener {

    View viewMain;
    LevelReviewPagerAdapter adapter;
    AdaptiveDBHelper adaptiveDBHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewMain = inflater.inflate(R.layout.leveltest_review_layout,
                container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        ViewPager questionReviewpager = (ViewPager) viewMain
                .findViewById(R.id.viewPager);

        SmallCirclePageIndicator mIndicator = (SmallCirclePageIndicator) viewMain
                .findViewById(R.id.sliderIndicator);

        LinearLayout continueLayout = (LinearLayout) viewMain
                .findViewById(R.id.continue_layout);

        continueLayout.setOnClickListener(this);

        // Resets the stored "Level_tab_value" preference to 0 each time the view is created.
        PreferenceConnector.writeInteger(getActivity(), "Level_tab_value", 0);


        // The adapter gets the shared static list itself, so the list must be filled before this
        // fragment is shown.
        adapter = new LevelReviewPagerAdapter(getActivity(), Constants.LevelAnswerReview);
        questionReviewpager.setAdapter(adapter);
        questionReviewpager.setCurrentItem(0);

        mIndicator.setViewPager(questionReviewpager);

        return viewMain;
    }

    @Override
    public void onClick(View v) {

        // android.R.id.home falls through to the continue case, so both take the same exit path.
        switch (v.getId()) {
            case android.R.id.home:
            case R.id.continue_layout:
                Utilities.insertUserTrackRecord(getActivity());
                // The list is cleared before finishing so review data does not carry into the next
                // level test.
                Constants.LevelAnswerReview.clear();
                int levelTest = getArguments().getInt("levelTest_continue");
                Intent i = new Intent();
                i.putExtra("levelTest_continue", true);
                getActivity().setResult(Activity.RESULT_OK,i);
                getActivity().finish();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new session starts only when the shared flag says the previous one has ended.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clearing here as well covers ways of leaving other than the continue tap.
            Constants.LevelAnswerReview.clear();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

}
