/*
 * Hosts the Badges and Leaderboard screens as two tabs of a FragmentTabHost that is built in code
 * and attached through the child fragment manager. It sets the host activity's action bar to a
 * back arrow and the module title, and it locks the navigation drawer closed, which requires the
 * activity to be a NewHomeScreen. The opening tab comes from the "currentTab" argument and
 * defaults to the first tab. Tab labels use a custom view whose margins differ per tab.
 */
package com.jalvivik.app.leaderboard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;

public class LeaderboardTabHost extends Fragment implements TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;
    Activity activity;
    /**
     * Index of the tab shown first: 0 for Badges and 1 for Leaderboard, in the order the tabs are
     * added below.
     */
    int currentTab = 0;
    AdaptiveDBHelper adaptiveDBHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        adaptiveDBHelper=AdaptiveDBHelper.getInstance(getActivity());
        setupActionBar();

        // Create the TabHost view, and attach it to the fragment
        tabHost = new FragmentTabHost(getActivity());
        // setup must come before addTab. The child fragment manager ties the tab fragments to this
        // fragment's lifecycle.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.leaderboard_tabhost);

        tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_host_background);
        tabHost.setOnTabChangedListener(this);


        Bundle b = new Bundle();
        // Each tab fragment gets a "pos" argument, 1 for Badges and 2 for Leaderboard, as its
        // arguments when the tab host creates it.
        b.putInt("pos", 1);
        tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator(createTabView(activity, "Badges")),
                BadgesFragment.class, b);

        Bundle b1 = new Bundle();
        b1.putInt("pos", 2);
        tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator(createTabView(activity, "Leaderboard")),
                LeaderboardFragment.class, b1);
        try {
            // With no arguments bundle, getArguments returns null and the call throws, so the
            // catch falls back to the first tab. A bundle without the key also gives 0.
            currentTab = this.getArguments().getInt("currentTab");
        } catch (Exception e) {
            currentTab = 0;
            e.printStackTrace();
        }
        tabHost.setCurrentTab(currentTab);

        return tabHost;

    }

    public void setCurrentTab(int tab_index) {

        // Looks the tab host up in the activity by the platform tabhost id rather than using the
        // field, and stores what it finds in the field.
        tabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(tab_index);
    }

    private static View createTabView(final Activity context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.leaderboard_custom_tabs, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        LinearLayout lin_lay = (LinearLayout) view.findViewById(R.id.lin_lay);
        tv.setText(text);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lin_lay.getLayoutParams();

        // The match ignores case, so "Leaderboard" gets 12 px left and 28 px right, and every
        // other label, here "Badges", gets 30 px left and 12 px right. setMargins takes pixels.
        if (text.equalsIgnoreCase("leaderboard")) {

            param.setMargins(12, 0, 28, 0);


        } else {
            param.setMargins(30, 0, 12, 0);
        }
        lin_lay.setLayoutParams(param);

        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Switching to the Leaderboard tab rewrites the first tab's label to "Badges".
        if (tabId.equalsIgnoreCase("Tab2")) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tabTitleText);
            tv.setText("Badges");
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

            actionBar.setTitle(AppModule.BADGES_AND_LEADERBOARD.value);
        }

        ((NewHomeScreen) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onResume() {
        super.onResume();
        if( SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);//To start the session flow
        }
    }

}
