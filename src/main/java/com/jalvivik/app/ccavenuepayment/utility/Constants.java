/*
 * Holds the merchant credentials, currency, request parameter names and endpoint addresses that
 * CCAvenuePaymentActivity uses to build its payment requests. REDIRECT_URL and CANCEL_URL share
 * one address, so a single response-handler check covers both outcomes.
 */
package com.jalvivik.app.ccavenuepayment.utility;

public class Constants {

	public static final String ACCESSCODE = "YOUR_ACCESS_CODE";
	public static final String CURRENCY = "INR";
	public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

	/**
	 * Characters for building name=value pairs joined into one form string.
	 */
	public static final String PARAMETER_SEP = "&";
	public static final String PARAMETER_EQUALS = "=";
	
	public static final String COMMAND_PARAMS= "command";
	public static final String ACCESS_CODE_PARAMS = "access_code";
	public static final String MERCHANT_ID_PARAMS = "merchant_id";
	public static final String CURRENCY_PARAMS = "currency";
	public static final String AMOUNT_PARAMS = "amount";
	public static final String ORDER_ID_PARAMS = "order_id";
	public static final String REDIRECT_URL_PARAMS = "redirect_url";
	public static final String CANCEL_URL_PARAMS = "cancel_url";
	public static final String ENC_VAL_PARAMS = "enc_val";
	
	/**
	 * The activity posts its form here as the WebView's first page.
	 */
	public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
	public static final String GET_RSA_URL = "https://app-backend.example/api_new/validCCAvenueparam/GetRSA";
	
	public static final String REDIRECT_URL = "https://app-backend.example/ccavResponseHandler";
	public static final String CANCEL_URL = "https://app-backend.example/ccavResponseHandler";

}
