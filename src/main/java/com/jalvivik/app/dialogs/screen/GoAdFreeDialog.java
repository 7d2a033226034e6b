/*
 * Builds a title-less dialog with a transparent background from the go-ad-free layout, and wires
 * its three controls when it is shown. The yes button sends a logged-in user to the ad-free plan
 * purchase screen and expects a result back; a user with no stored id gets the login dialog with
 * message type 1 instead. The no button and the cross icon only dismiss. The context passed in
 * must be an Activity, because show and the yes handler cast it.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.paytmpayment.AddFreePlanActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

public class GoAdFreeDialog {
    Context context;
    Dialog dialog;

    public GoAdFreeDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView; Android throws if
        // content is already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.goaddfree_app_dialog);
    }

    public void show() {
        if (dialog != null) {
            // Showing a dialog on an activity that is finishing fails with a window token error,
            // so the show is skipped then. The listeners below are still attached.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }

            Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
            yesTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!((Activity) context).isFinishing()) {

                        // A stored userId of "0", or no stored value at all, means nobody is
                        // logged in. For example, "0" opens LoginDialog.show(1), while any other
                        // id opens the purchase screen.
                        if (!PreferenceConnector.readString(context, "userId", "0").equals("0")) {
                            // Starting for a result with the request code
                            // Engine.ADFREEPAYMENT_RESULT_ACTIVITY lets the calling activity's
                            // onActivityResult recognise the return from the payment screen.
                            Intent startPurchaseActivity = new Intent(context, AddFreePlanActivity.class);
                            ((Activity) context).startActivityForResult(startPurchaseActivity, Engine.ADFREEPAYMENT_RESULT_ACTIVITY);
                        } else {
                            new LoginDialog(context).show(1);
                        }
                    }
                }
            });

            Button noTv = (Button) dialog.findViewById(R.id.noTv);
            noTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView closs = (ImageView) dialog.findViewById(R.id.cross);
            closs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
