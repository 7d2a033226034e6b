/*
 * Walks from the guest home screen into the Sentence Formation test for "Articles: a, an, the" and
 * reaches Q2, the audio-jumble question. With the music volume at 1, the play button shows a popup
 * whose content holds cancelDialog, and no local copy of the audio appears. At full volume the
 * audio is downloaded into the audio input directory, and the test checks the copy byte for byte
 * against the stub server's file before confirming the player uses it. The test then goes offline,
 * opens Writing Practice from the result list and checks that the sentence is spoken by
 * text-to-speech. The playing helper reads the player's private fields by reflection.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.fragmentsandactivity.CourseFinalResultFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeActivity;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.AppServer;

/**
 * All views in this test are laid out on a 360 by 1000 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ListeningTest {

    /**
     * Only the file name after the last slash, learn_102_aj.mp3, is used to name the local copy.
     */
    private static final String JUMBLE = "https://lessons.example/uploads/audio/learn_102_aj.mp3";

    /**
     * Audio jumble: at low volume LowVolumeDialog shows instead; with the volume up and no local
     * copy, the audio is downloaded from the server and played from it. Audio writing offline
     * reads the sentence by text-to-speech.
     */
    @Test
    public void listeningAudioDownloadedOrSpoken() throws Exception {
        // The device's shared storage is mounted (the app keeps its audio there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewHomeScreen home = AppRun.skipToHome();
        GrammarLessonsFragment lessons = AppRun.openGrammarLessons(home);
        AppRun.clickText(lessons.getView().findViewById(R.id.level_exp_list), "Articles: a, an, the");
        LearnQuestionTypeActivity types = AppRun.start(AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000)));
        AppRun.clickText(types.findViewById(R.id.listQuestType), "Sentence Formation");
        LearnTestSectionActivity section = AppRun.start(AppRun.expect(LearnTestSectionActivity.class, AppRun.started(5000)));
        AppRun.tap(section.findViewById(R.id.fragment_container), "Continue");
        // One Continue tap has to reach the second question, Q2, within 3000 ms before the play
        // button is used.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(section).contains("Q2"), 3000));

        AudioManager audio = (AudioManager) section.getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 out of the stream's maximum is low enough to trigger the low-volume popup
        // instead of playback.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        section.findViewById(R.id.btnPlay).performClick();
        PopupWindow low = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is recognised by the cancelDialog view in its content.
        assertTrue(low != null && low.isShowing() && low.getContentView().findViewById(R.id.cancelDialog) != null);
        low.dismiss();
        // The local path is the audio input directory plus "learn_102_aj.mp3", taken from the
        // character after the last '/' in JUMBLE.
        String copy = new File(MyFileManager.getAudioInputTestTypeDirectory(), JUMBLE.substring(JUMBLE.lastIndexOf('/') + 1)).getPath();
        // The file must not exist yet, which also shows the low-volume click did not download it.
        assertTrue(!new File(copy).exists());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        DataSource local = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(copy));
        // ShadowMediaPlayer needs media info registered for a data source before it can play it.
        // Here the local copy gets a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(2000, 0));
        section.findViewById(R.id.btnPlay).performClick();
        // Both the download and the start of playback must happen within 10000 ms.
        assertTrue(AppRun.waitFor(() -> new File(copy).length() > 0 && playing(section) != null, 10000));
        // The copy must match the stub server's data/audio file byte for byte. The server
        // directory comes from the stubserver.dir property, or stubs/stubserver when it is unset.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stubserver.dir", "stubs/stubserver"),
                "data/audio/learn_102_aj.mp3").toPath()), Files.readAllBytes(new File(copy).toPath()));
        // The player's source must be the local path, so the sound is played from the downloaded
        // copy.
        assertEquals(local, playing(section));

        // Offline, the audio-writing sentence (not on this device) is read by text-to-speech.
        AppRun.tap(section.findViewById(R.id.fragment_container), "Continue");
        // Waits up to 3000 ms for the result fragment; the returned value is ignored.
        AppRun.waitFor(() -> fragment(section) instanceof CourseFinalResultFragment, 3000);
        ConnectivityManager connectivity = (ConnectivityManager) section.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline for the Writing Practice
        // screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        android.widget.ListView modules = fragment(section).getView().findViewById(R.id.listResult);
        // Scrolls the result list to position 2 and gives it 300 ms to lay out, so the Writing
        // Practice row can be found.
        modules.setSelection(2);
        AppRun.waitFor(() -> false, 300);
        AppRun.clickText(modules, "Writing Practice");
        LearnTestSectionActivity writing = AppRun.start(AppRun.expect(LearnTestSectionActivity.class, AppRun.started(3000)));
        assertEquals("Writing Practice", writing.getIntent().getStringExtra("qTypeValue"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow text-to-speech does not report its init by itself, so the test calls onInit
        // with SUCCESS before playing.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        writing.findViewById(R.id.btnPlay).performClick();
        // Offline, the play button hands this sentence to text-to-speech instead of playing audio.
        assertEquals("He has an umbrella.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Returns whatever fragment currently fills fragment_container, which changes as the test
     * moves through its screens.
     */
    private static android.support.v4.app.Fragment fragment(LearnTestSectionActivity section) {
        return section.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The data source the audio-jumble screen's player is playing, or null. */
    private static DataSource playing(LearnTestSectionActivity section) {
        try {
            // The current fragment is taken to be the audio-jumble handler. Its myMediaPlayer
            // field is read first, and then the mediaPlayer field inside that MyMediaPlayer.
            Object handler = fragment(section);
            Field playerField = AudioJumbleTestHandler.class.getDeclaredField("myMediaPlayer");
            playerField.setAccessible(true);
            Field mediaField = MyMediaPlayer.class.getDeclaredField("mediaPlayer");
            mediaField.setAccessible(true);
            MediaPlayer player = (MediaPlayer) mediaField.get(playerField.get(handler));
            // A player that exists but is not playing also gives null, so waitFor keeps polling
            // until playback starts.
            return player != null && player.isPlaying() ? shadowOf(player).getDataSource() : null;
        } catch (ReflectiveOperationException e) {
            // A missing field or a blocked access fails the test as an AssertionError rather than
            // being returned as null.
            throw new AssertionError(e);
        }
    }
}
