/*
 * Groups the int counts worng, right and total with a date string, all set together by the only
 * constructor.
 */
package com.jalvivik.app.vocab.beans;

public class SessionCountBeans {
    public int worng,right,total;
    public String date;

    public SessionCountBeans(int worng, int right, int total, String date) {
        this.worng = worng;
        this.right = right;
        this.total = total;
        this.date = date;
    }
}
