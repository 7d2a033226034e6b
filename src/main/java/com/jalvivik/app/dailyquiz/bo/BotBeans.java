/*
 * Plain Serializable holder of one bot's profile and play settings, filled through setters after
 * the no-argument constructor and passable as a Serializable extra in an Intent or Bundle.
 */
package com.jalvivik.app.dailyquiz.bo;

import java.io.Serializable;

/**
 * A bot opponent of the play section, as bot.txt and the Bot_Info table hold it. Every value is
 * kept as a String; correct_ques_prob and time_taken hold numbers.
 */
public class BotBeans implements Serializable {

    /**
     * Package-private, so classes in this package can read and write these fields without the
     * accessors; every field is null until set.
     */
    String bot_id, bot_image, city, correct_ques_prob, first_name, gender, language, last_name,
            time_taken, used_counter;

    public BotBeans() {
    }

    public String getBot_id() {
        return bot_id;
    }

    public void setBot_id(String bot_id) {
        this.bot_id = bot_id;
    }

    public String getBot_image() {
        return bot_image;
    }

    public void setBot_image(String bot_image) {
        this.bot_image = bot_image;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returned as stored; parsing it as a number is left to the caller and fails on null or
     * non-numeric text.
     */
    public String getCorrect_ques_prob() {
        return correct_ques_prob;
    }

    public void setCorrect_ques_prob(String correct_ques_prob) {
        this.correct_ques_prob = correct_ques_prob;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
    }

    /**
     * A count kept as text, so incrementing it means parsing it, adding one and setting it back as
     * a String.
     */
    public String getUsed_counter() {
        return used_counter;
    }

    public void setUsed_counter(String used_counter) {
        this.used_counter = used_counter;
    }
}
