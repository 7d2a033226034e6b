// Stand-in for the Paytm payment gateway service (the Paytm payment gateway is not served here).
// It never reports a successful payment: a transaction started on an initialized service fails,
// answering (on the main thread) onTransactionFailure with a TXN_FAILURE response built from the
// order's own parameters; one started without an order answers someUIErrorOccurred.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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

    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
        this.merchant = merchant;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                       final PaytmPaymentTransactionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (order == null || merchant == null) {
                    callback.someUIErrorOccurred("Payment service is not initialized with an order and a merchant.");
                    return;
                }
                Map<String, String> params = order.getRequestParamMap();
                Bundle response = new Bundle();
                response.putString("MID", params.get("MID"));
                response.putString("ORDERID", params.get("ORDER_ID"));
                response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                response.putString("STATUS", "TXN_FAILURE");
                response.putString("RESPCODE", "227");
                response.putString("RESPMSG", "Payment failed: no payment gateway is reachable"
                        + (production ? "" : " (staging)") + ".");
                callback.onTransactionFailure(response.getString("RESPMSG"), response);
            }
        });
    }
}
