/*
 * Pairs an audio URL with an integer download status, an id and a boolean isPractics flag, each
 * behind a plain getter and setter.
 */
package com.jalvivik.app.practisespeaking.bo;

public class SyncBackAudioBeans {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without going through the accessors.
     */
    String audio_url;
    int  is_downloaded;
    int id;
    boolean isPractics;

    public boolean getIsPractics() {
        return isPractics;
    }

    public void setIsPractics(boolean practics) {
        isPractics = practics;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int is_downloaded() {
        return is_downloaded;
    }

    public void setIs_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }
}
