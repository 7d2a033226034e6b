/*
 * One entry in a payment history list: order id, payment mode and its icon, start and end dates,
 * plan and its icon, and status. All are stored as unparsed Strings.
 */
package com.jalvivik.app.live_training.bo;

public class PaymentHistoryBean {
    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly without the setters.
     */
    String order_id;
    String payment_mode;
    String payment_mode_icon;
    /**
     * The dates are plain Strings. No format is checked, and no comparison or parsing is done
     * here.
     */
    String payment_beg_date;
    String payment_end_date;
    String plan;
    String plan_icon;
    String payment_status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getPayment_mode_icon() {
        return payment_mode_icon;
    }

    public void setPayment_mode_icon(String payment_mode_icon) {
        this.payment_mode_icon = payment_mode_icon;
    }

    public String getPayment_beg_date() {
        return payment_beg_date;
    }

    public void setPayment_beg_date(String payment_beg_date) {
        this.payment_beg_date = payment_beg_date;
    }

    public String getPayment_end_date() {
        return payment_end_date;
    }

    public void setPayment_end_date(String payment_end_date) {
        this.payment_end_date = payment_end_date;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPlan_icon() {
        return plan_icon;
    }

    public void setPlan_icon(String plan_icon) {
        this.plan_icon = plan_icon;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }
}
