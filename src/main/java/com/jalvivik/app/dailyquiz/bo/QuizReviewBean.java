package com.jalvivik.app.dailyquiz.bo;

/**
 * One reviewed question of a daily quiz: the question, its four options, the correct answer, the
 * option text the user selected, the suggestion and the points.
 */
public class QuizReviewBean {
	String quizId;
	String question_id;
	String question;
	String option1;
	String option2;
	String option3;
	String option4;
	String correct_answer;
	String selected_option;
	String suggestion;
	String points;

	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public void setCorrect_answer(String correct_answer) {
		this.correct_answer = correct_answer;
	}

	public String getSelected_option() {
		return selected_option;
	}

	public void setSelected_option(String selected_option) {
		this.selected_option = selected_option;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
