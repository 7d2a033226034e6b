/*
 * Backs a list of answer options given as HTML strings and marks at most one as selected.
 * updateOptions swaps in new options and clears the selection. refreshList selects a position,
 * redraws, and enables the next button on the owning test fragment. getView gives the selected row
 * white text and narrower margins than the rest.
 */
package com.jalvivik.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.intellegentlearning.PracticeQuestionFragment;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.placement.test.TestTypeOne;

import java.util.ArrayList;

public class ReportCardOptionAdapter extends BaseAdapter {
	ArrayList<String> list = null;
	/**
	 * -1 means no option is selected; getView compares each position against this value.
	 */
	private int selectedPos = -1;
	Context context;
	Typeface typeface;
	ListView listView; Fragment fragment;
	public void updateOptions(ArrayList<String> list) {
		this.list = list;
		selectedPos = -1;
		notifyDataSetChanged();
	}

	public ReportCardOptionAdapter(Context context,
								   ArrayList<String> list, Fragment fragment) {

		this.context = context;
		this.list = list;
		final MyApplication application = (MyApplication) context
				.getApplicationContext();
		typeface = application.getTypeface();
		this.fragment = fragment;

	}

	public ReportCardOptionAdapter(Context context,
								   ArrayList<String> list, Fragment fragment, ListView lView) {

		this.context = context;
		this.list = list;
		final MyApplication application = (MyApplication) context
				.getApplicationContext();
		typeface = application.getTypeface();
		this.fragment = fragment;
		this.listView = lView;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the option string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshList(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
		// No button is enabled for a PracticeQuestionFragment. Any fragment that is neither that
		// nor a TestTypeOne is cast to LearnTestTypeFive, so another type throws
		// ClassCastException here.
		if(fragment instanceof  PracticeQuestionFragment){

		}else if(fragment instanceof  TestTypeOne){
			((TestTypeOne)fragment).nextBtn.setEnabled(true);
		}else{
			((LearnTestTypeFive)fragment).nextBtn.setEnabled(true);
		}

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater
					.inflate(R.layout.adapter_reportcard_option, parent, false);
		}
		TextView tv = (TextView) v.findViewById(R.id.playOptionItem);
		tv.setTypeface(typeface);
		// Options are parsed as HTML, so markup such as <b> in a string is rendered rather than
		// shown as text.
		tv.setText(Html.fromHtml(list.get(position)));

		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
				.getLayoutParams();

		if (selectedPos == position) {
			tv.setTextColor(Color.WHITE);
			tv.setSelected(true);

			// Margins are in pixels: the selected row gets 60 on each side against 73 for the
			// others, so it reaches 13 pixels further at each edge. Both branches set colour,
			// selection and margins so that a recycled view drops the previous row's styling.
			params.setMargins(60, 0, 60, 0);
			tv.setLayoutParams(params);
		} else {
			tv.setTextColor(Color.parseColor("#4d4d4d"));

			params.setMargins(73, 0, 73, 0);
			tv.setSelected(false);
			tv.setLayoutParams(params);
		}

		return v;
	}

}
