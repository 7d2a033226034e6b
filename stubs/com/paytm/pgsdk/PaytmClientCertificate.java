// Stand-in for the Paytm client certificate (the Paytm payment gateway is not served here): the
// optional certificate file name and password given to PaytmPGService.initialize.
package com.paytm.pgsdk;

public class PaytmClientCertificate {

    private final String password;
    private final String fileName;

    public PaytmClientCertificate(String password, String fileName) {
        this.password = password;
        this.fileName = fileName;
    }
}
