/*
 * Shows a full-screen dialog that offers three ways to pay a fixed amount and acts on the one the
 * user picks. The constructor builds the dialog and loads the three option icons. show() then
 * wires the click handlers and displays the dialog. The google row only reports "via_google" to
 * the listener. The other two rows start a payment activity for result from the host screen and
 * close the dialog shortly after. Every route also appends a note with the amount to
 * Engine.METADATA.
 */
package com.jalvivik.app.paytmpayment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.modelclasses.Engine;
import com.jalvivik.app.ccavenuepayment.CCAvenuePaymentActivity;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.R;

public class PaymentMethodDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Amount as text; it is passed unchanged as the txn_amount extra and added to each metadata
     * note.
     */
    private String amount;

    // Listener notified when the user picks a payment method in this dialog
    private MyDialogListener myDialogListener;


    /**
     * Contains the listener that is called when a payment method in this dialog is chosen
     */
    public interface MyDialogListener {
        /**
         * Called only by the google row, with "via_google"; the Paytm and net-banking rows launch
         * activities instead of calling it.
         */
        public void userSelectedMethod(String selection);
    }

    /**
     * Must be set before the user taps the google row, because that row's handler calls this
     * listener directly.
     */
    public void setMyDialogListener(MyDialogListener myDialogListener) {
        this.myDialogListener = myDialogListener;
    }

    public PaymentMethodDialog(Context context, String amount) {
        this.context = context;
        this.amount = amount;
        // Theme_Black_NoTitleBar makes the dialog fill the screen. FEATURE_NO_TITLE has to be
        // requested before setContentView, since Android rejects window features requested after
        // the content is set.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choosepaymentmethod);

        AppCompatImageView image_google = (AppCompatImageView) dialog.findViewById(R.id.imageView1);
        AppCompatImageView image_paytm = (AppCompatImageView) dialog.findViewById(R.id.imageView3);
        AppCompatImageView image_netbanking = (AppCompatImageView) dialog.findViewById(R.id.imageView4);

        Drawable icon;
        // Below API 23 (M), the vector icons are inflated through VectorDrawableCompat; from M on,
        // Resources.getDrawable with the theme is used. Both branches set the same three
        // backgrounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            icon = VectorDrawableCompat.create(context.getResources(), R.drawable.google_payment_icon,
                    context.getTheme());
            Drawable icon1 = VectorDrawableCompat.create(context.getResources(), R.drawable.paytm_payment_icon,
                    context.getTheme());
            Drawable icon2 = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_card_net_payment_icon,
                    context.getTheme());
            image_google.setBackgroundDrawable(icon);
            image_paytm.setBackgroundDrawable(icon1);
            image_netbanking.setBackgroundDrawable(icon2);

        } else {

            icon = context.getResources().getDrawable(R.drawable.google_payment_icon ,context.getTheme());


            Drawable icon1 = context.getResources().getDrawable(R.drawable.paytm_payment_icon,context.getTheme());

            Drawable icon2 = context.getResources().getDrawable(R.drawable.ic_card_net_payment_icon, context.getTheme());

            image_google.setBackgroundDrawable(icon);
            image_paytm.setBackgroundDrawable(icon1);
            image_netbanking.setBackgroundDrawable(icon2);
        }

    }

    /**
     * Attaches the back and payment-row handlers each time it is called, then shows the dialog.
     * The handlers read context, amount and the listener when tapped, not when attached.
     */
    public void show() {

        if(dialog != null) {
            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDismis();
                }
            });

            LinearLayout googleMethod = (LinearLayout) dialog.findViewById(R.id.pay_google);
            googleMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //google pay method
                    PaymentMethodDialog.this.myDialogListener.userSelectedMethod("via_google");
                    // Example: an amount of "499" appends ", payvia google rs499" to whatever
                    // METADATA already held.
                    Engine.METADATA = Engine.METADATA + ", payvia google rs"+ amount;
                    dialogDismis();
                }
            });

            LinearLayout PaytmMethod = (LinearLayout) dialog.findViewById(R.id.pay_paytm);
            PaytmMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //paytm pay method
                    Intent payment = new Intent(context, PaytmPaymentActivtiy.class);
                    // Only txn_amount is sent here, so PaytmPaymentActivtiy keeps an empty payment
                    // type and stores the payment with flag 0.
                    payment.putExtra("txn_amount",amount);
                    // The context is cast to NewHomeScreen right after this, so this row works
                    // only when the dialog was built with that activity. The request code 15221 is
                    // shared with the net-banking row.
                    Engine.METADATA = Engine.METADATA + ", payvia paytm rs"+ amount;

                    ((NewHomeScreen) context).startActivityForResult(payment, 15221);

                    // Dismissal is posted 500 ms later on a main-thread Handler, so the dialog
                    // stays visible while the payment activity starts.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogDismis();
                        }
                    }, 500);
                }
            });

            LinearLayout NetbankingMethod = (LinearLayout) dialog.findViewById(R.id.pay_CCA);

            NetbankingMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent payment = new Intent(context, CCAvenuePaymentActivity.class);
                    payment.putExtra("txn_amount",amount);
                    payment.putExtra("payment_type","");
                    // Same steps as the Paytm row, but it targets CCAvenuePaymentActivity and adds
                    // an empty payment_type extra. The result returns under the same request code,
                    // 15221.
                    Engine.METADATA = Engine.METADATA + ", payvia ccavenue rs"+ amount;

                    ((NewHomeScreen) context).startActivityForResult(payment, 15221);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogDismis();
                        }
                    }, 500);
                }
            });

            dialog.show();
        }
    }

    /**
     * dismiss() only hides the dialog, so show() can be called again on the same instance.
     */
    public void dialogDismis() {
        dialog.dismiss();
    }
}
