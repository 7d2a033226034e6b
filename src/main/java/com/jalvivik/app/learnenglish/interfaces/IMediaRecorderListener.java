/*
 * Callbacks that report when a recorder starts, stops or fails.
 */
package com.jalvivik.app.learnenglish.interfaces;

public interface IMediaRecorderListener {
    void onRecordingStarted();
    void onRecorderStopped();
    void onRecorderError();
}
