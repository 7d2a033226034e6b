/*
 * Describes one level: its name, int id, progress, sub-level count and a String parent id, plus
 * the list of LearnSubLevelBean entries it holds. Values are stored exactly as given, with no
 * checks between them.
 */
package com.app.modelclasses;

import java.util.ArrayList;

public class LearnLevelBean {
    private String levelName;

    public ArrayList<LearnSubLevelBean> getSubLevelBeans() {
        return subLevelBeans;
    }

    public void setSubLevelBeans(ArrayList<LearnSubLevelBean> subLevelBeans) {
        this.subLevelBeans = subLevelBeans;
    }

    /**
     * The setter keeps the caller's list itself, so later changes to that list show here; it stays
     * null until set.
     */
    private ArrayList<LearnSubLevelBean> subLevelBeans;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getLevelProgress() {
        return levelProgress;
    }

    public void setLevelProgress(int levelProgress) {
        this.levelProgress = levelProgress;
    }

    public int getSubLevelCount() {
        return subLevelCount;
    }

    public void setSubLevelCount(int subLevelCount) {
        this.subLevelCount = subLevelCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    private int levelId;
    private int levelProgress;
    /**
     * Set on its own and not derived from subLevelBeans, so it can differ from that list's size.
     */
    private int subLevelCount;
    private String parentId;
}
