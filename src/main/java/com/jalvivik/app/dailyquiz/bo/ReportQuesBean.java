package com.jalvivik.app.dailyquiz.bo;

/**
 * A question the user reported as wrong: one row of the report table (id is its row id, qId the
 * question id), kept until SendReportedQuestionService has sent it to the server.
 */
public class ReportQuesBean {
	String id;
	String qId;
	String question;
	String userAnswer;
	String rightAnswer;
	String options;
	String questionType;
	String date;
	String suggetion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSuggetion() {
		return suggetion;
	}

	public void setSuggetion(String suggetion) {
		this.suggetion = suggetion;
	}

}
