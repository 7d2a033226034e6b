/*
 * Runs the in-app billing purchase of the ad_free product. onCreate builds an IabHelper and starts
 * setup; on success, an inventory query checks whether the product is already owned. The buy
 * button launches the purchase flow, whose result comes back through onActivityResult to
 * mPurchaseFinishedListener. Either path that finds the purchase calls grantAdFree, which stores
 * the flag and finishes with RESULT_OK. onDestroy sets mHelper to null and every callback checks
 * it, so billing callbacks arriving after the activity is gone do nothing.
 */
package com.jalvivik.app.paytmpayment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.modelclasses.MyPreferences;
import com.app.util.IabHelper;
import com.app.util.IabResult;
import com.app.util.Inventory;
import com.app.util.Purchase;
import com.jalvivik.app.learnenglish.R;

/**
 * Sells the ad-free plan through in-app billing. Only a purchase that billing reports (new or
 * already owned) makes the app ad-free; the result then carries AddFree_Payment_Call, so the
 * caller reloads its ads and drawer. Leaving without a purchase returns RESULT_CANCELED.
 */
public class AddFreePlanActivity extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = "AddFreePlan";
    static final String SKU_AD_FREE = "ad_free";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10002;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    IabHelper mHelper;
    /**
     * Written by the asynchronous setup callback. It stays false until setup succeeds, so a tap
     * that comes earlier only shows an alert.
     */
    boolean is_setup_sucess = false;

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished: " + result);
            // A failed query is only logged; the user stays on the screen and can still buy.
            if (mHelper == null || result.isFailure()) {
                return;
            }
            Purchase purchase = inventory.getPurchase(SKU_AD_FREE);
            if (purchase != null) {
                // Bought before: the plan is restored without a new payment.
                grantAdFree();
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) {
                return;
            }
            // A failed or empty result shows an alert and keeps the activity open, and a purchase
            // of any other SKU is ignored.
            if (result.isFailure() || purchase == null) {
                alert("Error purchasing. You have not been charged.");
                return;
            }
            if (SKU_AD_FREE.equals(purchase.getSku())) {
                grantAdFree();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_free_plan);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Go Ad Free");
        }
        Button buyBtn = (Button) findViewById(R.id.buyAdFreeBtn);
        buyBtn.setOnClickListener(this);

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (mHelper == null) {
                    return;
                }
                is_setup_sucess = result.isSuccess();
                if (!is_setup_sucess) {
                    Log.d(TAG, "Setup not successful: " + result);
                    return;
                }
                try {
                    // Exceptions from starting the query are only printed, and the purchase button
                    // keeps working.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buyAdFreeBtn) {
            if (!is_setup_sucess) {
                alert("There was a problem setting up in-app billing. Please try again!");
                return;
            }
            try {
                // flagEndAsync clears the helper's in-progress marker first, so an inventory query
                // still marked as running does not make launchPurchaseFlow throw
                // IabAsyncInProgressException.
                mHelper.flagEndAsync();
                // RC_REQUEST lets handleActivityResult recognise this purchase's result in
                // onActivityResult; the developer payload is empty.
                mHelper.launchPurchaseFlow(this, SKU_AD_FREE, RC_REQUEST, mPurchaseFinishedListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                alert("There was an error in the payment! Please try again.");
            }
        }
    }

    private void grantAdFree() {
        // The ad-free flag is saved before the activity finishes, so it holds even if the caller
        // ignores the result.
        MyPreferences.getInstance(this).setIsAdFree(true);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("AddFree_Payment_Call", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not recognise, and any result after mHelper was released, go to
        // the default handling.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns RESULT_CANCELED without the AddFree_Payment_Call extra.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposeWhenFinished releases the billing connection once any running operation ends.
        // Nulling mHelper makes the pending listeners return early.
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    void alert(String message) {
        // No dialog is shown once the activity is finishing, since its window is being torn down.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", null).show();
    }
}
