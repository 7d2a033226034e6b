/*
 * Drives one run from a new account to a looked-up word. It reaches the home screen, opens the
 * dictionary from its drawer row, and taps the second word in the all-words list. It then checks
 * the entry the search screen fills in and the badge row written to the adaptive database. Next it
 * checks the speak path at low and raised volume, and the record-then-check dialogs. Last, it
 * searches a typed word the stub does not know. The stub server's failure list must end empty;
 * text and count are small readers for the assertions.
 */
package com.jalvivik.app.dictionarysection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dictionarysection.fragments.AllWordsFragments;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubserver.AppServer;

/**
 * Under Robolectric the activities, dialogs, popups, AudioManager and TextToSpeech are shadowed,
 * so the test can read back what each one showed, set or spoke.
 */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

    /**
     * A word tapped in the dictionary: the app gets a word-API token from its server, then the
     * word's definitions, parts of speech, synonyms and examples from the word API; speak reads
     * the word out (or, with the volume low, LowVolumeDialog offers to raise it); record records
     * the user and CheckPronunDialog plays it back and then speaks the word. A word the API does
     * not know shows "Word Not Found".
     */
    @Test
    public void lookupShowsTheWordsEntrySpeaksAndRecords() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Lee Look", "lee@example.com", "secret1");
        AppRun.tapDrawer(home, DrawerEnumModule.DICTIONARY);
        // expect checks that the latest started intent targets this activity within 5000 ms, and
        // start builds the activity from that intent, since Robolectric records activity starts
        // without launching them.
        DictionaryAndPronunciationActivity dictionary = AppRun.start(
                AppRun.expect(DictionaryAndPronunciationActivity.class, AppRun.started(5000)));
        Fragment all = DictionaryTest.fragment(dictionary, AllWordsFragments.class);
        // The list is read only once its loader view is hidden, taken as the sign that its words
        // have loaded; up to 10 s is allowed.
        AppRun.waitFor(() -> all.getView().findViewById(R.id.loader).getVisibility() == View.GONE, 10000);
        RecyclerView words = DictionaryTest.list(all, R.id.allWordsRecyclerView);
        // The child at index 1, the second visible row, is the word the assertions expect,
        // "acknowledge".
        words.getChildAt(1).performClick();
        DictionarySearchWordActivity lookup = AppRun.start(
                AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(2000)));
        TextView word = lookup.findViewById(R.id.dictionaryWord);
        // The word view stays empty until the entry arrives, so the check waits up to 15 s for any
        // text at all.
        AppRun.waitFor(() -> word.getText().length() > 0, 15000);

        assertEquals("acknowledge", word.getText().toString());
        // A non-null token in preferences shows the token request to the app's own server ran and
        // was saved.
        assertTrue(MyPreferences.getInstance(lookup).getWordsApiToken() != null);
        LinearLayout senses = lookup.findViewById(R.id.dictionary_search_wordDetails_Layout);
        // Each child of the details layout is one sense; the stub's entry gives two, and only the
        // first is checked field by field.
        assertEquals(2, senses.getChildCount());
        assertEquals("to accept or admit that something is true", text(senses.getChildAt(0), R.id.layout_search_result_defntn_txt));
        assertEquals("verb", text(senses.getChildAt(0), R.id.layout_search_result_pos_txt));
        // Synonyms are joined one per line, so admit and concede read as two lines of one text.
        assertEquals("admit\nconcede", text(senses.getChildAt(0), R.id.layout_search_result_synonym_txt));
        assertEquals("she acknowledged her mistake", text(senses.getChildAt(0), R.id.layout_search_result_examples_txt));
        assertEquals("to show that you have noticed someone", text(senses.getChildAt(1), R.id.layout_search_result_defntn_txt));
        // The adaptive database is opened by its file path, read-write, to look at the badge row
        // this lookup records.
        SQLiteDatabase adaptive = SQLiteDatabase.openDatabase(lookup.getDatabasePath("adaptive_db.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Exactly one row with root id 23 and value 1 must exist after this single lookup.
        assertEquals(1, count(adaptive, "select * from badge_stats_table where badge_root_id = 23 and value = 1"));

        // Speak: low volume asks to raise it first; then the word is spoken.
        AudioManager audio = (AudioManager) lookup.getSystemService(Context.AUDIO_SERVICE);
        // Volume 0 on the music stream is the low case that makes the speak button show the popup
        // instead of speaking.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        lookup.findViewById(R.id.dictionary_expertVoice).performClick();
        // The popup is taken as the latest PopupWindow the application's shadow recorded.
        PopupWindow lowVolume = shadowOf(lookup.getApplication()).getLatestPopupWindow();
        assertTrue(lowVolume != null && lowVolume.isShowing());
        lowVolume.getContentView().findViewById(R.id.increaseVol).performClick();
        // The volume is scaled to 0..15 with integer division and must reach 7; with a maximum of
        // 15 the level must be at least 7, with a maximum of 30 at least 14.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 15 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) >= 7);
        // The second tap, now at a raised volume, speaks the word through TextToSpeech.
        lookup.findViewById(R.id.dictionary_expertVoice).performClick();
        assertEquals("acknowledge", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Record, stop, and the check dialog plays it back and speaks the word.
        lookup.findViewById(R.id.dictionary_userRecord).performClick();
        // getLatestDialog returns the most recently shown dialog, here the recorder, which shows
        // the word the user is asked to say.
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertEquals("acknowledge", ((TextView) recorder.findViewById(R.id.voice_text)).getText().toString());
        recorder.findViewById(R.id.recordbtn).performClick();
        // The second tap on the same button ends the recording, after which the recorder must no
        // longer be showing.
        recorder.findViewById(R.id.recordbtn).performClick();
        assertTrue(!recorder.isShowing());
        Dialog check = ShadowDialog.getLatestDialog();
        // A different dialog that is showing proves the check dialog replaced the recorder rather
        // than reusing it.
        assertTrue(check != recorder && check.isShowing());
        assertEquals("Your voice, then the right pronunciation of 'acknowledge'",
                ((TextView) check.findViewById(R.id.voice_text)).getText().toString());
        // The word is spoken only after the recording plays back, so the test waits up to 3 s for
        // it to be the last spoken text.
        AppRun.waitFor(() -> "acknowledge".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()), 3000);
        assertEquals("acknowledge", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        check.findViewById(R.id.cross).performClick();

        // A word the API does not know.
        EditText search = all.getView().findViewById(R.id.vocab_dictionary_searchField);
        // A made-up word is typed into the all-words fragment's field, and its search button opens
        // a second search screen.
        search.setText("florbix");
        all.getView().findViewById(R.id.dictionary_wordsearchBtn).performClick();
        DictionarySearchWordActivity unknown = AppRun.start(
                AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(2000)));
        // The not-found result arrives as a toast, waited for up to 15 s.
        AppRun.waitFor(() -> "Word Not Found".equals(AppRun.toastText()), 15000);
        assertEquals("Word Not Found", AppRun.toastText());
        // With no entry, the layout holding the word and its features stays hidden.
        assertEquals(View.GONE, unknown.findViewById(R.id.laout_wordAndItsFeature).getVisibility());
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Reads the text of the TextView with this id inside one sense row.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows a query returns through the cursor's getCount; try-with-resources closes the
     * cursor whether or not rows come back.
     */
    static int count(SQLiteDatabase db, String sql) {
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }
}
