/*
 * Callbacks for media playback events: finished playing, error, pause, and resume or play at an
 * int position.
 */
package com.jalvivik.app.learnenglish.interfaces;

public interface IMediaErrorListener {
    void onMediaCompletedPlaying();
    void onMediaError();
    void onMediaResumed(int position);
    void onMediaPlaying(int position);
    void onMediaPause();

}
