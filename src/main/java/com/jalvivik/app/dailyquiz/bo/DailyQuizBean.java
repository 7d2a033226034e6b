package com.jalvivik.app.dailyquiz.bo;

/**
 * One entry of the daily quiz list in the drawer ("Quiz of the day", "Previous quizzes"). For
 * today's quiz it also tells whether the quiz was played and its score (a number as text).
 */
public class DailyQuizBean {
	String name;
	boolean played;
	String score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPlayed() {
		return played;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
