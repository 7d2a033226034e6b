/*
 * Wraps one MediaPlayer and reports its lifecycle to an IMediaErrorListener. The player is created
 * lazily in initPlayer, and each play method calls initPlayer, so a player released by killPlayer
 * is rebuilt on the next play. Local playback prepares synchronously and starts directly, or
 * resumes when a caller has set a positive currentDuration. Server playback only prepares and
 * leaves starting and duration reporting to onPrepared. Any failure reports onMediaError and
 * releases the player.
 */
package com.jalvivik.app.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.interfaces.IMediaErrorListener;

public class MyMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;

    private IMediaErrorListener iMediaErrorListener;

    /**
     * Changed only by updateCurrentDuration. Any positive value makes the next playMediaLocally
     * resume the current player instead of loading the file again.
     */
    private int currentDuration = 0;

    public MyMediaPlayer(IMediaErrorListener iMediaErrorListener) {
        this.iMediaErrorListener = iMediaErrorListener;
        initPlayer();
    }

    private void initPlayer() {
        // The null check lets every play method call this safely, creating a player only after
        // construction or after killPlayer.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

    }


    public void playMediaLocally(String filePath) {
        try {
            initPlayer();
            if (currentDuration > 0) {
                mediaPlayer.start();
                // getDuration is in milliseconds, so 95000 is reported as 95 seconds.
                iMediaErrorListener.onMediaResumed(mediaPlayer.getDuration() / 1000);
            } else {
                // The player is reset before setDataSource because a used player cannot take a new
                // source otherwise.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(filePath));
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            // Any failure is reported, then the player is released; the next play call builds a
            // new one.
            iMediaErrorListener.onMediaError();
            killPlayer();
        }
    }

    public void playMediaFromServer(String path) {
        try {
            initPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            iMediaErrorListener.onMediaError();
            killPlayer();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Reports the length in seconds, for example 180000 ms as 180.
        iMediaErrorListener.onMediaPlaying(mp.getDuration() / 1000);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        iMediaErrorListener.onMediaError();
        killPlayer();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only reports completion; the player is neither released nor reset here.
        iMediaErrorListener.onMediaCompletedPlaying();
    }

    public void updateCurrentDuration(int position) {
        currentDuration = position;
    }

    public void pausePlayer() {
        try {
            // Pauses only while playing; otherwise nothing happens and no callback fires.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                iMediaErrorListener.onMediaPause();
            }
        } catch (Exception e) {
            iMediaErrorListener.onMediaError();
        }

    }


    public void setMediaVolume(int vol1, int vol2) {
        mediaPlayer.setVolume(vol1, vol2);
    }

    public void stopPlayer() {
        // Stops only while playing; a paused or idle player is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public boolean isMediaPlaying() {
        // Returns false when there is no player or when isPlaying throws.
        boolean isPlaying = false;
        try {
            if (mediaPlayer != null) {
                isPlaying = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            iMediaErrorListener.onMediaError();
            e.printStackTrace();
        }
        return isPlaying;
    }

    public void killPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null is what makes initPlayer build a new player, and makes the
            // null checks elsewhere skip a released one.
            mediaPlayer = null;
        }
    }


}
