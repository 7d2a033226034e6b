/*
 * Record of one purchase. Amount, duration, sync flag and purchased state are ints; product,
 * package, order id, time and token are Strings. Int fields that are never set read as 0, so an
 * unset value cannot be told apart from an explicit 0. The class only stores and returns values.
 */
package com.jalvivik.app.live_training.bo;

public class PaymentBean {
    private String product_id;
    private String package_name;
    private String order_id;
    /**
     * An int with no unit or currency applied here. Callers must agree on what one unit means.
     */
    private int purchase_amount;
    private String purchase_time;
    private int purchase_duration;
    private String purchase_token;
    /**
     * Holds whatever int the caller sets; 0 until set.
     */
    private int payment_sync;
    /**
     * Holds whatever int the caller sets; 0 until set, like the other int fields.
     */
    private int purchased_state;

    public int getPurchased_state() {
        return purchased_state;
    }

    public void setPurchased_state(int purchased_state) {
        this.purchased_state = purchased_state;
    }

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

    public int getPurchase_amount() {
        return purchase_amount;
    }

    public void setPurchase_amount(int purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public String getPurchase_time() {
        return purchase_time;
    }

    public void setPurchase_time(String purchase_time) {
        this.purchase_time = purchase_time;
    }

    public int getPurchase_duration() {
        return purchase_duration;
    }

    public void setPurchase_duration(int purchase_duration) {
        this.purchase_duration = purchase_duration;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public int getPayment_sync() {
        return payment_sync;
    }

    public void setPayment_sync(int payment_sync) {
        this.payment_sync = payment_sync;
    }
}
