/*
 * Collects and checks the payer's mobile number and email, runs a payment through the Paytm
 * production SDK, and returns the outcome to the calling activity. onCreate reads the amount and
 * optional payment type from the intent. initView fills both fields from shared preferences and
 * keeps a "+91 " prefix on the phone field. onClick validates the fields, keeps them in phone_text
 * and email_text, and opens PaymentVerifyDialog. onStartTransaction sends those kept values with
 * the amount to the SDK, so it depends on onClick having run first. A successful SDK response or
 * the toolbar up button leads to startAfterTransaction, which finishes with a result; SDK errors
 * only show a message and keep the screen open.
 */
package com.jalvivik.app.paytmpayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;

public class PaytmPaymentActivtiy extends AppCompatActivity  implements View.OnClickListener {

    private TextView mTitle = null;
    EditText phoneET,emailET;
    ToastCustom toastCustom;
    /**
     * email_text and phone_text stay null until a tap on the verify button reaches the checks.
     * Txn_Amount holds the txn_amount extra exactly as received.
     */
    String email_text,phone_text,Txn_Amount;
    /**
     * Stays empty unless the intent carries payment_type. Empty selects table flag 0 and the
     * IS_FROM_PAYTM extra; any other value selects flag 1 and IS_FROM_PAYTM_ADDFREE.
     */
    private String Txn_Type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchantapp);
        Txn_Amount=getIntent().getStringExtra("txn_amount");
        if (getIntent().hasExtra("payment_type")) {
            Txn_Type = getIntent().getStringExtra("payment_type");
        }

        // Initializing toolbar
        toastCustom=new ToastCustom(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        setupActionBar();
        initView();
        // Keeps the soft keyboard hidden when the screen opens, even though the phone field
        // already has focusable text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Shows only the up arrow in the action bar; the screen title goes into the toolbar's own
     * TextView instead.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        mTitle.setText("Verify Your Number");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow passes a null response, which finishes with RESULT_CANCELED and
                // writes no payment row.
                startAfterTransaction(null);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    private void initView()
    {
        Button updateBtn=(Button)findViewById(R.id.verifyBtn);
        updateBtn.setOnClickListener(this);
        emailET=(EditText)findViewById(R.id.emailET);
        // A stored userPhone or userEmail is used only when it is non-null, non-empty and not the
        // literal text "null".
        phoneET=(EditText)findViewById(R.id.phoneET);
        // for getting preferences
        if(SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhone") !=null &&
                !SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhone").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhone").equals("null")) {
            phoneET.setText(SharedPrefrnceJalviVik.getSharedPrefData(this,"userPhone"));
        }
        // The prefix is added only when "+91 " appears nowhere in the text. For example, a stored
        // "1234567890" becomes "+91 1234567890", with the cursor moved to the end.
        if(!phoneET.getText().toString().contains("+91 ")) {
            phoneET.setText("+91 " + phoneET.getText().toString());
            Selection.setSelection(phoneET.getText(), phoneET.getText().length());
        }
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit breaks the "+91 " prefix, the whole field is reset to just the prefix
                // and typed digits are lost. setText runs this watcher again, but the new text
                // passes the check, so it does not loop.
                if(!s.toString().startsWith("+91 ")){
                    phoneET.setText("+91 ");
                    Selection.setSelection(phoneET.getText(), phoneET.getText().length());
                }
            }
        });
        if(SharedPrefrnceJalviVik.getSharedPrefData(this,"userEmail") !=null &&
                !SharedPrefrnceJalviVik.getSharedPrefData(this,"userEmail").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(this,"userEmail").equals("null"))
            emailET.setText(SharedPrefrnceJalviVik.getSharedPrefData(this,"userEmail"));

    }


    /**
     * Builds the order from string resources, the stored userId (default "0"), the amount and the
     * contact fields. phone_text must already be set by onClick, or the replace call throws
     * NullPointerException.
     */
    public void onStartTransaction() {
        PaytmPGService Service = PaytmPGService.getProductionService();

        Map<String, String> paramMap = new HashMap<>();

        String Cust_id = PreferenceConnector.readString(this, "userId", "0");

        paramMap.put("MID", getString(R.string.merchant_id_live));
        paramMap.put("CUST_ID", Cust_id);
        paramMap.put("CHANNEL_ID", getString(R.string.channel_id));
        paramMap.put("INDUSTRY_TYPE_ID", getString(R.string.industry_type_id));
        paramMap.put("WEBSITE", getString(R.string.website));
        paramMap.put("TXN_AMOUNT", Txn_Amount);
        paramMap.put("THEME", getString(R.string.theme));
        paramMap.put("EMAIL",email_text);
        // Strips the prefix so the SDK gets only the ten digits; for example, "+91 1234567890"
        // becomes "1234567890".
        paramMap.put("MOBILE_NO",phone_text.replace("+91 ",""));

        PaytmOrder Order = new PaytmOrder(paramMap);

        // Checksum generation and checksum verification both go through the app server, at paths
        // taken from WebServiceDetails.
        PaytmMerchant Merchant = new PaytmMerchant(
                "https://shop.example/api_new/" + WebServiceDetails.PAYTM_GENERATE_CHECKSUM_URL,
                "https://shop.example/api_new/" + WebServiceDetails.PAYTM_VERIFY_CHECKSUM_URL);
        Service.initialize(Order, Merchant, null);

        // Only onTransactionSuccess leaves this screen. Every other callback shows an info dialog
        // or the no-connection dialog and leaves the user here to try again.
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        showErrorDialog("Error loading page, please try again.");
                    }

                    @Override
                    public void onTransactionSuccess(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction is successful " + inResponse);

                        // Passes the SDK bundle on; its STATUS value decides whether the stored
                        // row is marked as synced.
                        startAfterTransaction(inResponse);
                    }

                    @Override
                    public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                        showErrorDialog("Sorry, your transaction failed.");
                    }

                    @Override
                    public void networkNotAvailable() {
                        new NoConnectionDialog(PaytmPaymentActivtiy.this).show();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        showErrorDialog("Transaction failed due to unsuccessful authentication.");
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                        showErrorDialog("Error loading page, please try again.");
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        showErrorDialog("Your transaction was cancelled.");
                    }
                }
        );
    }

    /**
     * Start after transaction is complete
     *
     * @param response
     */
    private void startAfterTransaction(Bundle response){
        // A null response, as the up button sends, returns RESULT_CANCELED and writes nothing.
        if (response==null){
            setResult(RESULT_CANCELED);
            finish();
        }else{
            AdaptiveDBHelper adaptiveDBHelper=AdaptiveDBHelper.getInstance(this);
            PaymentBean paymentBean=new PaymentBean();
            // Only a STATUS of TXN_SUCCESS, in any letter case, sets sync to 1 and an order id.
            // Any other status still inserts a row, using the bean's defaults.
            if (response.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")){
                paymentBean.setPayment_sync(1);
                paymentBean.setOrder_id("11");
            }

            Intent returnIntent = new Intent();
            // Txn_Type chooses both the table flag and the extra the caller receives. In either
            // branch, the row is written before finish().
            if (Txn_Type.equalsIgnoreCase("")) {
                adaptiveDBHelper.insertIntoPaymentTable(paymentBean, 0);
                returnIntent.putExtra("IS_FROM_PAYTM", true);

            }else {
                adaptiveDBHelper.insertIntoPaymentTable(paymentBean, 1);
                returnIntent.putExtra("IS_FROM_PAYTM_ADDFREE",true);

            }
            // RESULT_OK is returned for every non-null response, whatever its STATUS.
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }

    /**
     * Shows an info dialog with a single OK button that only dismisses it; it neither sets a
     * result nor finishes the activity.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(PaytmPaymentActivtiy.this).setTitle("Info").setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.verifyBtn:// done on click

                phone_text = phoneET.getText().toString().trim();
                email_text = emailET.getText().toString().trim();
                // The 14 characters are "+91 " (4) plus 10 digits, for example "+91 1234567890".
                // Only the length of the phone text is checked here.
                if (phone_text.equalsIgnoreCase("") || phone_text.trim().length() != 14) {
                    toastCustom.show("Enter a valid 10-digit mobile number.");
                } else if (email_text.length() == 0) {
                    toastCustom.show("Please enter email id.");
                }
                else if(!CommonUtils.isEmailValid(email_text)){
                    toastCustom.show("Please enter valid email id.");
                }

                else
                {
                    // The checked values go to PaymentVerifyDialog and also stay in phone_text and
                    // email_text for onStartTransaction.
                    PaymentVerifyDialog.show(this, phone_text, email_text);
                }
                break;

            default:
                break;
        }
    }
}
