/*
 * Hosts a two-page tab screen: a ViewPager whose adapter builds a badge fragment for the first
 * page and a leaderboard fragment for the second, with a TabLayout labelled from the same title
 * array. The toolbar's up arrow closes the screen. On stop, the app session is ended through the
 * shared database helper if the whole app has left the foreground.
 */
package com.jalvivik.app.badge_leaderboard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalvivik.app.badge_leaderboard.fragments.BadgeFragment;
import com.jalvivik.app.badge_leaderboard.fragments.LeaderBoardFragment;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

/**
 * Badges and leaderboard screen opened from the home screen with no extras. Tab 0 is Badges and
 * tab 1 is Leaderboard, the same two parts as the legacy LeaderboardTabHost fragment.
 */
public class BadgeSectionHome extends AppCompatActivity {

    private AdaptiveDBHelper adaptiveDBHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_section_home);
        // Kept in a field because onStop needs it to end the session.
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppModule.BADGES_AND_LEADERBOARD.value);
        }

        final String[] titles = {"Badges", "Leaderboard"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps each created page in the fragment manager and calls getItem
        // only when none exists yet for that position, so returning a new fragment on each call is
        // expected here.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the leaderboard; getCount limits positions to 0
                // and 1.
                return position == 0 ? new BadgeFragment() : new LeaderBoardFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from getPageTitle, so renaming an entry in titles renames its tab.
        tabLayout.setupWithViewPager(viewPager);

        ((MyApplication) getApplication()).trackScreenView("Badges and Leaderboard Screen");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen started this one instead of rebuilding a
            // parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session ends only when the whole app goes to the background.
        if (Utilities.isAppIsInBackground(this)) {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }
    }
}
