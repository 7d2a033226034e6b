/*
 * Carries one session record as four strings (w_id, attempt, session_id, date). Values go in
 * through the four-argument constructor, the setters or the public fields directly, and the empty
 * constructor leaves all four null so they can be filled one by one.
 */
package com.jalvivik.app.vocab.beans;

public class SessionBeans {

    public String w_id,attempt,session_id,date;

    public SessionBeans(String w_id, String attempt, String session_id, String date) {
        this.w_id = w_id;
        this.attempt = attempt;
        this.session_id = session_id;
        this.date = date;
    }

    public SessionBeans() {
    }

    public String getW_id() {
        return w_id;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
