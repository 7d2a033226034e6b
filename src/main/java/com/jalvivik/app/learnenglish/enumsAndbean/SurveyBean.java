package com.jalvivik.app.learnenglish.enumsAndbean;

import java.util.ArrayList;

/**
 * One survey question as TakeSurveyActivity reads it from the server: its id, its text (HTML)
 * and its answer options.
 */
public class SurveyBean {

    private String question_id;
    private String questions;
    private ArrayList<String> options = new ArrayList<String>();

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }
}
