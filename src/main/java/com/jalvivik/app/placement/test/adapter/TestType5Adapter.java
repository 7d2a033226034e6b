/*
 * Turns a list of string maps into rows of answer options, one per map, showing the HTML "title"
 * text with the application's typeface. Each row's "isTrue" value sets its selected state, text
 * colour and side margins. A tap on a row passes that row's position to the TestTypeFive
 * fragment's isSelectOption. The typeface is fetched once in the constructor and reused for every
 * row.
 */
package com.jalvivik.app.placement.test.adapter;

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
import com.jalvivik.app.placement.test.TestTypeFive;

import java.util.ArrayList;
import java.util.HashMap;

public class TestType5Adapter extends BaseAdapter {
	Context context;
	/**
	 * Each map is read for "title" (HTML text) and "isTrue"; Boolean.parseBoolean is true only for
	 * "true" in any letter case, so a missing key or any other value counts as not selected.
	 */
	ArrayList<HashMap<String, String>> listItem = null;
	Typeface typeface;
	TestTypeFive fragment;

	public TestType5Adapter(Context context,
			ArrayList<HashMap<String, String>> listItem,TestTypeFive fragment) {
		this.context = context;
		this.listItem = listItem;
		// The cast requires the context's application object to be MyApplication, otherwise
		// construction throws ClassCastException.
		final MyApplication myapplication = (MyApplication) context
				.getApplicationContext();
		typeface = myapplication.getTypeface();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row's map, so callers needing the data
		// index listItem themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, and a reused row keeps the colour, margins and selected state of its
		// earlier option, which is why both branches below reset all three.
		View rowView = convertView;

		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater
						.inflate(R.layout.option_type_1_list_item, parent, false);
		}

		TextView title = (TextView) rowView
				.findViewById(R.id.optionItemText);
		title.setTypeface(typeface);
		title.setText(Html.fromHtml(listItem.get(position).get("title")));
		title.setSelected(Boolean.parseBoolean(listItem.get(position).get(
				"isTrue")));
		
		// The cast assumes the text view sits in a RelativeLayout; the same params object is
		// edited in place and passed back so the new margins take effect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
		
		// selected option gets white text and narrower margins
		if (Boolean.parseBoolean(listItem.get(position).get(
				"isTrue"))) {
			title.setTextColor(Color.WHITE);
			params.setMargins(60, 0, 60, 0); 
			title.setLayoutParams(params);
		} else {
			title.setTextColor(Color.parseColor("#4d4d4d"));
			params.setMargins(73, 0, 73, 0); 
			title.setLayoutParams(params);
		}

		// A fresh listener is set on every bind so a recycled row reports its current position,
		// not the one it was first inflated for.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   fragment.isSelectOption(position);
			}
		});
		
		return rowView;
	}

}
