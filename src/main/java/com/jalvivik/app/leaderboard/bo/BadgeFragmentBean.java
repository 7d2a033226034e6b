/*
 * Holds one tier of a badge as BadgesListAdapter reads it: name, intro text, target progress, the
 * user's progress, root and badge ids, an achieved value, a diamond count and two image paths. It
 * has no logic; each getter returns its field unchanged.
 */
package com.jalvivik.app.leaderboard.bo;

public class BadgeFragmentBean {

    String badgename;
    String badgeintro;
    /**
     * Used as the seek bar maximum in the adapter, while userProgress is compared against it.
     */
    int progress;
    int userProgress;
    int badgeRootID;
    int badgeID;
    /**
     * A boxed Integer, so it can be null. The adapter both sorts with compareTo on it and tests it
     * with ==, which unboxes it.
     */
    Integer acheived;
    int diamondcount;
    /**
     * Relative paths; the adapter appends one of them to the global image base URL depending on
     * the user's progress.
     */
    String image_disable;
    String image_enable;

    /**
     * The diamond accessors read and write the diamondcount field despite the different name.
     */
    public int getDiamond() {
        return diamondcount;
    }

    public void setDiamond(int diamond) {
        this.diamondcount = diamond;
    }

    public String getBadgeName() {
        return badgename;
    }

    public void setBadgeName(String badgeName) {
        this.badgename = badgeName;
    }

    public String getBadgeIntro() {
        return badgeintro;
    }

    public void setBadgeIntro(String badgeIntro) {
        this.badgeintro = badgeIntro;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUserProgress() {
        return userProgress;
    }

    public void setUserProgress(int userProgress) {
        this.userProgress = userProgress;
    }

    public int getBadgeRootID() {
        return badgeRootID;
    }

    public void setBadgeRootID(int badgeRootID) {
        this.badgeRootID = badgeRootID;
    }

    public int getBadgeID() {
        return badgeID;
    }

    public void setBadgeID(int badgeID) {
        this.badgeID = badgeID;
    }

    public Integer getAcheived() {
        return acheived;
    }

    public void setAcheived(Integer acheived) {
        this.acheived = acheived;
    }

    public String getImage_disable() {
        return image_disable;
    }

    public void setImage_disable(String image_disable) {
        this.image_disable = image_disable;
    }

    public String getImage_enable() {
        return image_enable;
    }

    public void setImage_enable(String image_enable) {
        this.image_enable = image_enable;
    }
}
