/*
 * Holds one played quiz as a mutable record: ids and point totals as ints, and the done, language,
 * connection, surrender, bot, sync, name and title values as Strings. The getters and setters only
 * store and return values. There is no validation or conversion, so any field never set reads back
 * as 0 or null.
 */
package com.app.modelclasses;

public class PlayHistoryBean {
    /**
     * The surrender and sync flags are raw Strings that the class never interprets, so the code
     * that writes them and the code that compares them must agree on the exact values.
     */
    String connected_on,is_surrender,bot_id,Is_quiz_sync, first_name, topic_title;

    int quiz_id;
    int  topic_id;
    int user_total_points;
    /**
     * Kept apart from user_total_points; nothing here compares the two totals or works out a
     * winner.
     */
    int bot_total_point ;
    String is_quiz_done;
    String language;

    public int getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(int quiz_id) {
        this.quiz_id = quiz_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }


    public int getUser_total_points() {
        return user_total_points;
    }

    public void setUser_total_points(int user_total_points) {
        this.user_total_points = user_total_points;
    }

    public int getBot_total_point() {
        return bot_total_point;
    }

    public void setBot_total_point(int bot_total_point) {
        this.bot_total_point = bot_total_point;
    }

    public String getIs_quiz_done() {
        return is_quiz_done;
    }

    public void setIs_quiz_done(String is_quiz_done) {
        this.is_quiz_done = is_quiz_done;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getConnected_on() {
        return connected_on;
    }

    public void setConnected_on(String connected_on) {
        this.connected_on = connected_on;
    }

    public String getIs_surrender() {
        return is_surrender;
    }

    public void setIs_surrender(String is_surrender) {
        this.is_surrender = is_surrender;
    }

    public String getBot_id() {
        return bot_id;
    }

    public void setBot_id(String bot_id) {
        this.bot_id = bot_id;
    }

    public String getIs_quiz_sync() {
        return Is_quiz_sync;
    }

    public void setIs_quiz_sync(String is_quiz_sync) {
        // The field is spelled Is_quiz_sync with a capital I, so the parameter does not shadow it
        // and no this. prefix is needed. If the parameter were renamed to match the field exactly,
        // this line would assign the parameter to itself.
        Is_quiz_sync = is_quiz_sync;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }
}
