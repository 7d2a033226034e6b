/*
 * Shows a question's options as rows that ignore taps, styled from one string map per row. Each
 * map supplies HTML "title" text and an "isTrue" flag. getView parses the flag and styles a true
 * row white and selected with narrower side margins, and any other row grey with wider margins.
 */
package com.jalvivik.app.Learntest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;

import java.util.ArrayList;
import java.util.HashMap;

public class LearnTestType5Adapter extends BaseAdapter {
    /**
     * Each map is read by the keys "title" and "isTrue".
     */
    ArrayList<HashMap<String, String>> listItem = null;
    Context context;
    Typeface typeface;
    LearnTestTypeFive fragment;

    public LearnTestType5Adapter(Activity activity, ArrayList<HashMap<String, String>> listItem, LearnTestTypeFive fragment) {
        this.context = activity;
        this.listItem = listItem;

        // The typeface comes from the application object, so the context's application must be
        // MyApplication or this cast throws.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        this.typeface = myApplication.getTypeface();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list has no recycled one to reuse, so the styling below
        // is applied on every call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.option_type_1_list_item,
                    parent, false);
        }
        final TextView tv = (TextView) convertView.findViewById(R.id.optionItemText);
        tv.setTypeface(this.typeface);
        tv.setText(Html.fromHtml(listItem.get(position).get("title")));
        // parseBoolean ignores case: "TRUE" marks the row, while "yes" or a missing key yields
        // false and leaves it unmarked.
        tv.setSelected(Boolean.parseBoolean(listItem.get(position).get(
                "isTrue")));

        // Params are set in both branches because a recycled view keeps the margins last applied
        // to it.
        if (Boolean.parseBoolean(listItem.get(position).get(
                "isTrue"))) {
            tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
                    .getLayoutParams();
            // Marked rows get 60 px side margins against 73 px for others, so a marked row extends
            // 13 px further on each side.
            params.setMargins(60, 0, 60, 0);
            tv.setLayoutParams(params);
        } else {
            tv.setTextColor(Color.parseColor("#4d4d4d"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
                    .getLayoutParams();
            params.setMargins(73, 0, 73, 0);
            tv.setLayoutParams(params);
        }
        // Swallows row clicks so the options cannot be selected here.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

}
