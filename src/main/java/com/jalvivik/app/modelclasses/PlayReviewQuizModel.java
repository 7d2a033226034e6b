/*
 * Holds one quiz review entry as eleven strings, including a winner, a surrender flag and a
 * message split into three parts. Only the default constructor exists, so each field is null until
 * set, and the accessors store and return values without checks.
 */
package com.jalvivik.app.modelclasses;

public class PlayReviewQuizModel {
	
	/**
	 * Fields are package-private; is_surrender, quiz_winner and duration are strings, so callers
	 * compare or parse them themselves.
	 */
	String quiz_type,player_label,icon,duration,quiz_id,topic_title,is_surrender,msgPart_1,msgPart_2,msgPart_3,quiz_winner;

	public String getQuiz_type() {
		return quiz_type;
	}

	public void setQuiz_type(String quiz_type) {
		this.quiz_type = quiz_type;
	}

	public String getPlayer_label() {
		return player_label;
	}

	public void setPlayer_label(String player_label) {
		this.player_label = player_label;
	}

	public String getQuiz_id() {
		return quiz_id;
	}

	public void setQuiz_id(String quiz_id) {
		this.quiz_id = quiz_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getIs_surrender() {
		return is_surrender;
	}

	public void setIs_surrender(String is_surrender) {
		this.is_surrender = is_surrender;
	}

	public String getQuiz_winner() {
		return quiz_winner;
	}

	public void setQuiz_winner(String quiz_winner) {
		this.quiz_winner = quiz_winner;
	}

	/**
	 * The message is held in three separate parts, and joining them, including handling any part
	 * left null, is up to the caller.
	 */
	public String getMsgPart_1() {
		return msgPart_1;
	}

	public void setMsgPart_1(String msgPart_1) {
		this.msgPart_1 = msgPart_1;
	}

	public String getMsgPart_2() {
		return msgPart_2;
	}

	public void setMsgPart_2(String msgPart_2) {
		this.msgPart_2 = msgPart_2;
	}

	public String getMsgPart_3() {
		return msgPart_3;
	}

	public void setMsgPart_3(String msgPart_3) {
		this.msgPart_3 = msgPart_3;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	

}
