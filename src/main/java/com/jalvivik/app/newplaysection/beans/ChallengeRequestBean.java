/*
 * Holds one challenge record as eleven String properties, each written and read only through its
 * own setter and getter, with no validation, parsing or defaults, so every field stays null until
 * a caller sets it.
 */
package com.jalvivik.app.newplaysection.beans;

public class ChallengeRequestBean {
	private String quizId;
	private String user1Id;
	private String topicId;
	/**
	 * Both this and sendOn stay raw strings with no format enforced here, so any ordering or
	 * comparison on them is textual unless a caller parses them first.
	 */
	private String dateAdded;
	private String quizTitle;
	private String sendOn;
	private String opponentName;
	private String gender;
	/**
	 * The field itself is named getOpponentId, so its accessors come out as getGetOpponentId and
	 * setGetOpponentId, and callers must use those doubled names.
	 */
	private String getOpponentId;
	private String profileImage;
	private String city;

	public String getQuizId() {
		return quizId;
	}

	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}

	public String getUser1Id() {
		return user1Id;
	}

	public void setUser1Id(String user1Id) {
		this.user1Id = user1Id;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getQuizTitle() {
		return quizTitle;
	}

	public void setQuizTitle(String quizTitle) {
		this.quizTitle = quizTitle;
	}

	public String getSendOn() {
		return sendOn;
	}

	public void setSendOn(String sendOn) {
		this.sendOn = sendOn;
	}

	public String getOpponentName() {
		return opponentName;
	}

	public void setOpponentName(String opponentName) {
		this.opponentName = opponentName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGetOpponentId() {
		return getOpponentId;
	}

	public void setGetOpponentId(String getOpponentId) {
		this.getOpponentId = getOpponentId;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
