/*
 * Runs lesson 101's speaking module end to end: speech is fed in through the recognizer's activity
 * result, and playback is inspected on the shadowed MediaPlayer. speak answers the recognizer
 * request that the record button starts, and audioResult waits for the result fragment. playing
 * reads the player's data source through reflection. The stream volume is raised before playback,
 * and later lowered to check that the result screen then refuses to play. A retry returns to the
 * recording fragment, where a second, complete sentence scores 100, which the module result then
 * carries.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.AudioRecordResultFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.CourseFinalResultFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeActivity;
import com.jalvivik.app.utils.MyMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SpeakingTest {

    /**
     * Only the file name of this URL is used, to find the downloaded copy in external storage.
     */
    private static final String MALE = "https://lessons.example/uploads/audio/learn_101_sp_male.mp3";

    /**
     * Lesson 101's speaking exercise: the recognizer hears half the sentence (43 by the code's word
     * rule), the result plays the user's copy and the expert's downloaded audio (not below the
     * volume threshold),
     * a retry hears it all (100), and the module scores it.
     */
    @Test
    public void speakingScoredByTheWordRule() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        GrammarLessonsFragment lessons = AppRun.openGrammarLessons(home);
        AppRun.clickText(lessons.getView().findViewById(R.id.level_exp_list), "Simple Present Tense");
        LearnQuestionTypeActivity types = AppRun.start(AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000)));
        AppRun.clickText(types.findViewById(R.id.listQuestType), "Speaking Exercise");
        LearnTestSectionActivity section = AppRun.start(AppRun.expect(LearnTestSectionActivity.class, AppRun.started(5000)));
        AudioManager audio = (AudioManager) section.getSystemService(Context.AUDIO_SERVICE);
        // Volume at maximum, so the play taps below are not stopped by the low-volume dialog.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // A small file in the cache is handed to the app as the recording; its length is later
        // compared with the app's copy.
        File spoken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spoken.amr");
        try (FileOutputStream out = new FileOutputStream(spoken)) {
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        speak(section, spoken, "I drink tea every morning");
        AudioRecordResultFragment result = audioResult(section);
        // Only part of the prompt was heard, so the score stays below 100.
        assertEquals(43f, result.getArguments().getFloat("score"), 0f);
        assertEquals("I drink tea every morning", result.getArguments().getString("your_audio"));
        // The app copies the recording to english_leap.amr in external storage, and equal lengths
        // show the copy was made.
        assertEquals(spoken.length(), new File(Environment.getExternalStorageDirectory(), "english_leap.amr").length());

        String mine = Environment.getExternalStorageDirectory().getAbsolutePath() + "/english_leap.amr";
        DataSource mineSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(mine));
        // The expert audio came from the server on the first run (into .JalviVikAudioFilesexpert).
        String maleCopy = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.JalviVikAudioFilesexpert/" + MALE.substring(MALE.lastIndexOf('/'));
        // The download runs in the background, so this waits up to 10000 ms for a non-empty file.
        assertTrue(AppRun.waitFor(() -> new File(maleCopy).length() > 0, 10000));
        DataSource maleSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(maleCopy));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; 2000 and 3000 are durations in ms.
        ShadowMediaPlayer.addMediaInfo(mineSource, new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(maleSource, new ShadowMediaPlayer.MediaInfo(3000, 0));
        result.getView().findViewById(R.id.your_recoding_layout).performClick();
        assertEquals(mineSource, playing(result));
        result.getView().findViewById(R.id.expertmale_recoding_layout).performClick();
        // The condition is never true, so this only lets 300 ms pass for the player to switch
        // source.
        AppRun.waitFor(() -> false, 300);
        assertEquals(maleSource, playing(result));
        // Below the volume threshold the audio is not played: LowVolumeDialog asks for more.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // At volume 1 the female expert tap should open LowVolumeDialog instead of playing.
        result.getView().findViewById(R.id.expertfemale_recoding_layout).performClick();
        PopupWindow low = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(low != null && low.isShowing() && low.getContentView().findViewById(R.id.cancelDialog) != null);
        // The player is unchanged: it is still playing the male audio.
        assertEquals(maleSource, playing(result));
        low.dismiss();

        result.getView().findViewById(R.id.retryQuesLayout).performClick();
        AppRun.waitFor(() -> fragment(section) instanceof AudioRecordTestHandler, 3000);
        speak(section, spoken, "I drink a cup of tea every morning");
        result = audioResult(section);
        assertEquals(100f, result.getArguments().getFloat("score"), 0f);
        result.getView().findViewById(R.id.countinueToNextLayout).performClick();
        AppRun.waitFor(() -> fragment(section) instanceof CourseFinalResultFragment, 3000);
        // The module result carries the retry's 100, not the first attempt's 43.
        assertEquals(100, fragment(section).getArguments().getInt("score"));
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Taps record; the recognizer (the host's) answers with the text spoken and its audio. */
    private static void speak(LearnTestSectionActivity section, File audio, String text) throws Exception {
        // Record starts the recognizer for a result, and Robolectric records that intent instead
        // of running it.
        section.findViewById(R.id.recordbtn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(section).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The prompt is the full expected sentence with its full stop, which the texts passed as
        // heard leave out.
        assertEquals("I drink a cup of tea every morning.", asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        Intent heard = new Intent();
        heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
        // The data Uri carries the audio file that the app copies.
        heard.setData(Uri.fromFile(audio));
        // Delivers the reply to the activity's result handler with RESULT_OK, as if the recognizer
        // had finished.
        shadowOf(section).receiveResult(asked.intent, Activity.RESULT_OK, heard);
    }

    private static AudioRecordResultFragment audioResult(LearnTestSectionActivity section) throws InterruptedException {
        AppRun.waitFor(() -> fragment(section) instanceof AudioRecordResultFragment, 3000);
        assertTrue(String.valueOf(fragment(section)), fragment(section) instanceof AudioRecordResultFragment);
        return (AudioRecordResultFragment) fragment(section);
    }

    /** The data source of the result screen's player. */
    private static DataSource playing(AudioRecordResultFragment result) throws Exception {
        // Reaches the private players by reflection, first the fragment's MyMediaPlayer and then
        // its MediaPlayer; it fails unless that player is playing.
        Field playerField = AudioRecordResultFragment.class.getDeclaredField("myMediaPlayer");
        playerField.setAccessible(true);
        Field mediaField = MyMediaPlayer.class.getDeclaredField("mediaPlayer");
        mediaField.setAccessible(true);
        MediaPlayer player = (MediaPlayer) mediaField.get(playerField.get(result));
        assertTrue(player.isPlaying());
        return shadowOf(player).getDataSource();
    }

    private static Fragment fragment(LearnTestSectionActivity section) {
        return section.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
