/*
 * Warns that a learning video will use mobile data, and lets the user continue. The constructor
 * stores the video position and the owning LearningVideosFragment. The continue control dismisses
 * the dialog and hands the position back to fragment.playVideo, the only path from this dialog to
 * playback.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.vocab.fragments.LearningVideosFragment;

/**
 * A class to show dialog for mobile data usage
 */

public class MobileDataDialog {

    Context context;
    Dialog dialog;
    /**
     * A position of -1 means no video was chosen; the continue handler checks it before asking the
     * fragment to play.
     */
    int pos = -1;
    LearningVideosFragment fragment;
    MyPreferences preferences;

    public MobileDataDialog(Context context, int pos, LearningVideosFragment fragment) {
        this.context = context;
        this.pos = pos;
        this.fragment = fragment;
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_mobile_data_usage);
        preferences = MyPreferences.getInstance(context);
    }

    public void show() {
        if (dialog != null) {
            // The dialog is shown before the listener is attached; findViewById works once the
            // content view is set in the constructor.
            this.dialog.show();
            TextView continueToYouTube = (TextView) dialog.findViewById(R.id.continueYouTubeVideos);
            continueToYouTube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Playback only happens with a real position and a fragment. For example, pos
                    // 3 calls playVideo(3), while pos -1 or a null fragment only closes the
                    // dialog.
                    if(pos!=-1 && fragment!=null){
                        fragment.playVideo(pos);
                    }
                }
            });

        }
    }

}
