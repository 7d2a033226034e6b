/*
 * Plain data holder for one row. Each field has a getter and a setter with no checks, so values
 * are stored as given, null included. Ids are ints and the other columns are strings.
 */
package com.jalvivik.app.practisespeaking.bo;

/**
 * One language function (a practice-speaking topic) of language_function_master_table.
 * duration and lastUsed are kept as strings, as the table stores them ("0" when never played).
 */
public class LanguageFunctionDataBeans {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private int levelId;
    private String name;
    private String image;
    private String lastUpdated;
    /**
     * Callers must parse duration and lastUsed before comparing or adding them. Null means the
     * setter was never called or was given null.
     */
    private String duration;
    private String lastUsed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(String lastUsed) {
        this.lastUsed = lastUsed;
    }
}
