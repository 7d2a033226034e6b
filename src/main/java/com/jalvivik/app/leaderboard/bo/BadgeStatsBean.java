/*
 * Plain mutable holder for one badge statistic row: a code and its id, a type, a root id, an int
 * value, and two timestamps held as strings. There is no validation or parsing; each setter stores
 * its argument as given.
 */
package com.jalvivik.app.leaderboard.bo;

public class BadgeStatsBean {
    String badge_stats_code;
    String badge_stats_type;
    /**
     * Kept as raw strings; nothing here parses or compares them as dates.
     */
    String last_used;
    String last_update;
    int badge_root_id;
    int badge_stats_code_id;
    /**
     * Only a setter and getter touch this; any meaning of the number comes from whoever fills it.
     */
    int value;

    public String getBadge_stats_code() {
        return badge_stats_code;
    }

    public void setBadge_stats_code(String badge_stats_code) {
        this.badge_stats_code = badge_stats_code;
    }

    public String getBadge_stats_type() {
        return badge_stats_type;
    }

    public void setBadge_stats_type(String badge_stats_type) {
        this.badge_stats_type = badge_stats_type;
    }

    public String getLast_used() {
        return last_used;
    }

    public void setLast_used(String last_used) {
        this.last_used = last_used;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public int getBadge_root_id() {
        return badge_root_id;
    }

    public void setBadge_root_id(int badge_root_id) {
        this.badge_root_id = badge_root_id;
    }

    public int getBadge_stats_code_id() {
        return badge_stats_code_id;
    }

    public void setBadge_stats_code_id(int badge_stats_code_id) {
        this.badge_stats_code_id = badge_stats_code_id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
