package com.jalvivik.app.ccavenuepayment.utility;

/**
 * Small helpers for building the CCAvenue request strings.
 */
public class ServiceUtility {

	/**
	 * The value as text, or "" when it is null.
	 */
	public static String chkNull(Object pData) {
		return pData == null ? "" : pData.toString();
	}

	/**
	 * One "key=value&" pair; callers drop the last '&' after appending the pairs. A null value
	 * adds nothing.
	 */
	public static String addToPostParams(String paramKey, String paramValue) {
		if (paramValue != null) {
			return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
		}
		return "";
	}
}
