// Stand-in for the Play in-app billing helper (billing is not served here). It answers unpaid:
// setup succeeds, the inventory query finds no purchase, a purchase flow ends as cancelled by the
// user with no purchase, and consuming finds the item not owned. Answers come on the main thread
// after the call, as from the real helper; none comes after disposeWhenFinished.
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an operation starts while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The public key is ignored here, whereas the sample Play billing helper keeps it to check
     * purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Setup here always succeeds without binding to the billing service. The sample helper binds
     * to that service, and its setup can report that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup for " + context.getPackageName());
        post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            new Inventory());
                }
            }
        });
    }

    /**
     * Here act, requestCode and extraData are ignored and no purchase screen opens. The sample
     * helper starts the Play purchase intent with requestCode and sends extraData as the developer
     * payload.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase flow for " + sku + ": no billing service here, ends unpaid.");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                }
            }
        });
    }

    /** The purchase flow here starts no activity, so no result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                            "Error consuming sku " + (purchase == null ? null : purchase.getSku())));
                }
            }
        });
    }

    public void flagEndAsync() {
        if (asyncInProgress) {
            logDebug("Ending async operation: " + asyncOperation);
        }
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Drops the answers still to come; the helper is not used again. */
    public void disposeWhenFinished() {
        disposed = true;
        setupDone = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            default:
                return code + ":Unknown";
        }
    }

    private void post(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }

    private void checkSetupDone(String operation) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot perform " + operation + ".");
        }
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
