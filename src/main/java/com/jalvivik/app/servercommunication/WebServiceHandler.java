package com.jalvivik.app.servercommunication;

import android.content.Context;
import android.util.Log;

import com.app.modelclasses.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous calls to the app's server; run them off the main thread (AsyncTask, IntentService).
 */
public class WebServiceHandler {

	private static final String TAG = "WebServiceHandler";

	private static final int GET = 1;
	private static final int POST = 2;

	/** Dictionary service that answers a word with its definitions (results[]) and examples. */
	private static final String WORD_API_URL = "https://wordsapi.example/words/";
	/** Header that carries the token given by WebServiceDetails.WORDS_TOKEN. */
	private static final String WORD_API_TOKEN_HEADER = "X-Mashape-Key";

	private final Context context;

	public WebServiceHandler(Context context) {
		this.context = context;
	}

	/** Same as makeServiceCall(url, method, null): no parameters. */
	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * Calls url with method GET (1) or POST (2). The parameters go in the query string for GET and
	 * as a form body for POST; values are sent as String.valueOf(value). Returns the response body,
	 * or null when there is no network, the call fails or the server answers with an error status.
	 */
	public String makeServiceCall(String url, int method, Map<String, ?> params) {
		if (context != null && !NetworkAvailablity.chkStatus(context)) {
			Log.e(TAG, "no network for " + url);
			return null;
		}
		String query = encodeParams(params);
		HttpURLConnection connection = null;
		try {
			if (method == GET && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(WebServiceDetails.CONNECTION_TIMEOUT);
			connection.setReadTimeout(WebServiceDetails.CONNECTION_TIMEOUT);
			if (method == POST) {
				byte[] body = query.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}
			return readBody(connection);
		} catch (IOException e) {
			Log.e(TAG, "call to " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Asks the app's server (WebServiceDetails.WORDS_TOKEN) for a token of the dictionary service
	 * and stores it in the preferences. The token is read from "token", or from "data" (a string or
	 * an object with "token"). Returns null when none was given.
	 */
	public static String getWordApiToken(Context context, MyPreferences preferences) {
		String response = new WebServiceHandler(context)
				.makeServiceCall(WebServiceDetails.WS_URL + WebServiceDetails.WORDS_TOKEN, POST);
		if (response == null) {
			return null;
		}
		String token = null;
		try {
			JSONObject object = new JSONObject(response);
			token = object.optString("token", null);
			if (token == null || token.length() == 0) {
				JSONObject data = object.optJSONObject("data");
				token = data != null ? data.optString("token", null) : object.optString("data", null);
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad token response " + response, e);
		}
		if (token == null || token.length() == 0) {
			return null;
		}
		preferences.setWordsApiToken(token);
		return token;
	}

	/**
	 * Looks the word up in the dictionary service with the token in the request header. Returns the
	 * JSON body, or null when the call fails.
	 */
	public static String requestGetWithHeader(String word, String token) {
		if (word == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			String url = WORD_API_URL + URLEncoder.encode(word.trim(), "UTF-8").replace("+", "%20");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(WebServiceDetails.CONNECTION_TIMEOUT);
			connection.setReadTimeout(WebServiceDetails.CONNECTION_TIMEOUT);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			if (token != null) {
				connection.setRequestProperty(WORD_API_TOKEN_HEADER, token);
			}
			return readBody(connection);
		} catch (IOException e) {
			Log.e(TAG, "word lookup of " + word + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			Log.e(TAG, connection.getURL() + " answered " + code);
			return null;
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String encodeParams(Map<String, ?> params) {
		StringBuilder query = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
