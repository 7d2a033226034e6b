/*
 * Builds a two-page dictionary screen: the first page lists all words, and the second lists the
 * user's saved words, with that tab's label showing how many saved words the vocabulary database
 * currently holds. onCreate sets up the toolbar, fills the pager adapter and attaches the tab
 * strip to the pager. Whenever a page is selected, that page's fragment is asked to refresh. Each
 * resume restarts the shared session if a static flag marks it ended, reloads the ad and recounts
 * saved words, and each stop ends the session when the app is in the background.
 */
package com.jalvivik.app.dictionarysection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dictionarysection.adapters.DictionaryViewPagerAdapter;
import com.jalvivik.app.dictionarysection.fragments.AllWordsFragments;
import com.jalvivik.app.dictionarysection.fragments.MyWordsFragments;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * This class is the parent activity of the dictionary section, holding the "All words" and "My words" tabs. This class extends AppCompatActivity.
 */
public class DictionaryAndPronunciationActivity extends AppCompatActivity {
    /**
     * Object of TabLayout
     */
    TabLayout tabLayout;
    /**
     * Object of ViewPager
     */
    ViewPager viewPager;
    /**
     * Object of DictionaryViewPagerAdapter
     */
    DictionaryViewPagerAdapter adapter;
    /**
     * Object of AdaptiveDBHelper
     */
    AdaptiveDBHelper adaptiveDBHelper;
    /**
     * Object of VocabWordsDatabaseAdapter
     */
    private VocabWordsDatabaseAdapter databaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_section_home);

        // Start time and section name go into static fields of Engine, where other code can read
        // them.
        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Vocab-Dictionary";
        // The adapter must be created before setupViewPager runs below, because both that method
        // and updateTabNameString query it for the saved-word count.
        databaseAdapter = new VocabWordsDatabaseAdapter(this);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupActionBar();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The casts depend on the order used in setupViewPager: position 0 is always
                // AllWordsFragments and every other position is treated as MyWordsFragments. A
                // page of any other type would throw ClassCastException here.
                Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, position);
                if (position == 0) {
                    ((AllWordsFragments) fragment).update();
                } else {
                    ((MyWordsFragments) fragment).update();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabsLayout);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#cdccd8"), Color.parseColor("#FFFFFF"));
        // setupWithViewPager builds the tabs from the adapter's pages. updateTabNameString
        // therefore has to run after it, because it relabels the tab at index 1.
        tabLayout.setupWithViewPager(viewPager);

        updateTabNameString();
        // Keeps the soft keyboard hidden when the screen opens, even if a text field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * This method is used for set up action bar.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(DrawerEnumModule.DICTIONARY.toString());
    }

    /**
     * This method set pagerAdapter instances.
     *
     * @param viewPager object of ViewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new DictionaryViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllWordsFragments(), "All words");
        // The count is fixed into the title when the adapter is built, so three saved words give
        // "My words(3)". Later changes are reflected only through updateTabNameString.
        ArrayList<MyWordBean> list = databaseAdapter.getMyWords();
        adapter.addFragment(new MyWordsFragments(), "My words(" + list.size() + ")");
        viewPager.setAdapter(adapter);
    }

    /**
     * This method updates the name string of the second ("My words") tab
     */
    public void updateTabNameString() {
        ArrayList<MyWordBean> list = databaseAdapter.getMyWords();
        // This query runs again in onCreate and in every onResume, so the label is rebuilt from
        // the database each time the activity returns to the foreground.
        tabLayout.getTabAt(1).setText("My words(" + list.size() + ")");
    }

    /**
     * This method change swipe viewpager according to child fragment.
     *
     * @param index position of the tab to show
     */
    public void switchToTabs(int index) {
        // When the index differs from the current page, ViewPager fires onPageSelected, so the
        // target fragment's update method runs as well.
        viewPager.setCurrentItem(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this activity instead of building a parent task, so the user returns
                // to whatever screen opened it.
                finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * this method load Addview
     */
    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AddManager.showAdd(mAdView, DictionaryAndPronunciationActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is restarted only while IS_SESSION_END is set, which keeps repeated resumes
        // from starting duplicate sessions.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);
        }

        // The ad and tab label are refreshed on every resume, not only on first creation.
        loadAd();
        updateTabNameString();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The session ends only when Utilities.isAppIsInBackground reports the app as
        // backgrounded. Any other stop leaves the session running.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }
}
