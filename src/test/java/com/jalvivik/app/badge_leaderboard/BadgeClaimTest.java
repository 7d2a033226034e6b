/*
 * Robolectric test of claiming badges, run against a stub server whose Store holds per-user badges
 * and diamonds. With a new user and nothing earned, Claim must neither open a dialog nor change
 * the stored badges. After one practice session, the badge screen shows progress and one unclaimed
 * badge. Claim then opens a dialog listing that badge, and the server marks it achieved and
 * credits 5 diamonds. The local diamond total matches the server and the unclaimed count drops to
 * 0.
 */
package com.jalvivik.app.badge_leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.badge_leaderboard.fragments.BadgeFragment;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.intellegentlearning.PracticeQuestionActivity;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BadgeClaimTest {

    /**
     * The badge count opens the badges: the master list with the user's progress. With nothing
     * earned, Claim sends nothing; after a practice session of ten questions, Practice Master I is
     * earned: Claim sends it, the server keeps it and adds its diamonds, and the claim dialog
     * shows it.
     */
    @Test
    public void earnedBadgeIsClaimedAndKept() throws Exception {
        // The user id saved by registration is the key the Store uses for this user's badges.
        NewHomeScreen home = AppRun.registerAndReachHome("Sara Khan", "sara@example.com", "secret1");
        String userId = PreferenceConnector.readString(home, "userId", "0");
        Store store = AppRun.prepare();
        BadgeFragment badges = openBadges(home);
        RecyclerView list = (RecyclerView) badges.getView().findViewById(R.id.recycler);
        // The master list is expected to hold 38 badges, whatever the user has earned.
        assertEquals(38, list.getAdapter().getItemCount());
        // Nothing earned yet: Claim shows no loading bar and sends nothing.
        assertEquals(0, AdaptiveDBHelper.getInstance(home).getUserBadgeCount());
        // The latest dialog is recorded so the test can prove that Claim opens no new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Snapshot of the user's stored badges as text. It is "null" when the Store has no entry
        // for this user.
        String kept = String.valueOf(store.badges.get(userId) == null ? null : store.badges.get(userId).badges);
        badges.getView().findViewById(R.id.claim).performClick();
        // The condition is never true, so this simply waits 1000 ms for any request Claim might
        // have sent.
        AppRun.waitFor(() -> false, 1000);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(kept, String.valueOf(store.badges.get(userId) == null ? null : store.badges.get(userId).badges));
        badges.getActivity().finish();

        ListView topics = (ListView) AppRun.openPracticeTopics(home).findViewById(R.id.listQuestPractise);
        topics.getChildAt(0).findViewById(R.id.practise_lay).performClick();
        // Tapping the first topic must start the practice quiz within 20 s. Its questions come
        // from the JSON passed in the "response" extra.
        Intent played = AppRun.expect(PracticeQuestionActivity.class, AppRun.started(20000));
        PracticeQuestionActivity quiz = AppRun.start(played);
        JSONArray questions = new JSONObject(played.getStringExtra("response")).getJSONArray("data");
        for (int i = 0; i < questions.length(); i++) {
            // Every question is answered, with the flag false only for the fifth one (index 4).
            AppRun.answerPractice(quiz, questions.getJSONObject(i), i != 4);
        }
        AppRun.practiceResult(quiz).getView().findViewById(R.id.homeLayout).performClick();
        NewHomeScreen back = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(5000)));

        badges = openBadges(back);
        RecyclerView earned = (RecyclerView) badges.getView().findViewById(R.id.recycler);
        // After one session, the Practice Master II row shows progress 1 out of 10.
        View practice = row(earned, "Practice Master II");
        assertEquals(1, ((SeekBar) practice.findViewById(R.id.profileSeekBar)).getProgress());
        assertEquals(10, ((SeekBar) practice.findViewById(R.id.profileSeekBar)).getMax());
        // Exactly one badge is waiting to be claimed.
        assertEquals(1, AdaptiveDBHelper.getInstance(back).getUserBadgeCount());
        badges.getView().findViewById(R.id.claim).performClick();
        // Waits up to 10 s for the claim dialog, recognised by its grid of badges.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grid) != null, 10000));
        Dialog claimed = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) claimed.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(AppRun.visibleTexts(badges.getActivity()).contains("Practice Master I"));
        // The server marks badge entry 75 as achieved and credits 5 diamonds. The app's saved
        // total matches, and its unclaimed count drops back to 0.
        assertEquals(1, store.badges.get(userId).badges.get(75).get("achieved").getAsInt());
        assertEquals(5, store.badges.get(userId).diamonds);
        assertEquals(5, MyPreferences.getInstance(back).getDiamondTotal());
        assertEquals(0, AdaptiveDBHelper.getInstance(back).getUserBadgeCount());
        claimed.findViewById(R.id.cross).performClick();
        assertFalse(claimed.isShowing());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The shown row of the badge named so. */
    private static View row(RecyclerView list, String name) {
        // Only rows currently attached are searched, so the badge has to be on screen. Otherwise
        // the method throws an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.badgeName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no badge row " + name);
    }

    /** The badge count tapped: BadgeSectionHome's badge tab, once its list is shown. */
    private static BadgeFragment openBadges(NewHomeScreen home) throws Exception {
        home.findViewById(R.id.badge_notify_layout).performClick();
        BadgeSectionHome section = AppRun.start(AppRun.expect(BadgeSectionHome.class, AppRun.started(5000)));
        BadgeFragment badges = null;
        // If several BadgeFragments are present, the last one found is used.
        for (Fragment fragment : section.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BadgeFragment) {
                badges = (BadgeFragment) fragment;
            }
        }
        RecyclerView list = (RecyclerView) badges.getView().findViewById(R.id.recycler);
        // Waits up to 10 s for the list to show rows. The result is not checked, so a list that
        // stays empty surfaces later, at the assertions.
        AppRun.waitFor(() -> list.getChildCount() > 0, 10000);
        return badges;
    }
}
