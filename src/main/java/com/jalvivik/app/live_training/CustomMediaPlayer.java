/*
 * Hands out one lazily created MediaPlayer shared through a static field; the private constructor
 * blocks outside instantiation.
 */
package com.jalvivik.app.live_training;

import android.media.MediaPlayer;

public class CustomMediaPlayer extends MediaPlayer {
    private static MediaPlayer mediaPlayerSingleton;
    private CustomMediaPlayer(){

    }
    public static MediaPlayer getInstance() {
        if(mediaPlayerSingleton == null) {
            mediaPlayerSingleton = new MediaPlayer();
        }
        return mediaPlayerSingleton;
    }
}
