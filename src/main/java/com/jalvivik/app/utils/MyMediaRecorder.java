/*
 * Wraps one Android MediaRecorder that records the microphone into a fixed output path and reports
 * each outcome to the listener passed in. startRecording resets any existing recorder, configures
 * it again, then prepares and starts it. stopRecording stops it, and killRecording releases it and
 * nulls the field, so the next start builds a fresh recorder. Any exception, and any error the
 * recorder reports itself, goes to onRecorderError followed by killRecording.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.media.MediaRecorder;

import com.jalvivik.app.learnenglish.interfaces.IMediaRecorderListener;

/*
code for Media recorder
 */
public class MyMediaRecorder implements MediaRecorder.OnErrorListener {


    private String outputFile;
    private MediaRecorder mediaRecorder ;
    private IMediaRecorderListener iMediaRecorderListener;

    Context context;

    public MyMediaRecorder(Context context, IMediaRecorderListener iMediaRecorderListener, String outputFile){
        this.iMediaRecorderListener = iMediaRecorderListener;
        this.context = context;
        this.outputFile= outputFile;
    }

    /**
     * The setters run in the order MediaRecorder requires: audio source before output format, and
     * format before file and encoder. prepare is called afterwards by startRecording.
     */
    private void initRecorder(){
        if(mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputFile);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void startRecording(){

       try{
            if(mediaRecorder!=null) {
                // Reset returns a reused recorder to its idle state so the setters in initRecorder
                // are accepted again.
                mediaRecorder.reset();
            }
        initRecorder();
        mediaRecorder.prepare();
        mediaRecorder.start();
        iMediaRecorderListener.onRecordingStarted();
    }catch (Exception e){
        e.printStackTrace();
        iMediaRecorderListener.onRecorderError();
        killRecording();
    }
}

public void stopRecording(){
    try {
        mediaRecorder.stop();
        iMediaRecorderListener.onRecorderStopped();
    } catch (Exception e) {
        e.printStackTrace();
        iMediaRecorderListener.onRecorderError();
        killRecording();
    }
}

public void killRecording(){
    try {
        if(mediaRecorder!=null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    } catch (Exception e) {
        e.printStackTrace();

    }
}

    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        iMediaRecorderListener.onRecorderError();
        killRecording();
    }

}
