/*
 * Holds one practice topic as a mutable record: its name, image reference, last-updated text,
 * three integer ids and a boolean flag. Each value is read and written through a plain getter and
 * setter with no validation. A fresh instance therefore has null strings, zero ids and false until
 * callers set them.
 */
package com.jalvivik.app.practisespeaking.bo;

public class LivePractiseTopicBeans {

    private String topic_name;
    private String topic_img;
    private String last_updated;
    private int topic_id;
    private int language_func_level_id;
    private int language_func_id;
    /**
     * The accessors for this flag are isRecomended and setRecomended, so tools that follow
     * JavaBeans naming see a property called recomended rather than isRecomended.
     */
    private boolean isRecomended;

    public boolean isRecomended() {
        return isRecomended;
    }

    public void setRecomended(boolean recomended) {
        isRecomended = recomended;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getLanguage_func_level_id() {
        return language_func_level_id;
    }

    public void setLanguage_func_level_id(int language_func_level_id) {
        this.language_func_level_id = language_func_level_id;
    }

    public int getLanguage_func_id() {
        return language_func_id;
    }

    public void setLanguage_func_id(int language_func_id) {
        this.language_func_id = language_func_id;
    }
}
