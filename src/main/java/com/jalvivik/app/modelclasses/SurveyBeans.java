/*
 * Carries a survey's id, question count, attempted flag and attempted date as plain fields, with
 * no checks.
 */
package com.jalvivik.app.modelclasses;

public class SurveyBeans {

    private int questionCount,surveYId;



    private String attempteddatel;
    /**
     * Kept as an int, so any value a caller sets is kept. It defaults to 0, and attempteddatel
     * stays null until set.
     */
    private int is_attempted;


    public int getSurveYId() {
        return surveYId;
    }

    public void setSurveYId(int surveYId) {
        this.surveYId = surveYId;
    }


    public String getAttempteddatel() {
        return attempteddatel;
    }

    public void setAttempteddatel(String attempteddatel) {
        this.attempteddatel = attempteddatel;
    }

    public int getIs_attempted() {
        return is_attempted;
    }

    public void setIs_attempted(int is_attempted) {
        this.is_attempted = is_attempted;
    }



    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
