package com.jalvivik.app.homesections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.intellegentlearning.QuestionsforPractiseActivity;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.LoginScreen;
import com.jalvivik.app.learnenglish.Play_LearningVideos_Activity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.vocab.fragments.LearningVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeRecommendationsTest {

    /**
     * A user who has finished the first lesson signs in and first sees the static pages (Level
     * Test opens LevelTestActivity); once the server's recommendations (the catalogue minus that
     * lesson) are stored, the pager shows them on return to the home screen, and each card type
     * opens its section.
     */
    @Test
    public void recommendationsPagerOpensEachCardsSection() throws Exception {
        LoginScreen login = AppRun.openLoginScreen();
        ((EditText) login.findViewById(R.id.emailIdET)).setText("meera@example.com");
        ((EditText) login.findViewById(R.id.passwordET)).setText("meera123");
        login.findViewById(R.id.signInBtn).performClick();
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        page(pager, "Take the Level Test").performClick();
        Intent levelTest = AppRun.expect(LevelTestActivity.class, AppRun.started(5000));
        assertNotNull(levelTest);

        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);
        assertTrue(AppRun.waitFor(() -> db.getRecommendation().size() > 0, 15000));
        // Back from the level test: the home screen resumes and rebuilds its pager.
        AppRun.controller(home).pause().stop().restart().start().resume();
        pager = (ViewPager) home.findViewById(R.id.viewpager);
        // The first two lessons of the catalogue that she has not finished (102 and 103), the
        // channel's video, lesson 102's video and the practice set of level 1.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Continue learning", text(page(pager, "Present Continuous Tense"), R.id.recom_txt));

        page(pager, "Articles: a, an, the").performClick();
        AppRun.waitFor(() -> content(home) instanceof GrammarLessonsFragment, 5000);
        assertTrue(String.valueOf(content(home)) + AppRun.visibleTexts(home), content(home) instanceof GrammarLessonsFragment);
        // The lessons open on the recommended lesson's level with that lesson selected; its id is
        // then cleared to -1, which happens only when the lesson is found in that level.
        assertEquals(-1, MyPreferences.getInstance(home).getLessonId());
        home.onBackPressed();
        AppRun.waitFor(() -> content(home) == null, 5000);

        page(pager, "When to say a, an or the").performClick();
        AppRun.waitFor(() -> content(home) instanceof LearningVideosFragment, 5000);
        Intent player = AppRun.expect(Play_LearningVideos_Activity.class, AppRun.started(5000));
        assertEquals("hmVid102", player.getStringExtra("V_ids"));
        home.onBackPressed();
        AppRun.waitFor(() -> content(home) == null, 5000);

        // Offline, a practice card shows the app's no-connection dialog and opens nothing.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page(pager, "Practise tenses").performClick();
        Dialog offline = HomeSteps.showing("No Internet Connection");
        assertNotNull(offline);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        offline.dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        page(pager, "Practise tenses").performClick();
        Intent practice = AppRun.expect(QuestionsforPractiseActivity.class, AppRun.started(5000));
        assertEquals("2", practice.getStringExtra("recomnd_id"));
        assertEquals("Tenses", practice.getStringExtra("recomnd_tagname"));
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The pager page whose header is, or whose text starts with, the given words, scrolled to. */
    static View page(ViewPager pager, String words) throws InterruptedException {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            AppRun.waitFor(() -> true, 100);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (text(page, R.id.recom_txt_header).equals(words) || text(page, R.id.recom_txt).startsWith(words)) {
                    return page;
                }
            }
        }
        throw new AssertionError("no page starts with " + words);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static Fragment content(NewHomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
