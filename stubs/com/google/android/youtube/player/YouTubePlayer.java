// Stand-in for the YouTube player (the YouTube player is not served here): the player that
// YouTubePlayerView hands out keeps the video id it is given and plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    /** Where playback is, in milliseconds. */
    int getCurrentTimeMillis();
}
