package com.jalvivik.app.paytmpayment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to confirm the mobile number and email that Paytm will receive. Proceed starts the
 * transaction; Edit only closes the dialog, so the fields can be changed.
 */
public class PaymentVerifyDialog {

    public static void show(final PaytmPaymentActivtiy activity, String phone, String email) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Confirm your details")
                .setMessage("Mobile number: " + phone + "\nEmail: " + email
                        + "\n\nThe payment receipt will be sent to these details.")
                .setCancelable(false)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.onStartTransaction();
                    }
                })
                .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
