package com.jalvivik.app.learnenglish.leveltestclasses.bo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One level of the placement (level) test: its id and name, how many questions it asks, the
 * percent needed to pass on to the next level, and its questions as they came in the JSON.
 */
public class LevelTestBean {
    private String levelId;

    private String levelName;

    private int questionCount;

    private int cutOffPercent;

    private ArrayList<JSONObject> questions;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getCutOffPercent() {
        return cutOffPercent;
    }

    public void setCutOffPercent(int cutOffPercent) {
        this.cutOffPercent = cutOffPercent;
    }

    public ArrayList<JSONObject> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<JSONObject> questions) {
        this.questions = questions;
    }
}
