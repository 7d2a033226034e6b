// Stand-in for a Paytm payment order (the Paytm payment gateway is not served here): the order's
// request parameters (MID, ORDER_ID, CUST_ID, TXN_AMOUNT...).
package com.paytm.pgsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = Collections.unmodifiableMap(new HashMap<String, String>(requestParamMap));
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
