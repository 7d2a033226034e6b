/*
 * Turns a JSON response string into a swipeable pager with one review-question page per element of
 * its "data" array. The constructor parses the string once, only to count pages, and each page
 * fragment receives the whole string plus its own index.
 */
package com.jalvivik.app.playsection.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvivik.app.playsection.PlayReviewQuizDetailQuestion;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewQuizPagerAdapter extends FragmentPagerAdapter {
	private JSONArray questionsArray;
	private Context context;
	String json;
	private int position;


	public ReviewQuizPagerAdapter(Context context,FragmentManager fm,String string) {
		super(fm);
		this.context=context;
		this.json=string;
		JSONObject responseobject;
		try {
			responseobject = new JSONObject(json);
			questionsArray=responseobject.optJSONArray("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	@Override
	public Fragment getItem(int position) {
		Fragment f = new PlayReviewQuizDetailQuestion(context, position, json);
		return f;
	
	}
	
	

	@Override
	public int getCount() {
		
		// A missing "data" key or unparseable JSON leaves the array null, which yields zero pages
		// instead of an exception.
		return questionsArray != null ? questionsArray.length() : 0;
	}

}
