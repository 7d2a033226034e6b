/*
 * Hosts the three vocabulary tabs (Dictionary, Test, My Words) inside a FragmentTabHost that is
 * built in code and returned as the fragment's view. onCreateView first measures the screen width
 * into a static field, because createTabView sizes tab margins from it. It then records the
 * last-played date for the vocabulary module and selects the tab passed in the arguments. Each tab
 * change updates Engine.APP_SECTION, and leaving the Dictionary tab flushes the words collected in
 * Engine.TrackRecordWordDict as a user track record; onDestroyView does the same flush for the tab
 * still open.
 */
package com.jalvivik.app.vocab.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.FragmentTabHost;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.Utilities;

import java.util.ArrayList;

public class VocabTabHost extends Fragment implements TabHost.OnTabChangeListener {
	Activity activity;
	private FragmentTabHost tabHost;
	/**
	 * Static so that the static createTabView can read it; it must be set before the tabs are
	 * added.
	 */
	static int width;
	int currentTab = 0;
	AdaptiveDBHelper adaptiveDBHelper = null;
	/**
	 * Tag of the previously selected tab, so SavingUserTrack knows which tab is being left. It
	 * starts empty, which matches no tab tag.
	 */
	String LastTabId = "";

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		Engine.APP_SECTION = "Vocab-Dictionary";
		Engine.TrackStartTime = Engine.getCurrentTime();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Display.getSize is unavailable below API 13, so the older getWidth is used there; both
		// give the width in pixels.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		int sectionId = HomeEnumModule.VOCABULARY.moduleId;
		String lastPlayed = Engine.getLastPlayedHomeScreenDate();
		adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);
		tabHost = new FragmentTabHost(getActivity());
		tabHost.setup(getActivity(), getChildFragmentManager(), R.layout.fragment_vocab_tabhost);
		
		tabHost.getTabWidget().setBackgroundResource(R.drawable.tab_host_background);
        tabHost.setOnTabChangedListener(this);
		Bundle arg1 = new Bundle();
		arg1.putInt("pos", 1);
		// Each tab fragment gets its 1-based position as a pos argument. The tags Tab1 to Tab3 are
		// what onTabChanged and SavingUserTrack compare against.
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator(createTabView(activity, "Dictionary")), DictionaryFragment.class, arg1);
		Bundle arg2 = new Bundle();
		arg2.putInt("pos", 2);
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator(createTabView(activity, "Test")), TestFragment.class, arg2);			
		Bundle arg3 = new Bundle();
		arg3.putInt("pos", 3);
		tabHost.addTab(tabHost.newTabSpec("Tab3").setIndicator(createTabView(activity, "My Words")), MyWordsFragment.class,arg3);
		
		// getArguments() is null when the fragment was created without arguments, and the catch
		// then falls back to the first tab. A bundle without currentTab also gives 0.
		try {
			currentTab = getArguments().getInt("currentTab");
		} catch (Exception e) {
			currentTab = 0;
			e.printStackTrace();
		}
		
		tabHost.setCurrentTab(currentTab);

		return tabHost;
	}

	private static View createTabView(Activity context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab, null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lin_lay);
		tv.setText(text);
		Log.i("test", "witd: "+ width);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The outer tabs get margins that scale with the screen width. At 1080 px, My Words gets
		// 18 px on the left and 43 px on the right, and Dictionary gets 45 px left and 18 px
		// right. The middle tab gets a fixed 6 px on both sides.
		if (text.equalsIgnoreCase("My Words")) {
			lp.setMargins(width/60, 0, width/25, 0);
		} else
			if (text.equalsIgnoreCase("Dictionary")) {
			lp.setMargins(width/24, 0, width/60, 0);
		}else {
			lp.setMargins(6, 0, 6, 0);
		}
		layout.setLayoutParams(lp);
		return view;
	}
	@Override
	public void onTabChanged(String tabId) {
		// The keyboard may still be open from the dictionary search field, so it is hidden before
		// the new tab shows.
		closeKeyBoard();
		if (tabId.equalsIgnoreCase("tab1")) {
			Engine.APP_SECTION = "Vocab-Dictionary";

		} else
			if (tabId.equalsIgnoreCase("tab2")) {
				Engine.APP_SECTION = "Vocab-Test";

		}
		Logs.print(tabId);
		// SavingUserTrack runs before LastTabId is replaced, so it still sees the tab being left.
		if (LastTabId != null) {
			SavingUserTrack();
		}
		LastTabId = tabId;
	}
	
	@Override
	public void onDestroyView() {
		// If the Dictionary tab was the last one shown, the words collected there are flushed when
		// the view goes away.
		if (LastTabId != null) {
			SavingUserTrack();
		}
		super.onDestroyView();
		tabHost = null;

	}
	
	// Stores the words looked up in the dictionary tab as a user track record
	public void SavingUserTrack() {
		try {
			// Only words gathered while on Tab1 are saved. The list is turned into a string in
			// Engine.METADATA for insertUserTrackRecord, then replaced with an empty list so the
			// same words are not saved twice.
			if (LastTabId.equals("Tab1") &&	Engine.TrackRecordWordDict != null && Engine.TrackRecordWordDict.size() > 0) {
				Engine.METADATA = Engine.TrackRecordWordDict.toString();
				Utilities.insertUserTrackRecord(getActivity());
				Engine.TrackRecordWordDict = new ArrayList<>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void closeKeyBoard() {
		// getCurrentFocus returns null when nothing has focus, and then there is no keyboard to
		// hide.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
	
	
}
