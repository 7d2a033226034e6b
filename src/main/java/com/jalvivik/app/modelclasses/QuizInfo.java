/*
 * Records one answered question: history and question ids, the answer, time taken, points used and
 * the user's chosen option, all as strings. There is no empty constructor, so it is built in one
 * call with all six values; setters allow later changes and toString lists every field.
 */
package com.jalvivik.app.modelclasses;

public class QuizInfo {
	/**
	 * Time taken and points used are strings, so any arithmetic on them needs parsing by the
	 * caller.
	 */
	private String historyId, questionId, answer, timeTaken, usePoints,
			userOption;

	public QuizInfo(String historyId, String questionId, String answer,
			String timeTaken, String usePoints, String userOption) {
		this.historyId = historyId;
		this.questionId = questionId;
		this.answer = answer;
		this.timeTaken = timeTaken;
		this.usePoints = usePoints;
		this.userOption = userOption;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getUsePoints() {
		return usePoints;
	}

	public void setUsePoints(String usePoints) {
		this.usePoints = usePoints;
	}

	public String getUserOption() {
		return userOption;
	}

	public void setUserOption(String userOption) {
		this.userOption = userOption;
	}

	@Override
	public String toString() {
		return "QuizInfo [historyId=" + historyId + ", questionId="
				+ questionId + ", answer=" + answer + ", timeTaken="
				+ timeTaken + ", usePoints=" + usePoints + ", userOption="
				+ userOption + "]";
	}

}
