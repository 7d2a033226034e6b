/*
 * onHandleIntent reads the pending audio rows through AdaptiveDBHelper and, if there are any,
 * hands them to downloadAudio, which fetches each URL over HTTP into one directory of the app's
 * internal files. A row is deleted from the practice table or the live table, chosen by
 * getIsPractics, only after its whole body has been copied, so a failed item is tried again on a
 * later start. IntentService runs onHandleIntent on its worker thread, one intent at a time, which
 * keeps the blocking network and file work off the main thread.
 */
package com.jalvivik.app.practisespeaking;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.practisespeaking.bo.SyncBackAudioBeans;

import com.jalvivik.app.live_training.services.DownloadConversationAudioService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * An {@link IntentService} that downloads the conversation audio listed as pending in table_audio
 * and table_live_audio (AdaptiveDBHelper.getAudioFileUrl) into files/new_raw, under the last
 * segment of the URL, where the practice and master players read it. Each downloaded row is then
 * removed from its table, which marks it done.
 */
public class PracticsAudioDownloadService extends IntentService {

    public PracticsAudioDownloadService() {
        super("PracticsAudioDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(this);
        ArrayList<SyncBackAudioBeans> audioUrlList = dbHelper.getAudioFileUrl();
        // A null or empty list does nothing, and the directory is not created.
        if (audioUrlList != null && audioUrlList.size() > 0) {
            downloadAudio(dbHelper, audioUrlList);
        }
    }

    /**
     * Downloads items in list order. The first failure ends the batch; the rows left stay pending
     * for the next start.
     */
    private void downloadAudio(AdaptiveDBHelper dbHelper, ArrayList<SyncBackAudioBeans> audioUrlList) {
        File fileDirectory = new File(getFilesDir() + File.separator + "new_raw");
        // If the directory is missing and cannot be made, nothing is downloaded and every row
        // stays pending.
        if (!fileDirectory.exists() && !fileDirectory.mkdirs()) {
            return;
        }
        int count;
        for (int i = 0; i < audioUrlList.size(); i++) {
            SyncBackAudioBeans bean = audioUrlList.get(i);
            InputStream input = null;
            OutputStream output = null;
            File target = null;
            boolean done = false;
            try {
                String audioUrl = bean.getAudio_url();
                URL url = new URL(audioUrl);
                String fileName = new File(url.getPath()).getName();
                if (fileName.length() == 0) {
                    throw new IOException("No file name in " + audioUrl);
                }
                target = new File(fileDirectory, fileName);
                // A name that isInsideDirectory rejects for fileDirectory fails the item, which
                // ends the batch like any other failure.
                if (!DownloadConversationAudioService.isInsideDirectory(fileDirectory, target)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // The connect timeout is 12 s and each read may wait 30 s; a timeout throws and
                // ends the batch.
                connection.setConnectTimeout(12000);
                connection.setReadTimeout(30000);
                connection.connect();
                // Only 200 counts as success. Any other code fails the item.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + audioUrl);
                }
                input = new BufferedInputStream(connection.getInputStream());
                // An existing file of the same name is overwritten, so two URLs with the same last
                // segment share one file and the later one wins.
                output = new FileOutputStream(target);
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                done = true;
            } catch (Exception e) {
                // This also catches a malformed URL thrown by new URL, and it leaves done false.
                Log.e("Debug", "PracticsAudioDownload " + e.getMessage());
            } finally {
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!done) {
                // A partly written file would be played as a broken clip.
                if (target != null && output != null) {
                    // A non-null output means the target was opened, so a partial file exists; an
                    // earlier failure created no file.
                    target.delete();
                }
                // The rows of this item and of every later item stay in their tables.
                break;
            }
            // getIsPractics tells which table the row came from, so its own delete marks it done.
            if (bean.getIsPractics()) {
                dbHelper.deleteDownloadedAudio(bean.getId());
            } else {
                dbHelper.deleteLiveDownloadedAudio(bean.getId());
            }
        }
    }
}
