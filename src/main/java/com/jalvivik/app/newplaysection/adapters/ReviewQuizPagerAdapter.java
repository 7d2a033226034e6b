/*
 * Parses the review JSON once, only to count the entries of its "data" array, which sets the
 * number of pages. Each page is a new PlayReviewQuizFragment that gets the whole JSON string and
 * its own position. If parsing fails or "data" is missing, questionsArray stays null and the pager
 * shows no pages.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvivik.app.newplaysection.fragments.PlayReviewQuizFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewQuizPagerAdapter extends FragmentPagerAdapter {
    String json;
    private JSONArray questionsArray;
    private Context context;

    public ReviewQuizPagerAdapter(Context context, FragmentManager fm, String json) {
        super(fm);
        this.context = context;
        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            questionsArray = jsonObject.optJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The full JSON is passed rather than one array element, so the fragment must use position
        // to pick its question.
        Fragment f = new PlayReviewQuizFragment(context, position, json);
        return f;
    }

    @Override
    public int getCount() {
        return questionsArray != null ? questionsArray.length() : 0;
    }
}
