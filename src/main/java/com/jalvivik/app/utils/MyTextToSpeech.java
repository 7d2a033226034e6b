/*
 * Wraps an Android TextToSpeech engine for one activity. The engine starts asynchronously, and
 * onInit sets an Indian English voice at normal rate once it is ready. speakOut picks the speak
 * overload that matches the device's API level, and each call flushes whatever was still being
 * spoken. setCompletionListenerForTTS registers a callback that, on the UI thread, notifies the
 * optional listener and puts the play icon back on the given button. shutDown stops the engine and
 * releases it.
 */
package com.jalvivik.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.ImageButton;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.IMediaErrorListener;

import java.util.HashMap;
import java.util.Locale;

/*
Custome class for handling all the text to speech after reading the text.
 */
public class MyTextToSpeech implements TextToSpeech.OnInitListener {

    private TextToSpeech txtToSpeech;
    private Activity context;
    /**
     * Button whose icon is reset to the play image when an utterance finishes; set by
     * setCompletionListenerForTTS.
     */
    private ImageButton imageButton=null;

    /**
     * Optional: it stays null with the one-argument constructor, and every callback checks for
     * that.
     */
    IMediaErrorListener iMediaErrorListener ;

    public MyTextToSpeech(Activity context) {
        txtToSpeech = new TextToSpeech(context, this);
        this.context = context;
    }

    public MyTextToSpeech(Activity context, IMediaErrorListener iMediaErrorListener) {
        this.iMediaErrorListener = iMediaErrorListener;
        txtToSpeech = new TextToSpeech(context, this);
        this.context = context;
    }

    @Override
    public void onInit(int status) {
        // Until the engine reports SUCCESS it is not ready, and speak calls made before then fail.
        if (status == TextToSpeech.SUCCESS) {
            try {
                // Set en-IN Accent
                txtToSpeech.setLanguage(new Locale("en", "IN"));
            } catch (Exception exp) {
                exp.printStackTrace();
                txtToSpeech.setLanguage(Locale.getDefault());
            }

            // A rate of 1 is the engine's normal speaking speed.
            txtToSpeech.setSpeechRate(1);
        }
    }

    /*
     This is the default method which will play the speech from the recieved text
     */
    public void speakOut(String Word) {

        // API 21 added the speak overload taking a Bundle and an utterance id; older devices use
        // the HashMap form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(Word);
        } else {
            ttsUnder20(Word);
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Supplying an utterance id is what makes the engine report completion of this utterance
        // to the registered listener.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        txtToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @SuppressLint("NewApi")
    private void ttsGreater21(String text) {
        String utteranceId = this.hashCode() + "";
        txtToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    public void shutDown() {
        if (txtToSpeech != null) {
            txtToSpeech.stop();
            txtToSpeech.shutdown();
        }
    }

    /*
     This is the method for change the playing progress on the play button
      */
    @SuppressLint("NewApi")
    public void setCompletionListenerForTTS(ImageButton btnPlay) {
        imageButton = btnPlay;
        // Up to API 18 only the older completion listener is used; later versions get
        // UtteranceProgressListener, which also reports errors.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            txtToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    // Engine callbacks arrive on a background thread, so the view change is posted
                    // to the UI thread.
                    context.runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        public void run() {
                           if(MyTextToSpeech.this.iMediaErrorListener!=null) {
                               MyTextToSpeech.this.iMediaErrorListener.onMediaCompletedPlaying();
                           }
                            MyTextToSpeech.this.imageButton.setImageResource(R.drawable.bt_play);
                        }
                    });
                }
            });
        } else {
            txtToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }
                @Override
                public void onDone(String utteranceId) {
                    context.runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        public void run() {
                            if(MyTextToSpeech.this.iMediaErrorListener!=null) {
                                MyTextToSpeech.this.iMediaErrorListener.onMediaCompletedPlaying();
                            }
                            MyTextToSpeech.this.imageButton.setImageResource(R.drawable.bt_play);
                        }
                    });

                }

                @Override
                @Deprecated
                public void onError(String utteranceId) {
                    // Unlike onDone, this runs on the engine's thread and leaves the button icon
                    // unchanged.
                    if(MyTextToSpeech.this.iMediaErrorListener!=null) {
                        MyTextToSpeech.this.iMediaErrorListener.onMediaError();
                    }
                }


            });
        }
    }
}
