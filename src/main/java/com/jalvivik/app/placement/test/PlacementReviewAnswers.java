/*
 * Lists the placement test answers held in the shared Constants.arrayAnswerreview, through an
 * AnswerReviewAdapter sized to the screen width. Creating the view resets the placement counters
 * and sets Level_tab_value to 0. The adapter is rebuilt on every resume, so it reflects the list's
 * current contents. Leaving through the next button records the track data and returns to the
 * learn screen, and the shared answer list is cleared both then and when the fragment is
 * destroyed.
 */
package com.jalvivik.app.placement.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.adapters.AnswerReviewAdapter;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homescreen.fragments.LearnScreenFragment_DB;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

public class PlacementReviewAnswers extends Fragment implements View.OnClickListener {
    View viewMain;
    private SharedPreferences sf;
    private TextView nextBtn;
    AnswerReviewAdapter adapter;
    private ListView listmain;
    private int increment;
    private DisplayMetrics displaymetrics;
    int width;
    TextView headertxt;
    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.reviewanswer_placement, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        headertxt = (TextView) viewMain.findViewById(R.id.header);
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().
                getMetrics(displaymetrics);
        // Screen width in pixels, passed to the adapter for laying out the rows.
        width = displaymetrics.widthPixels;
        sf = getActivity().getSharedPreferences("levelvalue", Context.MODE_PRIVATE);
        setupActionBar();
        setHasOptionsMenu(true);
        listmain = (ListView) viewMain.findViewById(R.id.answerlist);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        QuestionNavigation.placement_Question_count = 0;
        Constants.Total_levelpoint = 0;
        QuestionNavigation.placement_Question_count = 0;
        QuestionNavigation.levelitem = 0;
        // Reset to 0 here, whereas LevelReviewScreen's history tasks read this key with a default
        // of 1.
        PreferenceConnector.writeInteger(getActivity(), "Level_tab_value", 0);
        for (int i = 0; i < Constants.arrayAnswerreview.size(); i++) {
            Constants.arrayAnswerreview.get(i).getAnswer();

        }
        adapter = new AnswerReviewAdapter(getActivity(), Constants.arrayAnswerreview, width);
        listmain.setAdapter(adapter);
        return viewMain;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = new LearnScreenFragment_DB();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // nextBtn has no break, so it falls through to the same handling as the home id.
        switch (v.getId()) {
            case R.id.nextBtn:

            case android.R.id.home:
                Utilities.insertUserTrackRecord(getActivity());
                // The transaction runs only while the activity is alive. The shared answers and
                // question count are cleared before the commit, so they are already empty when the
                // learn screen is shown.
                if (getActivity() != null && !getActivity().isFinishing()) {

                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(fm.getClass().getName());
                    Constants.arrayAnswerreview.clear();
                    Constants.que_count = 0;
                    ft.commitAllowingStateLoss();
                }
                break;
        }

    }

    private void setupActionBar() {
        ActionBar actionBar;
        if (getActivity() instanceof HomeScreen) {
            actionBar = (((HomeScreen) getActivity()).getSupportActionBar());
        } else {
            actionBar = (((NewHomeScreen) getActivity()).getSupportActionBar());
        }
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(SessionConstants.IS_SESSION_END)
        {
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
        for (int i = 0; i < Constants.arrayAnswerreview.size(); i++) {
            Constants.arrayAnswerreview.get(i).getAnswer();
        }
        // Recreated on each resume so that changes made to the shared list while paused are shown.
        adapter = new AnswerReviewAdapter(getActivity(), Constants.arrayAnswerreview, width);
        listmain.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The answer list is shared static state; clearing it here leaves it empty for the
            // next screen that reads it.
            Constants.arrayAnswerreview.clear();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
