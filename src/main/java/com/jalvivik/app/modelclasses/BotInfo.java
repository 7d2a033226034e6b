/*
 * Bundles one bot answer record: four strings for answer, time, point and correctness, plus an int
 * answer index. All five are set at once through the constructor and can be changed by the
 * setters, and toString prints every field.
 */
package com.jalvivik.app.modelclasses;

public class BotInfo {
	private String botAnswer,botTime,botPoint,isBotCorrect;
	/**
	 * Stored as a primitive int, so it cannot hold null.
	 */
	int botAnsIndex;
	public BotInfo(String botAnswer, String botTime, String botPoint,
			String isBotCorrect, int botAnsIndex) {
		this.botAnswer = botAnswer;
		this.botTime = botTime;
		this.botPoint = botPoint;
		this.isBotCorrect = isBotCorrect;
		this.botAnsIndex = botAnsIndex;
	}
	public String getBotAnswer() {
		return botAnswer;
	}
	public void setBotAnswer(String botAnswer) {
		this.botAnswer = botAnswer;
	}
	public String getBotTime() {
		return botTime;
	}
	public void setBotTime(String botTime) {
		this.botTime = botTime;
	}
	public String getBotPoint() {
		return botPoint;
	}
	public void setBotPoint(String botPoint) {
		this.botPoint = botPoint;
	}
	public String getIsBotCorrect() {
		return isBotCorrect;
	}
	public void setIsBotCorrect(String isBotCorrect) {
		this.isBotCorrect = isBotCorrect;
	}
	public Integer getBotAnsIndex() {
		return botAnsIndex;
	}
	/**
	 * The Integer argument is unboxed into the int field, so passing null throws a
	 * NullPointerException.
	 */
	public void setBotAnsIndex(Integer botAnsIndex) {
		this.botAnsIndex = botAnsIndex;
	}
	@Override
	public String toString() {
		return "BotInfo [botAnswer=" + botAnswer + ", botTime=" + botTime
				+ ", botPoint=" + botPoint + ", isBotCorrect=" + isBotCorrect
				+ ", botAnsIndex=" + botAnsIndex + "]";
	}
	
	
}
