/*
 * Shows, in two tabs, how many vocabulary quiz words were answered correctly and how many
 * incorrectly, either overall or for the previous quiz, as chosen by the boolean extra fromall.
 * onCreate reads that flag, fetches both counts from VocabWordsDatabaseAdapter, and builds a
 * ViewPagerAdapter holding an AnswerCorrectly and an AnswerIncorrectly fragment whose tab titles
 * carry the counts. It then colours the tab labels. Each fragment receives the same fromall flag
 * in its arguments. onResume and onStop tie the screen into the app-wide session held by
 * SessionConstants, and onResume also loads the banner ad.
 */
package com.jalvivik.app.vocab_quiz;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab_quiz.fragments.AnswerCorrectly;
import com.jalvivik.app.vocab_quiz.fragments.AnswerIncorrectly;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class UserAnsActivity extends AppCompatActivity {

    /**
     * Read by ViewPagerAdapter.addFrag, so it must be set before setupViewPager runs.
     */
    public boolean isFromAll;
    int correctCount;
    int incorrectCount;
    VocabWordsDatabaseAdapter databaseAdapter;
    private TabLayout tabLayout;
    AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ans);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adaptiveDBHelper = AdaptiveDBHelper.getInstance(UserAnsActivity.this);

        isFromAll = getIntent().getBooleanExtra("fromall", false);


        databaseAdapter = new VocabWordsDatabaseAdapter(UserAnsActivity.this);

        // The argument 1 feeds correctCount and 0 feeds incorrectCount, for both the overall and
        // the per-session query.
        if (isFromAll) {
            correctCount = databaseAdapter.getUserAnswerCount(1);
            incorrectCount = databaseAdapter.getUserAnswerCount(0);
            getSupportActionBar().setTitle("Your Overall Score");
        } else {
            correctCount = databaseAdapter.getUserSessionAnswerCount(1);
            incorrectCount = databaseAdapter.getUserSessionAnswerCount(0);
            getSupportActionBar().setTitle("Previous Quiz Score");
        }

        // A failure here is only logged; the up arrow it enables is handled in
        // onOptionsItemSelected.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.vocab_PrimaryColor));

        assert viewPager != null;
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        // Running this after setupViewPager builds the tabs from the adapter's page titles, so
        // updateTabTextColors below finds two tabs to colour.
        tabLayout.setupWithViewPager(viewPager);
        updateTabTextColors();

        // The event name matches the one passed to FlurryAgent.endTimedEvent in onStop.
        StaticMethods.captureDetailsFromFlurry("Vocab_user_answer_screen", "user_answer_screen", "start");
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Titles contain a newline, so each tab shows its label above the count, e.g. "Answer
        // Correctly\n7" for seven correct answers. The correct tab must stay at position 0 because
        // updateTabTextColors colours by index.
        adapter.addFrag(new AnswerCorrectly(), "Answer Correctly\n" + correctCount);
        adapter.addFrag(new AnswerIncorrectly(), "Answer Incorrectly\n" + incorrectCount);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag keeps in step, so index i of
     * each list belongs to page i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Gives each fragment a new Bundle holding fromall, replacing any earlier arguments; it
         * has to happen before the pager attaches the fragment, since setArguments is not allowed
         * once the fragment's state is saved.
         */
        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            Bundle b = new Bundle();
            b.putBoolean("fromall", isFromAll);
            fragment.setArguments(b);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void updateTabTextColors() {
        // Relies on TabLayout's internal view tree: its first child is the strip that holds one
        // LinearLayout per tab.
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // the tab's label is its second child view
            TextView tv = (TextView) ((LinearLayout) vg.getChildAt(j)).getChildAt(1);
            // Tab 0, the correct answers, gets leapColor and every other tab red, matching the
            // order set in setupViewPager.
            if (j == 0)
                tv.setTextColor(ContextCompat.getColor(this, R.color.leapColor));
            else
                tv.setTextColor(ContextCompat.getColor(this, R.color.red));
        }
    }

    public void loadAd() {
        AddManager.showAdd((AdView) findViewById(R.id.adview), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts a new session when an earlier onStop ended it, e.g. after the user comes back
        // from another app.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(UserAnsActivity.this, adaptiveDBHelper);
        }

        loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session is only ended when Utilities reports the whole app in the background, not
        // when moving to another screen of the app.
        if (Utilities.isAppIsInBackground(UserAnsActivity.this)) {
            SessionConstants.endSession(UserAnsActivity.this, adaptiveDBHelper);
        }

        FlurryAgent.endTimedEvent("Vocab_user_answer_screen");

    }
}
