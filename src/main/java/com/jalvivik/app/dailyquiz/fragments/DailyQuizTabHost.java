/*
 * Builds a two-tab host in code for the daily quiz. The "Quiz of the Day" tab loads
 * IntroductionFragment with pos 1, and the "Previous Quizzes" tab loads PreviousQuizesFragment
 * with pos 2. Creating the view also stores the last-played date for the daily quizzes home
 * module. It then opens the tab given by the "currentTab" argument, or the first tab.
 */
package com.jalvivik.app.dailyquiz.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.R;

public class DailyQuizTabHost extends Fragment implements TabHost.OnTabChangeListener {
	private FragmentTabHost tabHost;
	Activity activity;
	AdaptiveDBHelper adaptiveDBHelper;

	int currentTab = 0;

	public DailyQuizTabHost() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		tabHost = new FragmentTabHost(getActivity());
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		int sectionId = HomeEnumModule.DAILY_QUIZZES.moduleId;
		String lastPlayed = Engine.getLastPlayedHomeScreenDate();
		// Updates the daily quizzes home section's last-played date each time this view is
		// created.
		adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);

		// Uses the child fragment manager so the tab fragments are nested inside this fragment.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_dailyquiz_tabhost);
		tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_host_background);
		tabHost.setOnTabChangedListener(this);

		Bundle arg1 = new Bundle();
		arg1.putInt("pos", 1);
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator(createTabView(activity, "Quiz of the Day")),
				IntroductionFragment.class, arg1);

		Bundle arg2 = new Bundle();
		arg2.putInt("pos", 2);
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator(createTabView(activity, "Previous Quizzes")), PreviousQuizesFragment.class, arg2);


		// getInt gives 0 for a missing key; with no arguments the call throws and the catch also
		// falls back to the first tab.
		try {
			currentTab = getArguments().getInt("currentTab");
		} catch (Exception e) {
			currentTab = 0;
			e.printStackTrace();
		}

		tabHost.setCurrentTab(currentTab);
		return tabHost;
	}

	public void setCurrentTab(int tab_index) {
		// Looks the host up by android.R.id.tabhost in the activity instead of using the one built
		// in onCreateView, and overwrites the field with it.
		tabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(tab_index);
	}

	private static View createTabView(final Activity context, final String tabText) {
		View view = LayoutInflater.from(context).inflate(R.layout.leaderboard_custom_tabs, null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.lin_lay);
		tv.setText(tabText);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
		// Margins are raw pixels: the "Previous Quizzes" tab gets 12 left and 28 right, every
		// other tab 30 left and 12 right.
		if(tabText.equalsIgnoreCase("Previous Quizzes")) {
			lp.setMargins(12, 0, 28, 0);
		}else{
			lp.setMargins(30, 0, 12, 0);
		}
		ll.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Selecting the second tab rewrites the first tab's title to the same text createTabView
		// gave it.
		if (tabId.equalsIgnoreCase("Tab2")) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tabTitleText);
			tv.setText("Quiz of the Day");
		}
	}


}
