/*
 * Pairs an int question id with the int option the user picked. Both default to 0 when unset, and
 * the class cannot tell that apart from a real 0.
 */
package com.app.modelclasses;

public class SyncData {


    private int q_id;
    private int user_option;

    public int getQ_id() {
        return q_id;
    }

    public void setQ_id(int q_id) {
        this.q_id = q_id;
    }

    public int getUser_option() {
        return user_option;
    }

    public void setUser_option(int user_option) {
        this.user_option = user_option;
    }
}
