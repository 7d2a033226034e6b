// Stand-in for the YouTube player view (the YouTube player is not served here). initialize()
// answers onInitializationSuccess on the main thread with a player that keeps the video id it is
// given and plays nothing; the view shows a plain dark box with that id.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setMinimumHeight((int) (180 * context.getResources().getDisplayMetrics().density));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText("Video");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private PlayerStyle style = PlayerStyle.DEFAULT;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            label.setText("Video: " + videoId);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        /** Nothing plays, so playback stays at the start. */
        @Override
        public int getCurrentTimeMillis() {
            return 0;
        }
    }
}
