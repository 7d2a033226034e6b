// Stand-in for the Paytm merchant settings (the Paytm payment gateway is not served here): the
// merchant's checksum generation and verification URLs.
package com.paytm.pgsdk;

public class PaytmMerchant {

    private final String checksumGenerationURL;
    private final String checksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        this.checksumGenerationURL = checksumGenerationURL;
        this.checksumVerificationURL = checksumVerificationURL;
    }

    String getChecksumGenerationURL() {
        return checksumGenerationURL;
    }

    String getChecksumVerificationURL() {
        return checksumVerificationURL;
    }
}
