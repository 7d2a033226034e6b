/*
 * Plain holder for one play topic. It keeps the id, title, image and favourite flag as strings,
 * plus two booleans: whether the topic's quiz limit is exceeded, and a selection flag that only
 * has a setter.
 */
package com.jalvivik.app.modelclasses;

/**
 * One play topic of the topic lists. is_favorite is "1" for a favourite topic, "0" otherwise.
 */
public class TopicListModelClass {

    /**
     * The fields are package-private, so classes in this package can read them directly, not only
     * through the accessors.
     */
    String topic_id, topic_title, topic_img, is_favorite;
    boolean quizLimitExceeds, selected;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isQuizLimitExceeds() {
        return quizLimitExceeds;
    }

    public void setQuizLimitExceeds(boolean quizLimitExceeds) {
        this.quizLimitExceeds = quizLimitExceeds;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
