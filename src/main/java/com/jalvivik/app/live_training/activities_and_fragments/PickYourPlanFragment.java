/*
 * Shows four paid-plan tiles, takes the user through Google in-app billing for the chosen plan,
 * and asks the server whether the user already has plan time left. On view creation it stops the
 * plan timer service, starts billing setup (which queries inventory and consumes any plan still
 * owned), and starts a server status check behind a loading bar. A finished purchase comes back
 * through onActivityResult into mHelper; the purchase listener then records a local payment row
 * and consumes the purchase, and a new status check follows. The server reply in onDataReceived
 * shows a blocked-user dialog, or stores the remaining minutes and then opens level selection or a
 * practise-more dialog. mHelper, is_setup_sucess, purchaseAmount and builder are shared across
 * these asynchronous callbacks.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.util.IabHelper;
import com.app.util.IabResult;
import com.app.util.Inventory;
import com.app.util.Purchase;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.live_training.services.UserPlanTimerThread;
import com.jalvivik.app.paytmpayment.PaymentInformationTask;
import com.jalvivik.app.paytmpayment.PaymentMethodDialog;
import com.jalvivik.app.peertopeer.dialogscreen.BlockedUserDialog;
import com.jalvivik.app.peertopeer.dialogscreen.PractiseMoreDialog;
import com.jalvivik.app.practisespeaking.PracticeSpeakingLevelActivity;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

public class PickYourPlanFragment extends Fragment implements View.OnClickListener,
        PaymentInformationTask.IDataListener {
    /**
     * Root view inflated in onCreateView; initView looks up every tile and coin image in it, so
     * inflation must come first.
     */
    View viewMain;
    private MyPreferences authPreferences;

    // Debug tag, for logging
    static final String TAG = "ServerConnecrTag";

    /**
     * Each of these tiles has this fragment as its click listener, and onClick tells them apart by
     * view id.
     */
    RelativeLayout plan_fifteen_rs, plan_fourtyfive_rs, plan_onefifty_rs,
            plan_four_hundred_rs;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    /**
     * Captured once in onCreateView and read later by onDataReceived for a string resource and by
     * onDestroy for the track record.
     */
    FragmentActivity activity;
    /**
     * Non-null while the retry error dialog is up, so showErorAlert shows at most one at a time;
     * the Retry button and cancelling set it back to null.
     */
    AlertDialog.Builder builder;
    /**
     * Set true when a status check starts and cleared only in onDestroy, so a later onCreateView
     * on the same fragment instance skips the check.
     */
    private boolean isVollyTaskRunning = false;
    private AdaptiveDBHelper dbHelper = null;
    LoadingBar loadingBar;
    AppCompatImageView coin15, coin45, coin150, coin400;
    /**
     * Price of the plan whose purchase flow was last launched, set in paymentMethodType and copied
     * into the payment row; tapping the 45 tile stores 45.
     */
    private int purchaseAmount;

    // The helper object
    IabHelper mHelper;
    /**
     * Stays false until the setup callback reports success; paymentMethodType refuses to start a
     * purchase while it is false.
     */
    public boolean is_setup_sucess = false;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Pairs each plan tile with its price as a string; onClick reads Value directly, and toString
     * returns the same text.
     */
    private enum PaytmPaymentPlan {
        FIFTEEN("15"), FOURTYFIVE("45"), ONEFIFTY("150"), FOURHUNDRED("400");

        private String Value;

        PaytmPaymentPlan(String Value) {
            this.Value = Value;
        }

        @Override
        public String toString() {
            return Value;
        }
    }

    /**
     * Product ids sold by the four tiles: 15 maps to taster, 45 to starter, 150 to
     * perfect_practice and 400 to savings_plus.
     */
    static final String SKU_PAYMENT_TASTER = "taster";
    static final String SKU_PAYMENT_STARTER = "starter";
    static final String SKU_PAYMENT_PERFECT_PRACTICE = "perfect_practice";
    static final String SKU_PAYMENT_SAVINGS_PLUS = "savings_plus";

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after a successful setup and consumes at most one owned plan per query, so that
        // Google Play will sell that consumable product to the user again.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + inventory);
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                alert("Failed to query inventory.");
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // SKUs are checked in a fixed order: taster, starter, perfect_practice, savings_plus.
            // If the user owns both starter and savings_plus, only starter is consumed in this
            // pass, and each branch returns after starting its consume.
            Purchase purchase = inventory.getPurchase(SKU_PAYMENT_TASTER);
            if (purchase != null && verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "We have purchase. Consuming it.");
                try {
                    mHelper.consumeAsync(inventory
                            .getPurchase(SKU_PAYMENT_TASTER), mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else {
                purchase = inventory.getPurchase(SKU_PAYMENT_STARTER);
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    Log.d(TAG, "We have purchase. Consuming it.");
                    try {
                        mHelper.consumeAsync(inventory
                                .getPurchase(SKU_PAYMENT_STARTER), mConsumeFinishedListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    purchase = inventory.getPurchase(SKU_PAYMENT_PERFECT_PRACTICE);
                    if (purchase != null && verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, "We have purchase. Consuming it.");
                        try {
                            mHelper.consumeAsync(inventory
                                    .getPurchase(SKU_PAYMENT_PERFECT_PRACTICE), mConsumeFinishedListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        purchase = inventory.getPurchase(SKU_PAYMENT_SAVINGS_PLUS);
                        if (purchase != null && verifyDeveloperPayload(purchase)) {
                            Log.d(TAG, "We have purchase. Consuming it.");
                            try {
                                mHelper.consumeAsync(inventory
                                        .getPurchase(SKU_PAYMENT_SAVINGS_PLUS), mConsumeFinishedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
            }
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Result of launchPurchaseFlow. On failure, a purchase object that came back anyway is
        // consumed with no listener, so no consume callback or alert follows for it.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (result.isFailure()) {
                if (purchase != null) {
                    try {
                        mHelper.consumeAsync(purchase, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                alert("Error purchasing.");
                return;
            }

            // Always passes, because verifyDeveloperPayload returns true for every purchase.
            if (!verifyDeveloperPayload(purchase)) {
                alert("Error purchasing: authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Continue to update database
            if (purchase.getSku().equals(SKU_PAYMENT_TASTER)) {
                updatePaymentTable(purchase);
                return;
            } else if (purchase.getSku().equals(SKU_PAYMENT_STARTER)) {
                updatePaymentTable(purchase);
                return;
            } else if (purchase.getSku().equals(SKU_PAYMENT_PERFECT_PRACTICE)) {
                updatePaymentTable(purchase);
                return;
            } else if (purchase.getSku().equals(SKU_PAYMENT_SAVINGS_PLUS)) {
                updatePaymentTable(purchase);
            }
        }
    };

    /**
     * Only reports the outcome; plan time is not granted here but comes from the server reply to
     * the next status check.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: "
                    + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

            } else {
                alert("Error consuming: try making this purchase after the end of your current subscription plan.");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Steps run in order: the view must exist before initView, and dbHelper and loadingBar
        // must exist before checkUserPlanActivePlan uses them.
        viewMain = inflater.inflate(R.layout.fragment_live_training_pick_plan, container, false);
        activity = getActivity();
        dbHelper = AdaptiveDBHelper.getInstance(getActivity());
        loadingBar = new LoadingBar(getActivity());
        // Sets global section and start-time fields on Engine for the time this screen is shown.
        Engine.APP_SECTION = "Payment";
        Engine.TrackStartTime = Engine.getCurrentTime();
        // The timer service is stopped while the user picks a plan; gotoLevelSelection starts it
        // again only when plan time remains.
        activity.stopService(new Intent(activity, UserPlanTimerThread.class));
        setupActionBar();
        initView();
        inAppBillingSetup();
        // Skipped when a check was already started by this fragment instance, for example when its
        // view is created again.
        if (!isVollyTaskRunning) {
            checkUserPlanActivePlan();
        }
        return viewMain;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed event of the same name that initView passes to captureDetailsFromFlurry.
        FlurryAgent.endTimedEvent("Payment_Live_Training_Section");
    }

    public void inAppBillingSetup() {

        // Reset before a new helper is made, so a success flag from an earlier setup can't allow a
        // purchase on a helper that is not ready.
        is_setup_sucess = false;

        // Create the helper, passing it our context and the public key to
        // verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // A new helper is created on each call; nothing here disposes of an earlier one.
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Returns at once; the listener below runs later, so the tiles may be tapped before setup
        // has finished.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // On failure the flag stays false and the inventory query is skipped, so
                // paymentMethodType will show its setup alert.
                if (!result.isSuccess()) {
                    Log.d(TAG, "Setup not sucessfull");
                    is_setup_sucess = false;
                    return;
                } else {
                    is_setup_sucess = true;

                }

                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // Inventory is queried only after a successful setup, with
                    // mGotInventoryListener consuming any owned plan.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initView() {
        authPreferences = MyPreferences.getInstance(getActivity());
        plan_fifteen_rs = (RelativeLayout) viewMain.findViewById(R.id.plan_fifteen_rs);
        plan_fourtyfive_rs = (RelativeLayout) viewMain
                .findViewById(R.id.plan_fourtyfive_rs);
        plan_onefifty_rs = (RelativeLayout) viewMain
                .findViewById(R.id.plan_onefifty_rs);
        plan_four_hundred_rs = (RelativeLayout) viewMain
                .findViewById(R.id.plan_four_hundred_rs);


        plan_fifteen_rs.setOnClickListener(this);
        plan_fourtyfive_rs.setOnClickListener(this);
        plan_onefifty_rs.setOnClickListener(this);
        plan_four_hundred_rs.setOnClickListener(this);

        // Each coin image gets the drawable named after its price, with resource ids paired
        // exactly as written here.
        coin15 = (AppCompatImageView) viewMain.findViewById(R.id.imageView1);
        coin45 = (AppCompatImageView) viewMain.findViewById(R.id.imageView3);
        coin150 = (AppCompatImageView) viewMain.findViewById(R.id.imageView2);
        coin400 = (AppCompatImageView) viewMain.findViewById(R.id.imageView4);


        // Below API 23 the vector coin icons are built through VectorDrawableCompat; from API 23
        // on, the framework getDrawable with the activity theme is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Drawable coin15Icon = VectorDrawableCompat.create(getResources(), R.drawable.coin15, getActivity().getTheme());
            Drawable coin45Icon = VectorDrawableCompat.create(getResources(), R.drawable.coin45, getActivity().getTheme());
            Drawable coin150Icon = VectorDrawableCompat.create(getResources(), R.drawable.coin150, getActivity().getTheme());
            Drawable coin400Icon = VectorDrawableCompat.create(getResources(), R.drawable.coin400, getActivity().getTheme());
            // The icons are set as view backgrounds, not as image content.
            coin15.setBackgroundDrawable(coin15Icon);
            coin45.setBackgroundDrawable(coin45Icon);
            coin150.setBackgroundDrawable(coin150Icon);
            coin400.setBackgroundDrawable(coin400Icon);

        } else {
            Drawable coin15Icon = getResources().getDrawable(R.drawable.coin15, getActivity().getTheme());
            Drawable coin45Icon = getResources().getDrawable(R.drawable.coin45, getActivity().getTheme());
            Drawable coin150Icon = getResources().getDrawable(R.drawable.coin150, getActivity().getTheme());
            Drawable coin400Icon = getResources().getDrawable(R.drawable.coin400, getActivity().getTheme());

            coin15.setBackgroundDrawable(coin15Icon);
            coin45.setBackgroundDrawable(coin45Icon);
            coin150.setBackgroundDrawable(coin150Icon);
            coin400.setBackgroundDrawable(coin400Icon);
        }


        StaticMethods.captureDetailsFromFlurry("Payment_Live_Training_Section", "Payment_Section", "start");
        ((MyApplication) getActivity().getApplication()).trackScreenView("Live Training Plan Screen");
    }

    private void setupActionBar() {
        // Casts the host activity to NewHomeScreen, so this fragment throws ClassCastException in
        // any other activity.
        final ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle("Pick Your Plan");
        }
    }

    /**
     * Opens the method dialog with the price string. Only a choice equal to "via_google", ignoring
     * case, is handled here; any other choice does nothing in this listener.
     */
    public void paymentMethodType(final String amount, final String SKU_PAYMENT) {
        PaymentMethodDialog methodDialog = new PaymentMethodDialog(getActivity(), amount);
        methodDialog.setMyDialogListener(new PaymentMethodDialog.MyDialogListener() {
            public void userSelectedMethod(String value) {
                if (value.equalsIgnoreCase("via_google")) {
                    //proceed for in app billing.
                    if (!is_setup_sucess) {
                        alert("There was a problem setting up in-app billing. Please try again!");
                        return;
                    }
                    try {
                        if (mHelper != null) {
                            // Clears the helper's in-progress marker left by an earlier async
                            // operation, so that launchPurchaseFlow is not refused because of it.
                            mHelper.flagEndAsync();
                        }
                        // The payload is empty, and verifyDeveloperPayload does not compare it.
                        String payload = "";
                        // Stored before launch so the purchase listener can record it. "150"
                        // becomes 150, and a non-numeric amount would throw NumberFormatException,
                        // which the catch below does not handle.
                        purchaseAmount = Integer.valueOf(amount);
                        // The billing result comes back through onActivityResult with RC_REQUEST,
                        // where mHelper handles it and calls mPurchaseFinishedListener.
                        mHelper.launchPurchaseFlow(getActivity(),
                                SKU_PAYMENT,
                                RC_REQUEST, mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        alert("There was an error in the payment! Please try again.");
                    }
                }
            }
        });
        methodDialog.show();
    }


    @Override
    public void onClick(View v) {

        // Each tile passes its enum price and matching SKU; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.plan_fifteen_rs:
                paymentMethodType(PaytmPaymentPlan.FIFTEEN.Value, SKU_PAYMENT_TASTER);
                break;
            case R.id.plan_fourtyfive_rs:
                paymentMethodType(PaytmPaymentPlan.FOURTYFIVE.Value, SKU_PAYMENT_STARTER);
                break;
            case R.id.plan_onefifty_rs:
                paymentMethodType(PaytmPaymentPlan.ONEFIFTY.Value, SKU_PAYMENT_PERFECT_PRACTICE);
                break;
            case R.id.plan_four_hundred_rs:
                paymentMethodType(PaytmPaymentPlan.FOURHUNDRED.Value, SKU_PAYMENT_SAVINGS_PLUS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult paymeny");
        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // mHelper returns true when it handled the billing result; anything else goes to the
            // default Fragment handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                Log.d(TAG, "onActivityResult other things");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
            try {
                // Clearing the arguments leaves an empty bundle, so in the next reply
                // getBoolean("userWantsToSubscribe", false) gives false and the user is sent on
                // through gotoLevelSelection.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //call webservice to check user plan is active or not.
            checkUserPlanActivePlan();

        }
    }

    /**
     * With no plan time left, shows a practise-more dialog chosen as follows: code 6 if the user
     * paid before, otherwise 5 when frequency is above 4, otherwise the frequency itself. For
     * example, frequency 7 shows 5, frequency 2 shows 2, and a negative frequency is passed
     * through unchanged.
     */
    private void gotoLevelSelection(int paymentPlanRemainingTime) {
        if (paymentPlanRemainingTime <= 0) {
            int frequency = authPreferences.getFreeFrequency();
            boolean hasPaidBefore = authPreferences.getUserPaidBefore();
            if (hasPaidBefore) {
                PractiseMoreDialog moredialog = new PractiseMoreDialog(getActivity());
                moredialog.show(6, false);
            } else if (frequency > 4) {
                PractiseMoreDialog moredialog = new PractiseMoreDialog(getActivity());
                moredialog.show(5, false);
            } else {
                PractiseMoreDialog moredialog = new PractiseMoreDialog(getActivity());
                if (frequency == 4) {
                    moredialog.show(4, false);
                } else if (frequency == 0) {
                    moredialog.show(0, false);
                } else {
                    moredialog.show(frequency, false);
                }
            }

        } else {
            // With time left, restarts the plan timer service, opens level selection flagged as
            // coming from live practice, and leaves this screen through the activity's back
            // handling.
            Intent intent = new Intent(getActivity(), UserPlanTimerThread.class);
            getActivity().startService(intent);
            Intent practiseIntent = new Intent(getActivity(), PracticeSpeakingLevelActivity.class);
            practiseIntent.putExtra("from_live_practice", true);
            startActivity(practiseIntent);
            getActivity().onBackPressed();
        }
    }

    //check user has active plan or not. If active, then go to level selection screen.
    private void checkUserPlanActivePlan() {
        // The request is sent only when the loading bar is hidden, so a check whose bar is still
        // up is not sent a second time; the flag is set either way.
        isVollyTaskRunning = true;
        if (!loadingBar.isShowing()) {
            loadingBar.show("Checking your plan...", getActivity());
            // The server reply comes back to onDataReceived, because this fragment is passed as
            // the listener.
            PaymentInformationTask.getInstance().getPaymentInformationOfUserFromServer(getActivity(), dbHelper, this);
        }
    }

    /**
     * Level 1 suggests Beginner and level 2 Intermediate; every other value, including 0 or
     * negative values, suggests Advance.
     */
    private void showSuggetionDialog(int level) {
        String message;
        if (level == 1) {
            message = "We recommend you to try " + "Beginner" + " level for practice.";
        } else if (level == 2) {
            message = "We recommend you to try " + "Intermediate" + " level for practice.";
        } else {
            message = "We recommend you to try " + "Advance" + " level for practice.";
        }
        new AlertDialog.Builder(getActivity()).setTitle("Info")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A null or empty message falls back to a generic text. Retry runs the status check again, and
     * any exception while building or showing the dialog is only printed.
     */
    public void showErorAlert(String error_msg) {
        try {
            if (builder == null) {
                String s;
                if (error_msg == null || error_msg.equalsIgnoreCase("")) {
                    s = "Something went wrong. Please try again later.";
                } else {
                    s = error_msg;
                }
                builder = new AlertDialog.Builder(getActivity())
                        .setTitle("Info").setMessage(s)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkUserPlanActivePlan();
                                builder = null;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                builder = null;
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing of the helper and nulling mHelper makes later consume callbacks return early
        // and makes onActivityResult skip billing handling.
        super.onDestroy();
        isVollyTaskRunning = false;
        // Uses the activity captured in onCreateView and not getActivity().
        Utilities.insertUserTrackRecord(activity);
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    // insert payment data in database for bookkeeping
    public void updatePaymentTable(Purchase purchase) {
        try {
            // consume the purchase
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Log.i("Test", "inserting in table: ");
            PaymentBean beanData = new PaymentBean();
            beanData.setOrder_id(purchase.getOrderId());
            beanData.setPackage_name(purchase.getPackageName());
            beanData.setProduct_id(purchase.getSku());
            // Purchase time is stored as a decimal string of the long value.
            beanData.setPurchase_time("" + purchase.getPurchaseTime());
            beanData.setPurchase_token(purchase.getToken());
            beanData.setPurchase_amount(purchaseAmount);
            beanData.setPurchased_state(purchase.getPurchaseState());
            beanData.setPurchase_duration(0);// default
            beanData.setPayment_sync(0); // incomplete yet
            // Duration and sync flag start at 0. The reply to the next status check calls
            // updatePaymentDuration and updatePaymentSync on the same helper.
            dbHelper.insertIntoPaymentTable(beanData, 0);
            Log.i("Test", "data inserted");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a framework dialog, not the support one; the neutral OK button has no listener and
     * only closes it.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Verifies the developer payload of a purchase.
     * The payload is read but not checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }


    @Override
    public void onDataReceived(String result) {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
        try {
            JSONObject mainJsonObject = new JSONObject(result);
            // A missing "error" field counts as success, and a missing "is_active" counts as
            // active (1), so only an explicit 0 shows the blocked dialog.
            boolean isError = mainJsonObject.optBoolean("error", false);
            if (!isError) {
                int is_Active = mainJsonObject.optInt("is_active", 1);
                String block_txt = mainJsonObject.optString("blocked_msg",
                        activity.getResources().getString(R.string.block_user_str));
                if (is_Active == 0) {
                    BlockedUserDialog userBlocked = new BlockedUserDialog(getActivity());
                    userBlocked.show(block_txt);
                } else {
                    // A missing "data" duration falls back to "0-0-0" before Engine turns it into
                    // remaining minutes.
                    String duration = mainJsonObject.optString("data", "0-0-0");
                    JSONObject practiceObj = mainJsonObject.optJSONObject("practice_score");
                    // practice_score is optional; when it is present, has_paid is saved and a
                    // suggestion dialog appears only if the suggested and current level ids
                    // differ, each defaulting to 1.
                    if (practiceObj != null) {
                        int suggestedLevel = practiceObj
                                .optInt("suggested_level_id", 1);
                        int currentLevel = practiceObj.optInt("current_level_id", 1);
                        boolean hasPaid = practiceObj.optBoolean("has_paid", false);
                        authPreferences.setIsUserPaidBefore(hasPaid);
                        if (suggestedLevel != currentLevel) {
                            showSuggetionDialog(suggestedLevel);
                        }
                    }
                    int durationInMin = Engine.calculateRemainingMinutFromDuration(duration);
                    Logs.print("pickplan:" + durationInMin);
                    dbHelper.updatePaymentDuration(durationInMin);

                    // With time left, the free frequency is set to 5. If the time later runs out
                    // and the user never paid, gotoLevelSelection then shows dialog code 5.
                    if (durationInMin > 0) {
                        authPreferences.setFreeFrequency(5);
                    }

                    dbHelper.updatePaymentSync();

                    // With userWantsToSubscribe true, the user stays on this screen to buy; with
                    // no arguments or a false value, they go on through gotoLevelSelection.
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        boolean fromLevelSelection = bundle.getBoolean("userWantsToSubscribe", false);
                        if (!fromLevelSelection) {
                            gotoLevelSelection(durationInMin);
                        }

                    } else {
                        gotoLevelSelection(durationInMin);
                    }
                }

            } else {
                showErorAlert(mainJsonObject.optString("message",
                        "Something went wrong. Please try again later."));

            }
        } catch (Exception e) {
            // A reply that is not JSON, or any exception raised while it is handled, gives the
            // generic retry alert.
            e.printStackTrace();
            showErorAlert(null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new session when the shared session-ended flag is set, such as when the user
        // returns to this screen.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), dbHelper);
        }
    }
}
