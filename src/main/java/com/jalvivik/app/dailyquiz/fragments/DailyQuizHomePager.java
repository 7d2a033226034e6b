package com.jalvivik.app.dailyquiz.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.Utilities;

/**
 * Home of the daily quiz section: a pager with the tabs "Quiz of the Day" (TodaysQuizFragment, page
 * 0) and "Previous Quizzes" (PreviousQuizzesFragment, page 1). It replaces the legacy
 * DailyQuizTabHost fragment, and its pages switch it through setCurrentPage.
 */
public class DailyQuizHomePager extends AppCompatActivity {

	private static final String[] TAB_TITLES = {"Quiz of the Day", "Previous Quizzes"};

	private ViewPager viewPager;
	private TabLayout tabLayout;
	private DailyQuizPagerAdapter adapter;
	AdaptiveDBHelper adaptiveDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_quiz_home_pager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();

		// Opening the section updates its last-played date on the home screen.
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		int sectionId = HomeEnumModule.DAILY_QUIZZES.moduleId;
		String lastPlayed = Engine.getLastPlayedHomeScreenDate();
		adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new DailyQuizPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Coming back to the first page reloads its quiz: the one chosen in the previous
				// quizzes (TodaysQuizFragment.quizId), or today's, whose attempt state may have
				// changed meanwhile.
				if (position == 0) {
					refreshTodaysQuiz();
				}
			}
		});

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
		tabLayout.setTabTextColors(Color.parseColor("#cdccd8"), Color.parseColor("#FFFFFF"));
		tabLayout.setupWithViewPager(viewPager);
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			setTitle(HomeEnumModule.DAILY_QUIZZES.toString());
			Utilities.setStatusBarColor(this, R.color.dialyQuiz_statusBar_color);
		}
	}

	/**
	 * Shows the given page: 0 for the quiz of the day, 1 for the previous quizzes.
	 */
	public void setCurrentPage(int page) {
		if (viewPager.getCurrentItem() == page && page == 0) {
			// No page change is reported, so the first page is reloaded here.
			refreshTodaysQuiz();
		}
		viewPager.setCurrentItem(page);
	}

	private void refreshTodaysQuiz() {
		Fragment fragment = adapter.getPage(0);
		if (fragment instanceof TodaysQuizFragment && fragment.getView() != null) {
			((TodaysQuizFragment) fragment).displayData();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Builds the two pages and remembers the instances the pager shows (also those it restores
	 * after a re-creation, which it does not build through getItem).
	 */
	private static class DailyQuizPagerAdapter extends FragmentPagerAdapter {
		private final Fragment[] pages = new Fragment[TAB_TITLES.length];

		DailyQuizPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return TodaysQuizFragment.newInstance(0, TAB_TITLES[0]);
			}
			return PreviousQuizzesFragment.newInstance(1, TAB_TITLES[1]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			pages[position] = fragment;
			return fragment;
		}

		Fragment getPage(int position) {
			return pages[position];
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TAB_TITLES[position];
		}
	}
}
