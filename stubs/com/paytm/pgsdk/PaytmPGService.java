// Stand-in for the Paytm payment gateway service (the Paytm payment gateway is not served here).
// As the SDK does, it posts the order's parameters to the merchant's checksum generation URL
// (which answers CHECKSUMHASH and ORDER_ID), then, as the gateway, it never reports a successful
// payment: the transaction fails with a TXN_FAILURE response built from the order, which is posted
// to the merchant's checksum verification URL (form field JsonData) before onTransactionFailure is
// answered on the main thread. Without an order it answers someUIErrorOccurred; when the merchant's
// server cannot be reached, networkNotAvailable.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PaytmPGService {

    private final boolean production;
    private PaytmOrder order;
    private PaytmMerchant merchant;

    private PaytmPGService(boolean production) {
        this.production = production;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(true);
    }

    /**
     * The certificate is dropped, so clientAuthenticationFailed is never answered here, whereas
     * the Paytm SDK uses the certificate to authenticate the client.
     */
    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
        this.merchant = merchant;
    }

    /**
     * No payment page opens: context and hideHeader go unused, where the Paytm SDK starts its own
     * activity showing the gateway's web page. sendAllChecksumResponseParamsToPG is ignored as
     * well, so of the checksum answer only CHECKSUMHASH, and ORDER_ID when the order has none,
     * reaches the response.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                       final PaytmPaymentTransactionCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (order == null || merchant == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.someUIErrorOccurred("Payment service is not initialized with an order and a merchant.");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle response = new Bundle();
                try {
                    Map<String, String> params = new HashMap<String, String>(order.getRequestParamMap());
                    JSONObject checksum = new JSONObject(post(merchant.getChecksumGenerationURL(), params));
                    String orderId = params.containsKey("ORDER_ID") ? params.get("ORDER_ID") : checksum.optString("ORDER_ID");
                    response.putString("MID", params.get("MID"));
                    response.putString("ORDERID", orderId);
                    response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                    response.putString("STATUS", "TXN_FAILURE");
                    response.putString("RESPCODE", "227");
                    response.putString("RESPMSG", "Payment failed: no payment gateway is reachable"
                            + (production ? "" : " (staging)") + ".");
                    response.putString("CHECKSUMHASH", checksum.optString("CHECKSUMHASH"));
                    JSONObject json = new JSONObject();
                    for (String key : response.keySet()) {
                        json.put(key, response.getString(key));
                    }
                    Map<String, String> verify = new HashMap<String, String>();
                    verify.put("JsonData", json.toString());
                    JSONObject verified = new JSONObject(post(merchant.getChecksumVerificationURL(), verify));
                    response.putString("IS_CHECKSUM_VALID", verified.optString("IS_CHECKSUM_VALID"));
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.networkNotAvailable();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTransactionFailure(response.getString("RESPMSG"), response);
                    }
                });
            }
        }).start();
    }

    /** A form POST to the merchant's server; the body of its answer. */
    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new java.io.IOException("merchant server answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
