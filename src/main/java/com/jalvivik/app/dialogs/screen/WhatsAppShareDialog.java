/*
 * Offers three invite channels in a dialog, WhatsApp, SMS and email, and sends stored invite text
 * through the chosen one. The class is itself the click listener for the three option layouts, and
 * the cross image only closes the dialog. Each choice reads its message from
 * SharedPrefrnceJalviVik and shows a toast instead when nothing is stored.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.share.invite.EmailInvite;
import com.jalvivik.app.share.invite.SmsInvite;
import com.jalvivik.app.share.invite.WhatsAppInvite;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class WhatsAppShareDialog implements View.OnClickListener {
    Activity activity;
    Dialog dialog;

    public WhatsAppShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void showShareDialog() {
        // A new dialog is built on each call and replaces the field, so onClick dismisses the one
        // shown most recently.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_invite_dialog);
        LinearLayout wa = (LinearLayout) dialog.findViewById(R.id.invite_whtsApp_Layout);
        LinearLayout msg_share = (LinearLayout) dialog.findViewById(R.id.invite_sms_Layout);
        LinearLayout mail_share = (LinearLayout) dialog.findViewById(R.id.invite_mail_Layout);
        ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        msg_share.setOnClickListener(this);
        mail_share.setOnClickListener(this);
        wa.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the share action starts, including when no text is found.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.invite_whtsApp_Layout:
                String msg = SharedPrefrnceJalviVik.getSharedPrefData(activity, "invite_whatsapp");
                if (msg != null) {
                    new WhatsAppInvite(activity).onClickWhatsApp(msg, false);
                } else
                    Engine.showToast("Content is not Present", activity);
                break;

            case R.id.invite_mail_Layout:
                // Email reads the text stored under the same key as the WhatsApp option.
                String msgEmail = SharedPrefrnceJalviVik.getSharedPrefData(activity, "invite_whatsapp");
                if (msgEmail != null){
                    new EmailInvite(activity).emailInvite(msgEmail, false);
                } else {
                    Engine.showToast("Content is not Present", activity);
                }
                break;

            case R.id.invite_sms_Layout:
                // SMS reads its own stored text, under a key separate from the other two options.
                String msgSMS = SharedPrefrnceJalviVik.getSharedPrefData(activity, "invite_sms");
                if (msgSMS != null){
                    new SmsInvite(activity).show(msgSMS, false);
                } else {
                    Engine.showToast("Content is not Present", activity);
                }
                break;
        }
    }
}
