/*
 * Uploads a batch of recorded audio files to the server, one at a time. onHandleIntent reads the
 * AudioUploadBean list from the intent into a field. uploadAudio walks that list and checks that
 * each name stays inside the conversation directory. postFile then sends a hand-built
 * multipart/form-data POST: the user, device, practice and sender fields, followed by the file
 * bytes. After each upload, or at the first failure, a broadcast on "upload_file_action" reports
 * the file name or the error, and a failure stops the rest of the batch.
 */
package com.jalvivik.app.live_training.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.live_training.bo.AudioUploadBean;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.MyFileManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * An {@link IntentService} that uploads the user's own recordings of a live practice (the files
 * named in "audionameList", kept in the conversation directory) to the server, one multipart POST
 * per file, tagged with the practice id.
 */
public class LiveAudioUploadService extends IntentService {

    /**
     * CRLF and the double hyphen frame every multipart part: each part opens with --boundary, and
     * the body ends with --boundary--.
     */
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Set from each intent before uploadAudio runs. IntentService handles its intents one at a
     * time on a worker thread, so a batch's list stays in place while it is uploaded.
     */
    ArrayList<AudioUploadBean> audioNameList;

    public LiveAudioUploadService() {
        super("LiveAudioUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra leaves the list null, and then nothing is uploaded or broadcast.
        audioNameList = intent.getParcelableArrayListExtra("audionameList");
        if (audioNameList != null) {
            uploadAudio();
        }
    }

    /**
     * Uploads the files in list order. A missing file is skipped; the first failed request
     * broadcasts an error and ends the batch, as DownloadConversationAudioService does.
     */
    private void uploadAudio() {
        String fileDirectory = MyFileManager.getConversationDirectory();
        // Without a conversation directory the batch ends silently, with no broadcast.
        if (fileDirectory == null) {
            return;
        }
        // Read once and shared by every request of the batch; an unset user id is sent as "0".
        String userId = PreferenceConnector.readString(this, "userId", "0");
        String deviceId = Engine.getUniqueID(this);
        for (int i = 0; i < audioNameList.size(); i++) {
            AudioUploadBean bean = audioNameList.get(i);
            try {
                File file = new File(fileDirectory, bean.getFile_name());
                // A name that resolves outside the directory is raised as an IOException, so it
                // takes the same error broadcast and ends the batch.
                if (!DownloadConversationAudioService.isInsideDirectory(new File(fileDirectory), file)) {
                    throw new IOException("Invalid file name: " + bean.getFile_name());
                }
                // A file absent on disk is skipped without any broadcast, and the loop moves on to
                // the next one.
                if (!file.exists()) {
                    continue;
                }
                String response = postFile(file, userId, deviceId, bean);
                Log.i("Leap", "LiveAudioUpload " + response);
                sendResultBroadcastIntent(false, bean.getFile_name());
            } catch (Exception e) {
                Log.e("Debug", "LiveAudioUpload " + e.getMessage());
                // The error broadcast carries an empty file name, and the break leaves all later
                // files unsent.
                sendResultBroadcastIntent(true, "");
                break;
            }
        }
    }

    private String postFile(File file, String userId, String deviceId, AudioUploadBean bean) throws IOException {
        // The current time in millis makes the boundary differ per request, as "*****" + millis +
        // "*****". It must match the Content-Type header below and every part delimiter.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        URL url = new URL(WebServiceDetails.WS_URL + WebServiceDetails.UPLOAD_CONVR_AUDIO_LIVE_PRACTICE);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        // Getting the output stream opens the connection, so all request headers must be set
        // before this line.
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        InputStream fileInput = null;
        try {
            writeField(out, boundary, "user_id", userId);
            writeField(out, boundary, "device_id", deviceId);
            writeField(out, boundary, "practice_id", String.valueOf(bean.getPractise_id()));
            writeField(out, boundary, "is_sender", String.valueOf(bean.is_sender()));

            // The file part comes last, after the four text fields, and names its field audio_file
            // with the on-disk file name.
            out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"audio_file\"; filename=\""
                    + file.getName() + "\"" + LINE_END);
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
            out.writeBytes(LINE_END);
            fileInput = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            // Copies the file in 1024-byte chunks and writes only count bytes, so a short final
            // read adds no stale buffer data.
            while ((count = fileInput.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.writeBytes(LINE_END);
            // The closing delimiter ends with two extra hyphens, which tells the server the body
            // is complete.
            out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            out.flush();
        } finally {
            if (fileInput != null) {
                fileInput.close();
            }
            out.close();
        }

        // Reading the response code sends the request and waits for the reply; any code other than
        // 200 becomes an IOException.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Upload failed with HTTP " + code);
        }
        StringBuilder response = new StringBuilder();
        // Lines are appended without separators, so a multi-line reply comes back joined into one
        // string, which is used only for logging.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            reader.close();
            connection.disconnect();
        }
        return response.toString();
    }

    /**
     * Writes one text part: delimiter, header, blank line, value, CRLF. The value is encoded as
     * UTF-8, while the header lines go through writeBytes, which emits one byte per char.
     */
    private void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        out.writeBytes(LINE_END);
        out.write(value.getBytes("UTF-8"));
        out.writeBytes(LINE_END);
    }

    private void sendResultBroadcastIntent(boolean isErrorFound, String fileName) {
        // fromAudioDownload=false tells this broadcast apart from DownloadConversationAudioService's.
        Intent intent = new Intent("upload_file_action");
        intent.putExtra("fromAudioDownload", false);
        intent.putExtra("isErrorFound", isErrorFound);
        intent.putExtra("file_name", fileName);
        sendBroadcast(intent);
    }
}
