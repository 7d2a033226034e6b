/*
 * Looks up one word through a remote word API and fills the caller's meaning and example TextViews
 * with the results. doInBackground takes the API token from preferences, fetching one first when
 * none is stored, and returns the raw response. onPostExecute parses the response with JsonParser.
 * displayResultData then hides the progress bar and shows either the definitions and examples or,
 * when nothing was parsed, a retry view.
 */
package com.jalvivik.app.vocab.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.utils.JsonParser;
import com.jalvivik.app.vocab.beans.SearchResultBean;

import java.util.ArrayList;

public class SearchWordAsync extends AsyncTask<Void, String, String> {

	private Activity activity;
	private MyPreferences preferences;

	private View retryLt;

	private TextView meaning, sentence;

	private LinearLayout mainMeaningLayout;

	private String word;
	private ProgressBar bar;
	private LinearLayout sentLayout;

	private LinearLayout meanLayout;

	/**
	 * Cleared by onCancelled; doInBackground and onPostExecute check it so that a cancelled lookup
	 * does not touch the views.
	 */
	private boolean isRuning = true;

	public SearchWordAsync(String wrd, Activity activity, TextView meaning,
			TextView sentence, ProgressBar bar,
			LinearLayout mainMeaningLayout, LinearLayout meanLayout,
			LinearLayout sentLayout, View retryLt) {
		this.activity = activity;
		this.word = wrd;
		this.meaning = meaning;
		this.sentence = sentence;
		this.bar = bar;
		this.mainMeaningLayout = mainMeaningLayout;
		preferences = MyPreferences.getInstance(activity);
		this.sentLayout = sentLayout;
		this.meanLayout = meanLayout;
		this.retryLt = retryLt;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		isRuning = false;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		while (isRuning) {
			String token = preferences.getWordsApiToken();
			// When no token is stored, a new one is requested before the lookup, and the
			// preferences are passed along.
			if (token == null) {
				token = WebServiceHandler.getWordApiToken(activity, preferences);
			}

			result = WebServiceHandler.requestGetWithHeader(word, token);
			if (result == null || result.length() == 0 || result.length() > 0) {
				break;
			}
			if (isCancelled()) {
				isRuning = false;
				break;
			}

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isRuning) {
			// A null or empty response shows a toast instead of results, and the progress bar is
			// left as it was.
			if (result != null && !result.equalsIgnoreCase("")) {
				ArrayList<SearchResultBean> list = JsonParser
						.parseSearchedWord(result);

				displayResultData(list);
			} else {
				Engine.showToast("Something went wrong. Please try again later.");
			}

		}
	}

	private void displayResultData(ArrayList<SearchResultBean> list) {
		bar.setVisibility(View.GONE);
		if(list != null && list.size() != 0) {
			mainMeaningLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				String meaningStr = list.get(i).getDefinition();
				String sentenceStr = list.get(i).getExamples();

				// Each non-blank definition and example becomes a line starting with a dash and is
				// appended to whatever the TextViews already hold. For example, the definitions "a
				// tree" and "  " produce only "- a tree".
				if (meaningStr != null && meaningStr.trim().length() > 0)
					meaning.append("- " + meaningStr + "\n");
				if (sentenceStr != null && sentenceStr.trim().length() > 0) {
					sentence.append("- " + sentenceStr + "\n");
				}

			}
			// A section whose text is still blank after the loop is hidden, so a result with
			// definitions but no examples shows only the meaning block.
			if (sentence.getText().toString().trim().length() == 0) {
				sentLayout.setVisibility(View.GONE);
			}
			if (meaning.getText().toString().trim().length() == 0) {
				meanLayout.setVisibility(View.GONE);
			}
		} else {
			// When no entries were parsed, the retry view is shown, brought above the other
			// children and redrawn.
			retryLt.setVisibility(View.VISIBLE);
			retryLt.bringToFront();
			retryLt.invalidate();
		}
	}

}
