/*
 * Tells the user a badge was earned, showing its name and image. The constructor builds a
 * PauseDialog-styled, title-less dialog and one ImageLoader. show fills in the badge name, applies
 * the application's button typeface to Done, requests the badge image and then shows the dialog.
 * Done calls dialogDismis, the same public method callers can use to close it. The application
 * object must be MyApplication, because show casts to it.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;

public class OnlineCollectNotifyDialog {
    Context context;
    Dialog dialog;
    ImageLoader imageLoader;


    public OnlineCollectNotifyDialog(Context context) {
        this.context = context;
        // The PauseDialog style theme is given at creation, before the window features and content
        // below are applied.
        dialog = new Dialog(context,R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.online_collect_notify_dialog);
        // One ImageLoader is created per dialog and reused by every show call.
        imageLoader =new ImageLoader(context);
    }

    public void show(BadgesBean beanshow) {

        if (dialog != null) {

                TextView badge_msg = (TextView) dialog.findViewById(R.id.badge_name);
                ImageView badge_image = (ImageView) dialog.findViewById(R.id.badgeImage);
            TextView Done = (TextView) dialog.findViewById(R.id.done_btn);
            // The application context is cast to MyApplication to get the shared button typeface
            // for Done.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            Done.setTypeface(myApplication.getBtnTypeface());

            Done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogDismis();

                }
            });

            // The badge name gets " badge" appended; for example, a name of Gold displays as "Gold
            // badge".
            badge_msg.setText(beanshow.getBadge_name() + " badge");

                // The image address is a fixed base address followed by the bean's getImage_enable
                // value.
                String url ="https://learnapp.example/api_new/"+ beanshow.getImage_enable();


                // default_badge_icon is passed to the loader as the fallback resource for the
                // badge image view.
                imageLoader.DisplayImage(url,badge_image, R.drawable.default_badge_icon);
                // The dialog is shown only after the text, typeface, listener and image request
                // are set.
                dialog.show();

        }
    }


    /**
     * Public so code outside the Done handler can also close the dialog.
     */
    public void dialogDismis() {
        dialog.dismiss();
    }
}
