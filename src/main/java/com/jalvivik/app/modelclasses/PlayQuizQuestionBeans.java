/*
 * Carries one quiz question as public string fields for type, id, instruction, question text,
 * options, suggestion, history id and bot info, plus an int answer index. It can be created empty
 * or filled in one call, and because the fields are public, callers may bypass the accessors.
 */
package com.jalvivik.app.modelclasses;

public class PlayQuizQuestionBeans {
	/**
	 * Options and bot info are each held as a single string, so any list or structure inside them
	 * is left to the caller to parse.
	 */
	public String questionId, instruction, question, options, suggestion,
			historyId, botInfo, questionType;

	/**
	 * Defaults to 0 when the no-argument constructor is used, which cannot be told apart from a
	 * real index of 0.
	 */
	public int answerIndex;

	public PlayQuizQuestionBeans() {
		super();
	}

	/**
	 * The first argument is questionType, not questionId; since all these arguments are strings,
	 * swapping them still compiles.
	 */
	public PlayQuizQuestionBeans(String questionType, String questionId,
			String instruction, String question, String options,
			String suggestion, String historyId, String botInfo, int answerIndex) {
		this.questionType = questionType;
		this.questionId = questionId;
		this.instruction = instruction;
		this.question = question;
		this.options = options;
		this.suggestion = suggestion;
		this.historyId = historyId;
		this.botInfo = botInfo;
		this.answerIndex = answerIndex;
	}

	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public int getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public String getBotInfo() {
		return botInfo;
	}

	public void setBotInfo(String botInfo) {
		this.botInfo = botInfo;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

}
