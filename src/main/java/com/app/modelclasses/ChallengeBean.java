package com.app.modelclasses;

/**
 * Holder for one challenge row. Every field, even ids, counts and dates, is a String, so callers
 * parse them themselves.
 */
public class ChallengeBean {

    /**
     * Fields are package-private, so classes in com.app.modelclasses can read them without the
     * getters.
     */
    String name;
	String city;
	String opp_id;
	String challenge_count;
	String date_added;
	String icon;
	String quiz_id;
	String quiz_title;
	String sent_on;
	String topic_id;
	String user_1;
	String profile_img;
	public String getChallenge_count() {
		return challenge_count;
	}
	public void setChallenge_count(String challenge_count) {
		this.challenge_count = challenge_count;
	}
	public String getDate_added() {
		return date_added;
	}
	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getQuiz_id() {
		return quiz_id;
	}
	public void setQuiz_id(String quiz_id) {
		this.quiz_id = quiz_id;
	}
	public String getQuiz_title() {
		return quiz_title;
	}
	public void setQuiz_title(String quiz_title) {
		this.quiz_title = quiz_title;
	}
	public String getSent_on() {
		return sent_on;
	}
	public void setSent_on(String sent_on) {
		this.sent_on = sent_on;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getUser_1() {
		return user_1;
	}
	public void setUser_1(String user_1) {
		this.user_1 = user_1;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOpp_id() {
		return opp_id;
	}
	public void setOpp_id(String opp_id) {
		this.opp_id = opp_id;
	}
	public String getProfile_img() {
		return profile_img;
	}
	/**
	 * The parameter name differs from the field, but this sets profile_img.
	 */
	public void setProfile_img(String profileimg) {
		this.profile_img = profileimg;
	}
	
}
