/*
 * Holds one question type's display data and the type value string that selects its questions.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

public class LearnQuestionTypeBean {

    private String title;
    private String titleDescption;
    /**
     * LearnQuestionTypeAdapter parses this string with Color.parseColor to set the row background.
     */
    private String backColor;
    /**
     * The adapter treats this as a drawable resource id.
     */
    private int icon;
    private int quesType;
    /**
     * LearnQuestionTypeActivity passes this value to getQuestionAndOptions and sends it to the
     * test screen as the "qTypeValue" extra.
     */
    private String quesTypeValue;
    /**
     * The score stays at -1 until setScore is called.
     */
    private int score=-1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleDescption() {
        return titleDescption;
    }

    public void setTitleDescption(String titleDescption) {
        this.titleDescption = titleDescption;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getQuesType() {
        return quesType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    public String getQuesTypeValue() {
        return quesTypeValue;
    }

    public void setQuesTypeValue(String quesTypeValue) {
        this.quesTypeValue = quesTypeValue;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
