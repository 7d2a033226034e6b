/*
 * Holds one user's id, name and recent level, plus several int flags, as package-private fields
 * with getters and setters and no validation.
 */
package com.jalvivik.app.modelclasses;

public class UserDataModel {

    /**
     * user_id defaults to 0, and user_name stays null until it is set.
     */
    int user_id;
    String user_name;
    /**
     * These int flags default to 0 and accept any value. Nothing here ties recent_level_id to
     * recent_level_name, so callers must set both to keep them matching.
     */
    int is_dialog_visible,test_done,language_selected,recent_level_id;
    String recent_level_name;

    public int getIs_dialog_visible() {
        return is_dialog_visible;
    }

    public void setIs_dialog_visible(int is_dialog_visible) {
        this.is_dialog_visible = is_dialog_visible;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getTest_done() {
        return test_done;
    }

    public void setTest_done(int test_done) {
        this.test_done = test_done;
    }

    public int getLanguage_selected() {
        return language_selected;
    }

    public int getRecent_level_id() {
        return recent_level_id;
    }

    public void setRecent_level_id(int recent_level_id) {
        this.recent_level_id = recent_level_id;
    }

    public String getRecent_level_name() {
        return recent_level_name;
    }

    public void setRecent_level_name(String recent_level_name) {
        this.recent_level_name = recent_level_name;
    }

    public void setLanguage_selected(int language_selected) {
        this.language_selected = language_selected;
    }
}
