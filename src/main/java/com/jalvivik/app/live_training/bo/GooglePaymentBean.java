/*
 * Plain holder for the details of one purchase: product, package name, order id, amount, time,
 * duration, token and a sync marker. Every value is kept as a String, with getters and setters and
 * no validation or logic.
 */
package com.jalvivik.app.live_training.bo;

public class GooglePaymentBean {
    private String product_id;
    private String package_name;
    private String order_id;
    /**
     * The amount, duration and sync marker are Strings here, while PaymentBean stores them as
     * ints. Moving values between the two classes needs explicit parsing or formatting.
     */
    private String purchase_amount;
    private String purchase_time;
    private String purchase_duration;
    private String purchase_token;
    /**
     * Stored as given; nothing in this class reads or interprets it.
     */
    private String payment_sync;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public void setPurchase_amount(String purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public String getPurchase_time() {
        return purchase_time;
    }

    public void setPurchase_time(String purchase_time) {
        this.purchase_time = purchase_time;
    }

    public String getPurchase_duration() {
        return purchase_duration;
    }

    public void setPurchase_duration(String purchase_duration) {
        this.purchase_duration = purchase_duration;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public String getPayment_sync() {
        return payment_sync;
    }

    public void setPayment_sync(String payment_sync) {
        this.payment_sync = payment_sync;
    }
}
