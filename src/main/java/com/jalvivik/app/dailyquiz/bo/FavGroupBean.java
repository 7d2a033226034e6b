/*
 * Holds three independent flags for play, course and quiz, each false until set.
 */
package com.jalvivik.app.dailyquiz.bo;

public class FavGroupBean {
	boolean play;
	boolean course;
	boolean quiz;

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public boolean isCourse() {
		return course;
	}

	public void setCourse(boolean course) {
		this.course = course;
	}

	public boolean isQuiz() {
		return quiz;
	}

	public void setQuiz(boolean quiz) {
		this.quiz = quiz;
	}

}
