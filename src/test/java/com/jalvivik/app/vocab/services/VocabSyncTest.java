package com.jalvivik.app.vocab.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.vocab_quiz.VocabHome;
import com.jalvivik.app.vocab_quiz.VocabQuizTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VocabSyncTest {

    /**
     * At each start of the home screen the app sends its unsynced quiz sessions, word records and
     * My words (vocabtest/save_vocab_data) and marks them synced, then takes the server's
     * mastered percent of each word (vocab/get_mastered_words_data) into el_words. Offline,
     * nothing is sent and nothing is marked.
     */
    @Test
    public void sessionsAreSentAndMasteredPercentComesBack() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Sia Sync", "sia@example.com", "secret1");
        runStartedServices();  // nothing to send yet
        SQLiteDatabase vocab = VocabQuizTest.vocabDb(home);
        assertEquals(0, VocabQuizTest.count(vocab, "select * from el_words where m_percent > 0"));

        AppRun.tapHomeGridItem(home, "Test Your Vocabulary");
        VocabHome vocabHome = AppRun.start(AppRun.expect(VocabHome.class, AppRun.started(5000)));
        String mastered = VocabQuizTest.masterAWord(vocabHome);
        int sessions = VocabQuizTest.count(vocab, "select * from el_session where is_sync = 0");
        int words = VocabQuizTest.count(vocab, "select * from el_user_words where is_sync = 0");
        assertTrue(sessions >= 2 && words >= 20);

        // Offline: the upload fails and nothing is marked.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent sync = new Intent(home, VocabSessionSerives.class);
        Robolectric.buildIntentService(VocabSessionSerives.class, sync).create().get().onHandleIntent(sync);
        assertEquals(sessions, VocabQuizTest.count(vocab, "select * from el_session where is_sync = 0"));
        shadowOf(cm).setActiveNetworkInfo(online);

        // The next start of the app: the home screen starts both services.
        while (AppRun.started(300) != null) {
            // the badge screens the quizzes opened
        }
        AppRun.launch();
        AppRun.start(AppRun.expect(LoadingScreen.class, AppRun.started(30000)));
        AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(30000)));
        runStartedServices();
        assertEquals(0, VocabQuizTest.count(vocab, "select * from el_session where is_sync = 0"));
        assertEquals(0, VocabQuizTest.count(vocab, "select * from el_user_words where is_sync = 0"));
        assertEquals(0, VocabQuizTest.count(vocab, "select * from MyWords where sync = 0"));
        try (Cursor c = vocab.rawQuery("select word, m_percent from el_words where m_percent > 0", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(mastered, c.getString(0));
            assertEquals(100f, c.getFloat(1), 0.01);
        }
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Runs the vocabulary services that the app has started, as Android would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        boolean session = false;
        Intent mastered = null;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            if (name.equals(VocabSessionSerives.class.getName())) {
                Robolectric.buildIntentService(VocabSessionSerives.class, service).create().get().onHandleIntent(service);
                session = true;
            } else if (name.equals(MasteredWordService.class.getName())) {
                mastered = service;  // run after the upload: the server answers from what it was sent
            }
        }
        assertTrue(session && mastered != null);
        Robolectric.buildIntentService(MasteredWordService.class, mastered).create().get().onHandleIntent(mastered);
    }
}
