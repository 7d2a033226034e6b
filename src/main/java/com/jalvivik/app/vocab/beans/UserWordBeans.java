/*
 * Holds one word's progress row, with fields named like the columns of the user_word_session table
 * that VocabDatabaseHelper defines. It is filled by the five-argument constructor or by the
 * setters after the empty one.
 */
package com.jalvivik.app.vocab.beans;

public class UserWordBeans {
    public int word_id;
    public int attempt;
    public int attempt_success;
    public String is_my_word;
    public int is_sync;

    /**
     * Leaves every int at 0 and is_my_word null, whereas the table gives attempt a default of -1,
     * so a bean built this way differs from a freshly inserted row until attempt is set.
     */
    public UserWordBeans() {
    }

    public UserWordBeans(int word_id, int attempt, int attempt_success, String is_my_word, int is_sync) {
        this.word_id = word_id;
        this.attempt = attempt;
        this.attempt_success = attempt_success;
        this.is_my_word = is_my_word;
        this.is_sync = is_sync;
    }

    public String getIs_my_word() {
        return is_my_word;
    }

    public void setIs_my_word(String is_my_word) {
        this.is_my_word = is_my_word;
    }

    public int getAttempt_success() {
        return attempt_success;
    }

    public void setAttempt_success(int attempt_success) {
        this.attempt_success = attempt_success;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }
}
