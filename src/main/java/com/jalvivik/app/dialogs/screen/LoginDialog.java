/*
 * Builds the sign-in dialog once in the constructor, and show(type) does all the setup before
 * displaying it. Setup picks the message text by type, loads the two social logos, and attaches
 * handlers for the cross, the two social buttons, register and login. Each sign-in handler
 * dismisses the dialog and sets PlayScreenFragment.isTopicSelected. During a friend challenge it
 * also writes two preference flags, then starts the next activity with a zoom transition. The two
 * social buttons check the network first and fall back to NoConnectionDialog. The context must be
 * an Activity, because the transitions cast it.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.learnenglish.FacebookActivity;
import com.jalvivik.app.learnenglish.GooglePlusActivity;
import com.jalvivik.app.learnenglish.LoginScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.RegisterScreen;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

/**
 * This class represents the Login Dialog which asks a user who is not logged in to sign in
 */
public class LoginDialog {
    Context context;
    Dialog dialog;

    public LoginDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set after requesting no title and a transparent background; doing it
        // earlier would make the feature request throw.
        dialog.setContentView(R.layout.new_sign_in_dialog);
    }

    /**
     * Show the Login Dialog with the message selected by type
     */
    public void show(int type) {
        if (dialog != null) {


            TextView loginMsgTxt1 = (TextView) dialog.findViewById(R.id.signInMsgTV1);
            TextView loginMsgTxt2 = (TextView) dialog.findViewById(R.id.signInMsgTV2);

            // Type 0 shows both message lines. Type 1 (used when going ad-free) shows only
            // sign_in_msg1. Any other value shows sign_in_msg2. Both non-zero cases hide the
            // second line, and nothing here makes it visible again, so each call should use a
            // fresh LoginDialog.
            if (type == 0) {

                loginMsgTxt1.setText(context.getResources().getString(R.string.sign_in_msg_strt));
                loginMsgTxt2.setText(context.getResources().getString(R.string.sign_in_msg));

            } else if (type == 1) {
                loginMsgTxt1.setText(context.getResources().getString(R.string.sign_in_msg1));
                loginMsgTxt2.setVisibility(View.GONE);
            } else {
                loginMsgTxt1.setText(context.getResources().getString(R.string.sign_in_msg2));
                loginMsgTxt2.setVisibility(View.GONE);
            }


            TextView orTV = (TextView) dialog.findViewById(R.id.orTV);
            // The surrounding spaces in these two texts are part of the strings and keep them
            // apart from the text next to them in the layout.
            orTV.setText(" or ");

            TextView withEmailTV = (TextView) dialog.findViewById(R.id.withEmailTV);
            withEmailTV.setText(" with email");

            ImageView crossBtn = (ImageView) dialog.findViewById(R.id.cross);
            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing without signing in clears isFromSlideMenu and resets the application
                    // values held in Engine before the dialog goes away.
                    Engine.isFromSlideMenu = false;
                    Engine.resetApplicationValue();
                    dialog.dismiss();
                }
            });

            LinearLayout facebookLoginBtn = (LinearLayout) dialog.findViewById(R.id.facebookLoginBtn);
            LinearLayout googlePlusLoginBtn = (LinearLayout) dialog.findViewById(R.id.googlePlusLoginBtn);

            AppCompatImageView fbLogo = (AppCompatImageView) dialog.findViewById(R.id.fb_icon);
            AppCompatImageView gplusLogo = (AppCompatImageView) dialog.findViewById(R.id.ggl_icon);

            Drawable drawable;
            Drawable drawable1;


            // Below API 23 (M) the vector logos are inflated through the support library's
            // VectorDrawableCompat. From M on, the framework getDrawable with the current theme is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_new_svg_facebook_logo, context.getTheme());
                drawable1 = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_new_svg_g_plus_logo, context.getTheme());
            } else {
                drawable = context.getResources().getDrawable(R.drawable.ic_new_svg_facebook_logo, context.getTheme());
                drawable1 = context.getResources().getDrawable(R.drawable.ic_new_svg_g_plus_logo, context.getTheme());
            }


            // The logos are applied as view backgrounds rather than image sources, so they stretch
            // to the view's bounds.
            fbLogo.setBackgroundDrawable(drawable);
            gplusLogo.setBackgroundDrawable(drawable1);


            facebookLoginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The flag is set before the network check, so it stays set even when the
                    // no-connection dialog appears instead.
                    PlayScreenFragment.isTopicSelected = true;

                    // During a friend challenge, from_play_friends is written as "true" and
                    // from_play_activity as "false" before the next screen starts, so anything
                    // that reads them later sees the challenge path.
                    if (PlayScreenFragment.challengeFriend) {
                        PreferenceConnector.writeString(context, "from_play_friends", "true");
                        PreferenceConnector.writeString(context, "from_play_activity", "false");
                    }
                    // The Facebook screen is launched only when NetworkAvailablity reports a
                    // connection. Otherwise the already-dismissed dialog is replaced by
                    // NoConnectionDialog.
                    if (NetworkAvailablity.chkStatus(context)) {
                        Intent mintent = new Intent(context, FacebookActivity.class);
                        context.startActivity(mintent);

                        ((Activity) context).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    } else {
                        new NoConnectionDialog(context).show();
                    }

                }
            });

            googlePlusLoginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PlayScreenFragment.isTopicSelected = true;
                    if (PlayScreenFragment.challengeFriend) {
                        PreferenceConnector.writeString(context, "from_play_friends", "true");
                        PreferenceConnector.writeString(context, "from_play_activity", "false");
                    }
                    // The same connectivity gate as the Facebook button, leading to
                    // GooglePlusActivity.
                    if (NetworkAvailablity.chkStatus(context)) {
                        Intent mintent = new Intent(context, GooglePlusActivity.class);
                        context.startActivity(mintent);

                        ((Activity) context).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    } else {
                        new NoConnectionDialog(context).show();
                    }
                }
            });

            TextView registerTV = (TextView) dialog.findViewById(R.id.registerTV);
            // The label text from the layout is rebuilt as a span underlined from 0 to its full
            // length. For example, an 8-character label gets an underline over characters 0 to 8.
            // The view is then cleared and the span appended, so the view holds the styled text.
            SpannableString registerTVSpan = new SpannableString(registerTV.getText().toString());
            registerTVSpan.setSpan(new UnderlineSpan(), 0, registerTV.getText().toString().length(), 0);
            registerTV.setText("");
            registerTV.append(registerTVSpan);

            registerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PlayScreenFragment.isTopicSelected = true;

                    if (PlayScreenFragment.challengeFriend) {
                        PreferenceConnector.writeString(context, "from_play_friends", "true");
                        PreferenceConnector.writeString(context, "from_play_activity", "false");
                    }
                    // Unlike the social buttons, register and login open their screens without a
                    // connectivity check.
                    Intent mIntent = new Intent(context, RegisterScreen.class);
                    context.startActivity(mIntent);

                    ((Activity) context).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
            });

            TextView loginTV = (TextView) dialog.findViewById(R.id.loginTV);
            // Same underline treatment as the register label, covering the whole login label.
            SpannableString loginTVSpan = new SpannableString(loginTV.getText().toString());
            loginTVSpan.setSpan(new UnderlineSpan(), 0, loginTV.getText().toString().length(), 0);
            loginTV.setText("");
            loginTV.append(loginTVSpan);

            loginTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PlayScreenFragment.isTopicSelected = true;
                    if (PlayScreenFragment.challengeFriend) {
                        PreferenceConnector.writeString(context, "from_play_friends", "true");
                        PreferenceConnector.writeString(context, "from_play_activity", "false");
                    }
                    Intent mIntent = new Intent(context, LoginScreen.class);
                    context.startActivity(mIntent);

                    ((Activity) context).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
            });

            // The dialog is shown only after every text, logo and listener is in place, so it
            // never appears half configured.
            dialog.show();

        }
    }

}
