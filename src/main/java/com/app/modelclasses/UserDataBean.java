/*
 * Plain holder for one user's ids, name, language, device id and most recently opened level, with
 * no logic: each getter returns what its setter last stored.
 */
package com.app.modelclasses;

/**
 * The single row of user_table: who the user is and the level last opened.
 */
public class UserDataBean {

    /**
     * Kept as text, not as a number, unlike recent_lvl_id.
     */
    private String user_id;
    private String user_name;
    private String language;
    private String device_id;
    /**
     * Starts at 0, and the text fields start at null, until set, so an unset level reads the same
     * as level id 0.
     */
    private int recent_lvl_id;
    private String recent_lvl_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getRecent_lvl_id() {
        return recent_lvl_id;
    }

    public void setRecent_lvl_id(int recent_lvl_id) {
        this.recent_lvl_id = recent_lvl_id;
    }

    public String getRecent_lvl_name() {
        return recent_lvl_name;
    }

    public void setRecent_lvl_name(String recent_lvl_name) {
        this.recent_lvl_name = recent_lvl_name;
    }
}
