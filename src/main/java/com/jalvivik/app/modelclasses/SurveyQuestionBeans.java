/*
 * Pairs a survey id and a question id with a chosen answer index; all three are ints that default
 * to 0.
 */
package com.jalvivik.app.modelclasses;

public class SurveyQuestionBeans {
    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    private int surveyId;

    /**
     * getQuestion and setQuestion read and write the question_id field.
     */
    public int getQuestion() {
        return question_id;
    }

    public void setQuestion(int question) {
        this.question_id = question;
    }

    private int question_id;
    private int answerIndex;

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }
}
