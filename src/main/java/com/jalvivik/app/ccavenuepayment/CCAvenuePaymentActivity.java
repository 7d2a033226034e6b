/*
 * Runs a payment through a hosted checkout page inside a WebView and reports the outcome back to
 * the calling activity. onCreate starts RenderView, whose background step asks the backend for an
 * order id and an RSA key and encrypts the amount and currency with that key. Its UI step then
 * posts the encrypted form to Constants.TRANS_URL. When the response-handler page loads, injected
 * JavaScript hands its HTML to processHTML, which matches status words and either records the
 * payment and returns RESULT_OK or shows a dialog that returns RESULT_CANCELED. order_id and
 * encVal are written in the background step and read in onPostExecute, which AsyncTask runs
 * afterwards on the UI thread.
 */
package com.jalvivik.app.ccavenuepayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvivik.app.ccavenuepayment.utility.Constants;
import com.jalvivik.app.ccavenuepayment.utility.RSAUtility;
import com.jalvivik.app.ccavenuepayment.utility.ServiceUtility;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.bo.PaymentBean;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCAvenuePaymentActivity extends Activity {

	/**
	 * Launching intent: its txn_amount extra is the charged amount, and its payment_type extra
	 * picks which payment row and result flag are written.
	 */
	Intent mainIntent ;
	WebServiceHandler handler;
	/**
	 * Starts empty, so the first backend request sends an empty order id; it is then replaced by
	 * the order_id from the backend's JSON.
	 */
	String order_id = "" ;
	/**
	 * RSA-encrypted amount and currency; stays null if the key response was empty or contained
	 * ERROR.
	 */
	String encVal ;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccavenue_view_activity);
		mainIntent = getIntent();
		handler = new WebServiceHandler(this) ;
		new RenderView().execute();
	}
	
	
	/**
	 * The only shown caller passes "Transaction Successful!", so on that path the bean is marked
	 * synced with order id "11".
	 */
	private void startAfterTransaction(String status) {
		AdaptiveDBHelper dbHelper = AdaptiveDBHelper
				.getInstance(CCAvenuePaymentActivity.this);
		PaymentBean bean = new PaymentBean() ;
		if(status.equalsIgnoreCase("Transaction Successful!"))
		{
			/**
			 * Payment success 
			 */
			bean.setPayment_sync(1);
			bean.setOrder_id("11");
			
		}
		Intent intent = new Intent() ;
		// An empty payment_type writes the row with 0 and sets IS_FROM_CCA; any other value writes
		// it with 1 and sets IS_FROM_CCA_ADDFREE, so the caller can tell which purchase finished.
		if (mainIntent.getStringExtra("payment_type").equalsIgnoreCase("")) {
			/**
			 * Add payment info to database and set Intent result
			 */
			dbHelper.insertIntoPaymentTable(bean, 0);
			intent.putExtra("IS_FROM_CCA", true);
		}
		else
		{
			/**
			 * Add payment info to database and set Intent result
			 */
			
			dbHelper.insertIntoPaymentTable(bean, 1);
			intent.putExtra("IS_FROM_CCA_ADDFREE", true);
		}
		
		setResult(RESULT_OK, intent);
		finish() ;

	}
	
	/**
	 * Pressing OK closes the screen, and the caller receives RESULT_CANCELED with no extras.
	 */
	private void showErrorDialog(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(CCAvenuePaymentActivity.this).setTitle("Info")
		.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		}).create();
		if (!alertDialog.isShowing())
			alertDialog.show();
	}
	

	/**
	 *            Class to render the view of CCAvenue payment activity .
	 * 
	 */
	private class RenderView extends AsyncTask<Void, Void, Void> {

		/**
		 * Same address as Constants.GET_RSA_URL.
		 */
		final String URL = "https://app-backend.example/api_new/validCCAvenueparam/GetRSA";

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(CCAvenuePaymentActivity.this);
			dialog.setMessage("Please wait...");
			// Non-cancelable, so the user cannot dismiss the progress dialog while the key request
			// runs.
			dialog.setCancelable(false);
			dialog.show();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			String vResponse = "";
			// Falls back to "0" when no userId is stored.
			String userId = PreferenceConnector.readString(
					CCAvenuePaymentActivity.this, "userId",
					"0");

			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put(Constants.ACCESS_CODE_PARAMS, Constants.ACCESSCODE);
			params.put("user_id", userId);
			params.put("amt",
					CCAvenuePaymentActivity.this.mainIntent.getStringExtra("txn_amount"));
			params.put("order_id", order_id);

				vResponse = handler.makeServiceCall(URL, 2, params);
			Logs.print(vResponse);
			String passedVal = "";
			try {
				JSONObject json_obj = new JSONObject(vResponse);
				// optString gives "" for a missing field; a response that fails to parse skips
				// both reads and leaves order_id and passedVal unchanged.
				CCAvenuePaymentActivity.this.order_id = json_obj.optString("order_id", "");
				passedVal = json_obj.optString("key", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Encrypts only when the response is non-empty and has no ERROR text; otherwise encVal
			// stays unset and the encoding step in onPostExecute fails into its error dialog.
			if (!ServiceUtility.chkNull(vResponse).equals("")
					&& !ServiceUtility.chkNull(vResponse)
							.contains("ERROR")) {
			
			StringBuffer vEncVal = new StringBuffer("");
			vEncVal.append(ServiceUtility.addToPostParams(Constants.AMOUNT_PARAMS,
					CCAvenuePaymentActivity.this.mainIntent.getStringExtra("txn_amount")));
			vEncVal.append(ServiceUtility.addToPostParams(
					Constants.CURRENCY_PARAMS, Constants.CURRENCY));

			// Drops the buffer's last character, then encrypts the amount and currency pairs with
			// the key string from the response.
			encVal = RSAUtility.encrypt(
					vEncVal.substring(0, vEncVal.length() - 1), passedVal);
			}
			return null;
		}

		@SuppressLint("SetJavaScriptEnabled")
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();

			final WebView webview = (WebView) findViewById(R.id.webview);
			// The response page's HTML is read back through injected JavaScript, which needs
			// scripting enabled.
			webview.getSettings().setJavaScriptEnabled(true);

			/**
			 * JavaScript Interface for HTML Analyzer
			 *
			 */
			class MyJavaScriptInterface {

				@JavascriptInterface
				public void processHTML(final String html) {
					// Called on the JavaBridge thread; the dialogs and finish() need the UI thread.
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					Logs.print(html);
					String status = null;
					// Order matters: a page containing both Failure and Success counts as a
					// failure, and text with none of the three words falls through to the
					// authentication-failure message.
					if (html.contains("Failure")) {
						status = "Sorry, your transaction failed.";
							showErrorDialog(status);
					} else if (html.contains("Success")) {
						status = "Transaction Successful!";
						startAfterTransaction(status);
					} else if (html.contains("Aborted")) {
						status = "Your transaction was cancelled.";
							showErrorDialog(status);
					} else {
						status = "Transaction failed due to unsuccessful authentication.!";
							showErrorDialog(status);
					}
					}
					});
				}
			}

			webview.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");

			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Hand the response page's HTML back to processHTML
					if (url.contains("/ccavResponseHandler")) {
						// Wraps the inner HTML of the html element in head tags and passes it as
						// one string to the HTMLOUT interface registered above.
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request,
											WebResourceError webResourceError) {
					super.onReceivedError(view, request, webResourceError);
					Logs.print("CCAvenue payment error: " + webResourceError);
					showErrorDialog("Transaction failed due to unsuccessful authentication.");
				}
			});
			StringBuffer params = new StringBuffer();
			params.append(ServiceUtility.addToPostParams(Constants.ACCESS_CODE_PARAMS,
					Constants.ACCESSCODE));
			params.append(ServiceUtility.addToPostParams(
					Constants.MERCHANT_ID_PARAMS, Constants.MERCHANT_ID));
			params.append(ServiceUtility.addToPostParams(Constants.ORDER_ID_PARAMS, order_id));
			params.append(ServiceUtility.addToPostParams(Constants.REDIRECT_URL_PARAMS, Constants.REDIRECT_URL));
			params.append(ServiceUtility.addToPostParams(Constants.CANCEL_URL_PARAMS, Constants.CANCEL_URL));
			// If encVal is null, URLEncoder.encode throws and the catch shows the error dialog,
			// but the form without enc_val is still posted below.
			try {
				params.append(ServiceUtility.addToPostParams(
						Constants.ENC_VAL_PARAMS, URLEncoder.encode(encVal, "UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog("Error loading page, please try again.");
			}

			// Drops the final character of the joined parameters before they are posted as the
			// UTF-8 request body.
			String vPostParams = params
					.substring(0, params.length() - 1);
			try {
				webview.postUrl(Constants.TRANS_URL,
						vPostParams.getBytes("UTF-8"));
			} catch (Exception e) {
				showErrorDialog("Exception occured while opening webview.");
			}
		}
	}

}
