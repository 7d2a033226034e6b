/*
 * Describes one topic with its id, title, language, description, image, date added, a played
 * marker and a favorite marker. It also holds the topic's questions as a list of
 * LearnQuestionBean. Unlike PlayQuestionBeans it does not implement Serializable, so Java
 * serialization would reject it.
 */
package com.app.modelclasses;

import java.util.ArrayList;

public class PlaySectionBean {

    private int topic_id;
    private String topic_title;
    private String topic_lang;
    private String topic_desc;
    private String topic_image;
    private String topic_date_added;
    /**
     * isPlayed is an int while isfavorite is a String, so the two markers are read and compared in
     * different ways. The class converts neither.
     */
    private int isPlayed;
    private String isfavorite;

    /**
     * Null until setQuestionBeans is called. The list reference is stored and returned as passed,
     * not copied.
     */
    private ArrayList<LearnQuestionBean> questionBeans;

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public ArrayList<LearnQuestionBean> getQuestionBeans() {
        return questionBeans;
    }

    public void setQuestionBeans(ArrayList<LearnQuestionBean> questionBeans) {
        this.questionBeans = questionBeans;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_lang() {
        return topic_lang;
    }

    public void setTopic_lang(String topic_lang) {
        this.topic_lang = topic_lang;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }

    public String getTopic_date_added() {
        return topic_date_added;
    }

    public void setTopic_date_added(String topic_date_added) {
        this.topic_date_added = topic_date_added;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }
}
