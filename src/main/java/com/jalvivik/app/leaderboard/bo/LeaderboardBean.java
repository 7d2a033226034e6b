/*
 * A mutable holder with no logic: each setter stores its value as given, with no range or null
 * check, and each getter returns it unchanged. Until set, every int field reads 0 and name reads
 * null.
 */
package com.jalvivik.app.leaderboard.bo;

/**
 * One leaderboard row as the server sends it and as LEADERBOARD_table stores it.
 */
public class LeaderboardBean {
    /**
     * Taken as given; nothing here derives rank from leapScore or checks that ranks are unique.
     */
    private int rank;
    private int userId;
    private String name;
    private int badges;
    private int leapScore;
    private int diamonds;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBadges() {
        return badges;
    }

    public void setBadges(int badges) {
        this.badges = badges;
    }

    public int getLeapScore() {
        return leapScore;
    }

    public void setLeapScore(int leapScore) {
        this.leapScore = leapScore;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }
}
