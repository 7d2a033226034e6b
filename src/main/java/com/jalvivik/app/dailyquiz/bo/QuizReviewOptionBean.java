package com.jalvivik.app.dailyquiz.bo;

/**
 * One option row of a reviewed question: the option text and whether it is the correct answer.
 */
public class QuizReviewOptionBean {
	String option;
	boolean correct;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

}
