/*
 * Follows the home grid's Learning Videos entry on a mobile connection and checks the mobile-data
 * prompt, the paged video list, playback, and the home recommendation card that opens a video. The
 * test switches the shadow ConnectivityManager's active network between mobile and Wi-Fi to
 * control when the prompt appears. Two helpers read the live views: fragment returns what sits in
 * the home content frame, and card pages through the recommendation ViewPager until a page with
 * the video header is built. Lists and pagers are measured and laid out by hand so that they
 * create their child views.
 */
package com.jalvivik.app.vocab.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.Play_LearningVideos_Activity;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LearningVideosTest {

    /**
     * Home grid → Learning Videos on mobile data: MobileDataDialog asks first; the channel's
     * videos come 20 a page, by title, with duration and views, and the next page comes on
     * scrolling to the end; a tapped video (after the dialog again, off Wi-Fi) opens in the player.
     */
    @Test
    public void videosListPageByPageAndPlay() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Vic Video", "vic@example.com", "secret1");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network is what makes the fragment ask before loading any
        // videos.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AppRun.tapHomeGridItem(home, "Learning Videos");
        // Waits until the content frame holds the fragment; by then the prompt is the latest
        // dialog.
        AppRun.waitFor(() -> fragment(home) != null, 5000);
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertTrue(mobileData.isShowing());
        mobileData.findViewById(R.id.continueYouTubeVideos).performClick();
        assertTrue(!mobileData.isShowing());

        LearningVideosFragment videos = fragment(home);
        ListView list = videos.getView().findViewById(R.id.list);
        // A count above 1 means at least one video has arrived, since the footer alone counts 1.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 15000);
        assertEquals(20 + 1, list.getAdapter().getCount());  // a page and the footer
        // getView with a null convertView builds a new row for position 0, so its fields can be
        // read without the list being drawn.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Adjectives and adverbs", ((TextView) first.findViewById(R.id.Itemname)).getText().toString());
        assertEquals("4:11", ((TextView) first.findViewById(R.id.Itemdur)).getText().toString());
        assertEquals("1137 views", ((TextView) first.findViewById(R.id.Itempub)).getText().toString());

        // Scrolling to the end brings the last two videos.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The list is laid out at 1080x1920, the selection jumps to the footer, and a second
        // layout places that last row, which is how the scroll to the end reaches the list.
        list.layout(0, 0, 1080, 1920);
        list.setSelection(list.getAdapter().getCount() - 1);
        list.layout(0, 0, 1080, 1920);
        // The second page adds two videos: 22 videos plus the footer gives 23.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 22 + 1, 15000);
        // Position 21 is the 22nd and last video, the row just above the footer.
        View last = list.getAdapter().getView(21, null, list);
        assertEquals("Word stress", ((TextView) last.findViewById(R.id.Itemname)).getText().toString());

        // A tap, on mobile data, asks again, then plays.
        list.performItemClick(first, 0, 0);
        // Still on mobile data, the row tap shows the prompt again, and continuing must lead to
        // the player launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.continueYouTubeVideos).performClick();
        Intent play = AppRun.expect(Play_LearningVideos_Activity.class, AppRun.started(2000));
        // V_ids carries the id of the video in row 0.
        assertEquals("vid02", play.getStringExtra("V_ids"));
        Play_LearningVideos_Activity player = AppRun.start(play);
        // Waits up to 3 s for the player's visible texts to include the id line.
        AppRun.waitFor(() -> AppRun.visibleTexts(player).contains("Video: vid02"), 3000);
        assertTrue(AppRun.visibleTexts(player).contains("Adjectives and adverbs"));
        assertTrue(AppRun.visibleTexts(player).contains("Video: vid02"));

        // Back from the player to home (which then shows the recommendations fetched at its
        // start) on Wi-Fi: the "video" recommendation card opens its video at once.
        player.finish();
        // Pause, stop, restart, start and resume run through Instrumentation in the order the
        // platform uses when the home screen comes back into view after the player finishes.
        android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(home);
        host.callActivityOnStop(home);
        host.callActivityOnRestart(home);
        host.callActivityOnStart(home);
        host.callActivityOnResume(home);
        home.getSupportFragmentManager().popBackStackImmediate();
        // On Wi-Fi, the card tap below must start the player with no prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewPager cards = home.findViewById(R.id.viewpager);
        // card lays out the pager again on every poll, so pages built after the adapter is filled
        // are found.
        AppRun.waitFor(() -> card(cards) != null, 10000);
        card(cards).performClick();
        play = AppRun.expect(Play_LearningVideos_Activity.class, AppRun.started(2000));
        assertEquals("vid02", play.getStringExtra("V_ids"));
        // The card's launch carries the title as well as the id.
        assertEquals("Adjectives and adverbs", play.getStringExtra("V_title"));
        // The fragment must still be in the content frame after the back-stack pop.
        assertTrue(fragment(home) != null);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The recommendation card of type "video" on the home screen, once its page is built. */
    static View card(ViewPager cards) {
        // A fixed 1080x400 exact size lets the pager build its pages without being drawn.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 400);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            // Each jump without smooth scrolling is followed by a layout so the pager creates that
            // page and its neighbours; all current children are checked, so a neighbouring page
            // can match too.
            cards.setCurrentItem(i, false);
            cards.layout(0, 0, 1080, 400);
            for (int j = 0; j < cards.getChildCount(); j++) {
                View page = cards.getChildAt(j);
                TextView header = page.findViewById(R.id.recom_txt_header);
                if (header != null && header.getText().toString().equals("Watch a learning video")) {
                    return page;
                }
            }
        }
        return null;
    }

    static LearningVideosFragment fragment(NewHomeScreen home) {
        // Looks up the content frame and returns the fragment cast only when it is a
        // LearningVideosFragment, and null otherwise, including when the frame is empty.
        return (LearningVideosFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LearningVideosFragment
                ? (LearningVideosFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
    }
}
