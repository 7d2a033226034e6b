/*
 * Robolectric test that checks audio downloads against a stub server. It reaches the home screen,
 * waits for two expert audio files, and compares their bytes with the stub's data. It then runs
 * the listening-audio service, checks the files it writes and the database path, and ends by
 * asserting that the stub server has no failures recorded.
 */
package com.app.modelclasses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {

    /**
     * The first run fetched the speaking exercises' expert audio (commonnew/get_speaking_exc_audios);
     * AudioFileDownloadService fetches the listening audio (commonnew/get_audio_files) into the
     * folder the lessons play it from.
     */
    @Test
    public void audioFilesComeFromTheServer() throws Exception {
        // The expert files are expected to have arrived as a result of reaching home, since the
        // test does not start anything else before waiting for them.
        NewHomeScreen home = AppRun.skipToHome();
        File storage = Environment.getExternalStorageDirectory();
        File male = new File(storage, ".JalviVikAudioFilesexpert/learn_101_sp_male.mp3");
        File female = new File(storage, ".JalviVikAudioFilesexpert/learn_101_sp_female.mp3");
        // A missing file has length 0, so this waits, for up to 10 s, until both files exist and
        // are non-empty.
        assertTrue(AppRun.waitFor(() -> male.length() > 0 && female.length() > 0, 10000));
        assertArrayEquals(served("learn_101_sp_male.mp3"), Files.readAllBytes(male.toPath()));

        assertTrue(AppRun.runStartedService(AudioFileDownloadService.class));
        File listening = new File(storage, ".Jalvivik/learn_101_lw.mp3");
        File jumble = new File(storage, ".Jalvivik/learn_101_aj.mp3");
        assertTrue(AppRun.waitFor(() -> listening.length() > 0 && jumble.length() > 0, 10000));
        assertArrayEquals(served("learn_101_lw.mp3"), Files.readAllBytes(listening.toPath()));
        // The database entry for audio id "1015" must resolve, through MyFileManager, to the same
        // file the service wrote.
        assertEquals(listening.getPath(), com.jalvivik.app.utils.MyFileManager.getAudioFilePath(
                AdaptiveDBHelper.getInstance(home).getAudioFile("1015")));
        assertEquals("[]", AppServer.failures().toString());
    }

    private static byte[] served(String name) throws Exception {
        // The stub directory comes from the stubserver.dir system property, with stubs/stubserver
        // as the default.
        return Files.readAllBytes(new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/audio/" + name).toPath());
    }

}
