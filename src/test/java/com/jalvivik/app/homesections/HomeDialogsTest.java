/*
 * Walks a new user's home visits in order and checks which dialog each one shows. The first visit
 * shows the level-test offer, then the daily reward once the badge timer runs out. A visit on the
 * next day, after last_used is moved back a day, shows a badge dialog, and the fifth visit shows
 * the invite. showing finds a showing dialog by its text or gives null, pass moves time on, and
 * relaunchSignedIn starts the home screen again for the same user. The reward and badge checks
 * rely on the earlier steps' state, so the order matters.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeSteps.pass;
import static com.jalvivik.app.homesections.HomeSteps.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    /**
     * The first home visit offers the level test and, after three minutes, the daily reward; a
     * visit on the next day in a row, one day short of a badge, tells of that badge; every fifth
     * visit invites friends.
     */
    @Test
    public void homeDialogsUnderTheirConditions() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Lata Menon", "lata@example.com", "secret1");
        MyPreferences preferences = MyPreferences.getInstance(home);
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);

        // The level-test offer is found by its text; its button must start LevelTestActivity and
        // close the offer.
        Dialog placement = showing("Take the test");
        assertNotNull(placement);
        placement.findViewById(R.id.takeTestBtn).performClick();
        AppRun.expect(LevelTestActivity.class, AppRun.started(3000));
        assertNull(showing("Take the test"));

        assertEquals(View.VISIBLE, home.findViewById(R.id.badgeTimerLayout).getVisibility());
        int diamonds = preferences.getDiamondTotal();
        // pass(100) then pass(81) adds up to 181, just past the 180 of three minutes: at 100 the
        // reward has not shown and about 80 remain, reading 01 minutes, while at 181 it has shown.
        pass(100);
        assertNull(showing("Daily reward"));
        String left = ((TextView) home.findViewById(R.id.timertext)).getText().toString();
        assertTrue(left, left.matches("0[01] : [0-5][0-9] min"));
        pass(81);
        assertNotNull(showing("Daily reward"));
        // The reward adds exactly 100 diamonds to the total read before it and hides the timer.
        assertEquals(diamonds + 100, preferences.getDiamondTotal());
        assertEquals(View.GONE, home.findViewById(R.id.badgeTimerLayout).getVisibility());
        // A later pass on the same visit shows no second reward.
        pass(4);
        assertNull(showing("Daily reward"));

        // A day passes: the last visit counted for "days in a row" becomes yesterday's.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        // Only the row with root id 19 changes, and the date goes in as a bound argument.
        db.getWritableDatabase().execSQL("update badge_stats_table set last_used = ? where badge_root_id = 19",
                new Object[] {yesterday});
        // The visit on the next day must show neither the level-test offer nor the timer.
        home = HomeSteps.relaunchSignedIn();
        assertNull(showing("Take the test"));
        assertEquals(View.GONE, home.findViewById(R.id.badgeTimerLayout).getVisibility());
        pass(3);
        Dialog badge = showing("Done");
        assertNotNull(badge);
        assertTrue(((TextView) badge.findViewById(R.id.badge_name)).getText().toString().contains("Regular Visitor I"));
        assertEquals("5", ((TextView) badge.findViewById(R.id.diamondTV)).getText().toString());
        badge.findViewById(R.id.doneBtn).performClick();

        // Visits 3 and 4 show no invite; the relaunch after them, visit 5, does.
        for (int visit = 3; visit <= 4; visit++) {
            HomeSteps.relaunchSignedIn();
            assertNull(showing("Invite your friends"));
        }
        HomeSteps.relaunchSignedIn();
        Dialog invite = showing("Invite your friends");
        assertNotNull(invite);
        invite.findViewById(R.id.cross).performClick();
        // Closing the invite with the cross leaves the share counter at 0.
        assertEquals(0, preferences.getShareCounter());
        pass(3);
        assertEquals("[]", AppServer.failures().toString());
    }
}
