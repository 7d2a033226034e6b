/*
 * Receives a list of AudioDetailBean in the "audioDetailList" extra and downloads each URL, one at
 * a time, into the conversation directory under the bean's file name. After each file is copied,
 * it broadcasts "upload_file_action" with isErrorFound false and that item's convr_txt_id. On the
 * first failure it broadcasts an error with an empty id and skips the remaining items. Each file
 * name is checked so the resolved path stays inside the directory.
 */
package com.jalvivik.app.live_training.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalvivik.app.live_training.bo.AudioDetailBean;
import com.jalvivik.app.utils.MyFileManager;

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
 * An {@link IntentService} subclass that downloads conversation audio files
 * on a separate handler thread.
 */
public class DownloadConversationAudioService extends IntentService {
    /**
     * Refreshed from MyFileManager at the start of each download run. When it is null, nothing is
     * downloaded and no broadcast is sent.
     */
    String fileDirectory;
    /**
     * Replaced by the list from each intent that is handled.
     */
    ArrayList<AudioDetailBean> audioUrlList;

    public DownloadConversationAudioService() {
        super("DownloadConversationAudioService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent!=null){
           audioUrlList =  intent.getParcelableArrayListExtra("audioDetailList");

        }

        downloadAudio();
    }

    /**
     * Only delegates. IntentService queues each start and runs onHandleIntent for one intent at a
     * time on its worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loops over the list in order. For each item it validates the target path, opens an HTTP
     * connection, copies the body to the file, then broadcasts success.
     */
    private void downloadAudio(){
        int count;
        fileDirectory = MyFileManager.getConversationDirectory();
        String fileName;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection conection = null;
        if(fileDirectory!=null){
            for(int i=0;i<audioUrlList.size();i++){

                try {
                    fileName = audioUrlList.get(i).getFile_name();
                    // For example, directory /d/conv and name a.mp3 give /d/conv/a.mp3.
                    String f_url = fileDirectory + File.separator + fileName;
                    // A name such as ../b.mp3 resolves outside the directory, so it is rejected
                    // with an IOException. The catch then sends the error broadcast and ends the
                    // loop.
                    if (!isInsideDirectory(new File(fileDirectory), new File(f_url))) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    URL url = new URL(audioUrlList.get(i).getAudio_url());
                    conection = (HttpURLConnection) url.openConnection();
                    // These 12 s connect and read timeouts apply to this connection, which the
                    // data below is read through.
                    conection.setConnectTimeout(12000);
                    conection.setReadTimeout(12000);
                    // An HTTP error status makes getInputStream throw, which takes the same error
                    // path as a network failure.
                    conection.connect();

                    // input stream to read file
                    input = new BufferedInputStream(conection.getInputStream());

                    // Output stream to write file
                    output = new FileOutputStream(f_url);

                    byte data[] = new byte[1024];

                    // Copies the body in 1024-byte chunks until read returns -1. Only count bytes
                    // are written each time, because the final chunk is usually shorter.
                    while ( (count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    String convr_txt_id = audioUrlList.get(i).getConvr_txt_id();
                    sendResultBroadcastIntent(false,convr_txt_id);
                }
                catch (Exception e) {
                    // Any failure, whether a bad name, a network error or a write error, sends one
                    // error broadcast with an empty id. The break stops the loop, so later items
                    // are not tried, and files saved earlier stay on disk.
                    Log.e("Debug", "DownloadConversation "+e.getMessage() );
                    sendResultBroadcastIntent(true,"");
                    break;
                } finally {
                    // Runs on every pass, including after the break, and closes whatever streams
                    // this pass opened.
                    try {
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Releases the connection whether or not the copy succeeded.
                    if (conection != null) {
                        conection.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolves "." and ".." segments, and appends a separator to
     * the base first. So for base /d/conv, the target /d/conv2/x is rejected, and so is /d/conv
     * itself, since "/d/conv" does not start with "/d/conv/".
     */
    public static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Receivers can tell these results apart from other uses of the same action by the
     * "fromAudioDownload" extra, which is true here.
     */
    private void sendResultBroadcastIntent(boolean isErrorFound,String convr_txt_id){
        Intent intent = new Intent("upload_file_action");

        intent.putExtra("fromAudioDownload", true);
        intent.putExtra("isErrorFound", isErrorFound);
        intent.putExtra("convr_txt_id",convr_txt_id);


        sendBroadcast(intent);
    }
}
