package com.jalvivik.app.modelclasses;

import com.app.modelclasses.LearnLevelBean;

/**
 * A row of the learn_level tables of jalvivikDB. It holds the same data as {@link LearnLevelBean}
 * and exposes it under the column-style names that DatabaseController and MyDatabaseController use.
 */
public class LeanLevelDataModel extends LearnLevelBean {

    public int getLevel_id() {
        return getLevelId();
    }

    public void setLevel_id(int level_id) {
        setLevelId(level_id);
    }

    public String getLevel_name() {
        return getLevelName();
    }

    public void setLevel_name(String level_name) {
        setLevelName(level_name);
    }

    public int getLevel_progress() {
        return getLevelProgress();
    }

    public void setLevel_progress(int level_progress) {
        setLevelProgress(level_progress);
    }

    public int getSub_levels_count() {
        return getSubLevelCount();
    }
}
