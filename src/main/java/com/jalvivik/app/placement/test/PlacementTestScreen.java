/*
 * Shows the placement test introduction: two text views in the app's typeface and a progress bar.
 * The fragment only sets up its view and the action bar, and it restarts the session on resume
 * when that session has ended. Its click handler does nothing.
 */
package com.jalvivik.app.placement.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;

public class PlacementTestScreen extends Fragment implements View.OnClickListener {

    View viewMain;
    LoadingBar loadingBar;
    AdaptiveDBHelper adaptiveDBHelper;
    ToastCustom toastCustom;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.placement_test, container, false);
        setupActionBar();
        setHasOptionsMenu(true);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        setUpUI();
        toastCustom = new ToastCustom(getActivity());
        return viewMain;
    }

    private void setUpUI() {
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();

        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);

        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);

        ProgressBar seekBar = (ProgressBar)viewMain.findViewById(R.id.seekBar);
        // Progress is set to 50 each time the view is built, whatever the test state.
        seekBar.setProgress(50);
    }

    private void setupActionBar() {
        ActionBar actionBar;
        // The host must be a HomeScreen or a NewHomeScreen, and the action bar is used directly,
        // so this method expects the host to provide a support action bar.
        if (getActivity() instanceof HomeScreen) {
            actionBar = (((HomeScreen) getActivity()).getSupportActionBar());
        } else {
            actionBar = (((NewHomeScreen) getActivity()).getSupportActionBar());
        }
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A session marked as ended elsewhere is restarted each time this screen resumes.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
    }
}
