/*
 * Holds one sub-level: its name, image, language, dates, a quesIds string, progress and status
 * values, question counts, a parent id, an achieved percent, a float rating, and the
 * LearnQuestionBean list loaded for it. The fields are independent, so values that look related,
 * such as the counts and the question list, stay exactly as each setter left them.
 */
package com.app.modelclasses;

import java.util.ArrayList;

public class LearnSubLevelBean {
    /**
     * quesIds is a single String, not a list, and nothing here splits it or checks it against
     * questionBeans.
     */
    private String sublevelName, sublevelImage, levelLanguage, dateAdded,quesIds,takenDate,timeStamp;
    /**
     * parentId is an int here while LearnLevelBean keeps its parentId as a String; quesCount and
     * totQuesCount are each set directly and neither is derived from questionBeans.
     */
    private int subLevelId, progress, status, quesCount, totQuesCount, parentId,achievedPercent;
    /**
     * Defaults to 0.0f when never set.
     */
    private float rating;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getAchievedPercent() {
        return achievedPercent;
    }

    public void setAchievedPercent(int achievedPercent) {
        this.achievedPercent = achievedPercent;
    }

    public String getTakenDate() {
        return takenDate;
    }

    public void setTakenDate(String takenDate) {
        this.takenDate = takenDate;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public ArrayList<LearnQuestionBean> getQuestionBeans() {
        return questionBeans;
    }

    public void setQuestionBeans(ArrayList<LearnQuestionBean> questionBeans) {
        this.questionBeans = questionBeans;
    }

    /**
     * The setter keeps the caller's list itself and getQuestionBeans returns that same list, so
     * changes made through either are shared.
     */
    private ArrayList<LearnQuestionBean> questionBeans;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSublevelName() {
        return sublevelName;
    }

    public void setSublevelName(String sublevelName) {
        this.sublevelName = sublevelName;
    }

    public String getSublevelImage() {
        return sublevelImage;
    }

    public void setSublevelImage(String sublevelImage) {
        this.sublevelImage = sublevelImage;
    }

    public String getLevelLanguage() {
        return levelLanguage;
    }

    public void setLevelLanguage(String levelLanguage) {
        this.levelLanguage = levelLanguage;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getQuesIds() {
        return quesIds;
    }

    public void setQuesIds(String quesIds) {
        this.quesIds = quesIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuesCount() {
        return quesCount;
    }

    public void setQuesCount(int quesCount) {
        this.quesCount = quesCount;
    }

    public int getTotQuesCount() {
        return totQuesCount;
    }

    public void setTotQuesCount(int totQuesCount) {
        this.totQuesCount = totQuesCount;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getSubLevelId() {
        return subLevelId;
    }

    public void setSubLevelId(int subLevelId) {
        this.subLevelId = subLevelId;
    }
}
