/*
 * Holds one user-badge record: root id, badge id, an achieve value, a numeric value, an is_sync
 * int and an achievement date kept as a string. Getters and setters pass values through unchanged.
 */
package com.jalvivik.app.leaderboard.bo;

public class UserBadgeBean {
  /**
   * Plain ints default to 0 until set, so an unset record reads as zeros rather than null.
   */
  int badgeRootId,badgeId,achieve,value,is_sync;
  String dateAchieve;

    public int getBadgeRootId() {
        return badgeRootId;
    }

    public void setBadgeRootId(int badgeRootId) {
        this.badgeRootId = badgeRootId;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }

    public int getAchieve() {
        return achieve;
    }

    public void setAchieve(int achieve) {
        this.achieve = achieve;
    }

    public String getDateAchieve() {
        return dateAchieve;
    }

    public void setDateAchieve(String dateAchieve) {
        this.dateAchieve = dateAchieve;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }
}
