/*
 * Pairs a String question id with an int correctness value. Unlike the other beans, its accessors
 * are named getQuestionID and getIsCorrect rather than after the fields.
 */
package com.app.modelclasses;

public class PlayOptionSyncBean {
    private String question_id;
    private int is_correct;

    public String getQuestionID() {
        return question_id;
    }

    public void setQuestionID(String id) {
        this.question_id = id;
    }

    public int getIsCorrect() {
        return is_correct;
    }

    public void setIsCorrect(int is_correct) {
        this.is_correct = is_correct;
    }
}
