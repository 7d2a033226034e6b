/*
 * Holds one sub-level's record as plain mutable fields, each with a getter and setter; nothing is
 * computed or checked, so callers fill it and read it back as is.
 */
package com.jalvivik.app.modelclasses;

public class SubLevelDataModel {

    /**
     * These package-private int fields start at 0 until set. No setter limits their range, so
     * counts and percentages keep whatever value a caller passes, negatives included.
     */
    int sub_level_id,score,level_id,visited_count,remaining_ques_count,percentage,total_questions_count,is_finish,gain_percentage;
    /**
     * These String fields stay null until assigned, and each getter returns null for a field never
     * set. Dates and questions are kept as raw strings and are not parsed here.
     */
    String sub_level_image,sub_level_name,rating,taken_date,Levelname,dateTimeStamp,questions,question_id;

    public String getLevelname() {
        return Levelname;
    }

    /**
     * The field is the capitalised Levelname while the parameter is levelname, so this plain
     * assignment reaches the field without needing this.
     */
    public void setLevelname(String levelname) {
        Levelname = levelname;
    }

    public String getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(String dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public int getGain_percentage() {
        return gain_percentage;
    }

    public void setGain_percentage(int gain_percentage) {
        this.gain_percentage = gain_percentage;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getTotal_questions_count() {
        return total_questions_count;
    }

    public void setTotal_questions_count(int total_questions_count) {
        this.total_questions_count = total_questions_count;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    /**
     * percentage and gain_percentage are separate stored values. Neither is derived from score or
     * the question counts here, so callers must set each one.
     */
    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTaken_date() {
        return taken_date;
    }

    public void setTaken_date(String taken_date) {
        this.taken_date = taken_date;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * remaining_ques_count is stored apart from total_questions_count and visited_count, so
     * nothing here keeps the three consistent.
     */
    public int getRemaining_ques_count() {
        return remaining_ques_count;
    }

    public void setRemaining_ques_count(int remaining_ques_count) {
        this.remaining_ques_count = remaining_ques_count;
    }

    public int getVisited_count() {
        return visited_count;
    }

    public void setVisited_count(int visited_count) {
        this.visited_count = visited_count;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public int getSub_level_id() {
        return sub_level_id;
    }

    public void setSub_level_id(int sub_level_id) {
        this.sub_level_id = sub_level_id;
    }

    public String getSub_level_name() {
        return sub_level_name;
    }

    public void setSub_level_name(String sub_level_name) {
        this.sub_level_name = sub_level_name;
    }

    public String getSub_level_image() {
        return sub_level_image;
    }

    public void setSub_level_image(String sub_level_image) {
        this.sub_level_image = sub_level_image;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }
}
