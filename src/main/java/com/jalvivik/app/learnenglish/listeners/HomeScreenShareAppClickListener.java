/*
 * Handles taps on the entries of the home screen's share popup, first dismissing the popup.
 * Depending on the tapped view's id, it then sends a stored invite message through WhatsApp, email
 * or SMS, opens the GooglePlusInvite activity, or prepares a Facebook or Twitter invite fragment.
 * Message-based options read their text from SharedPrefrnceJalviVik and show a toast instead when
 * nothing is stored. Any fragment chosen in the switch is shown afterwards in one shared step,
 * which replaces the content frame and adds a back-stack entry.
 */
package com.jalvivik.app.learnenglish.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.FacebookScreenInvite;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.TwitterScreenInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class HomeScreenShareAppClickListener implements View.OnClickListener {
    private PopupWindow popupShareInvite;
    private Context context;

    /**
     * The context must be an AppCompatActivity for the fragment options, since onClick casts it to
     * reach the support fragment manager.
     */
    public HomeScreenShareAppClickListener(Context context, PopupWindow popupShareInvite) {
        this.context = context;
        this.popupShareInvite = popupShareInvite;
    }

    @Override
    public void onClick(View v) {
        // fragment stays null in every branch except Facebook and Twitter, and that null is what
        // skips the transaction at the end; an unknown id only closes the popup.
        Fragment fragment = null;
        Bundle bundle = null;
        popupShareInvite.dismiss(); // dismiss the PopupWindow with Menu

        switch (v.getId()) {
            case R.id.whatsAppInviteTV:
                popupShareInvite.dismiss(); // dismiss the PopupWindow with Menu
                String msg = SharedPrefrnceJalviVik.getSharedPrefData(context, "invite_whatsapp");

                // Null or empty stored text counts as missing, so the invite starts only when the
                // key holds at least one character.
                if(msg!=null && msg.length() > 0) {
                    WhatsAppInvite whatsAppInvite = new WhatsAppInvite(context);
                    whatsAppInvite.onClickWhatsApp(msg, false);
                }
                else {
                    new ToastCustom(context).show("Content is not Present.");
                }
                break;
            case R.id.emailInviteTV:
                popupShareInvite.dismiss(); // dismiss the PopupWindow with Menu
                // Reads the same stored key as the WhatsApp option.
                String msgEmail = SharedPrefrnceJalviVik.getSharedPrefData(context, "invite_whatsapp");

                if(msgEmail!=null && msgEmail.length() > 0)
                {
                    EmailInvite emailInvite = new EmailInvite(context);
                    emailInvite.emailInvite(msgEmail, false);
                }
                else {
                    new ToastCustom(context).show("Content is not Present.");
                }

                break;
            case R.id.smsInviteTV:
                popupShareInvite.dismiss(); // dismiss the PopupWindow with Menu
                String msgSMS = SharedPrefrnceJalviVik.getSharedPrefData(context, "invite_sms");

                if(msgSMS!=null && msgSMS.length() > 0) {
                    SmsInvite smsInvite = new SmsInvite(context);
                    smsInvite.show(msgSMS, false);
                }
                else {
                    new ToastCustom(context).show("Content is not Present.");
                }

                break;
            case R.id.facebookShareTV:
                fragment = new FacebookScreenInvite();
                // The Facebook fragment receives "shareplaydata" as an empty string in its
                // arguments.
                bundle=new Bundle();
                String shareplay="";
                bundle.putString("shareplaydata",shareplay);
                break;
            case R.id.googleShareTV:
                // Google is handled as a separate activity, so this branch leaves fragment null
                // and does not touch the back stack.
                Intent intent = new Intent(context, GooglePlusInvite.class);
                context.startActivity(intent);
                break;
            case R.id.twitterShareTV:
                fragment = new TwitterScreenInvite();
                break;
        }
        if (fragment != null) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            // Arguments are attached before the transaction, and only when a bundle was built,
            // which here is the Facebook case alone.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // The replaced fragment is tagged "check", and the back-stack entry is named after the
            // FragmentManager's class name.
            FragmentTransaction ftT = fm.beginTransaction();
            // replace a Fragment with Frame Layout
            ftT.replace(R.id.content_frame, fragment, "check");
            // add the transaction to the back stack,so by pressing the back button
            // the previous fragment will be populated
            ftT.addToBackStack(fm.getClass().getName());
            // commit the transaction
            ftT.commit();
        }

    }
}
