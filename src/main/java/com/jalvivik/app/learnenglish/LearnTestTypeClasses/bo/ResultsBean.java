/*
 * Pairs an Android Bundle with a RequestType naming the requested action and a question number.
 * The two-argument constructor leaves qNumber at 0, and the no-argument one leaves the bundle and
 * request type null, so callers that need them must use setters.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo;

import android.os.Bundle;

public class ResultsBean {
	private Bundle bundle;

	private RequestType requestType;

	private int qNumber;

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public int getqNumber() {
		return qNumber;
	}

	public void setqNumber(int qNumber) {
		this.qNumber = qNumber;
	}

	public ResultsBean(){

	}

	public ResultsBean(Bundle boundle, RequestType requestType, int qNumber){
		this.bundle = boundle;
		this.requestType = requestType;
		this.qNumber = qNumber;
	}
	public ResultsBean(Bundle boundle, RequestType requestType){
		this.bundle = boundle;
		this.requestType = requestType;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Action codes; the constants match BtnClickType except that BtnClickType also has
	 * ENABLE_CHECK_BUTTON.
	 */
	public enum RequestType {
		RETRY_AUDIO_QUESTION,
		NEXT_QUESTION,
		START_FROM_LAST,
		START_FROM_FIRST_QUESTION,
		START_FROM_LAST_QUESTION,
		BACK_TO_LESSIONS,
		GO_TO_AUDIO_RESULT,
	}
}
