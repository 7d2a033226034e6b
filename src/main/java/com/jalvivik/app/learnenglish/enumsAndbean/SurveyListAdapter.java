/*
 * ListView adapter for survey answer options, each a string rendered as HTML. refreshList records
 * the chosen index, redraws the rows and enables the next button of TakeSurveyActivity, so the
 * Context given to the constructor must be that activity. getView then bolds the chosen row and
 * gives it the selected border, while every other row gets the normal border and colour. The
 * typeface comes from MyApplication, read once in the constructor.
 */
package com.jalvivik.app.learnenglish.enumsAndbean;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.TakeSurveyActivity;

import java.util.ArrayList;

//Adapter for the options in listview
public class SurveyListAdapter extends BaseAdapter {
	private Context context;
	private Typeface typeface;
	private ArrayList<String> list = null;
	private int selectedPos = -1;

	public SurveyListAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
		// The cast requires the application object to be MyApplication.
		MyApplication app = (MyApplication) context.getApplicationContext();
		typeface = app.getTypeface();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the index itself rather than the option string; callers wanting the text must read
	 * it from their own list.
	 */
	@Override
	public Object getItem(int position){
		return position;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	/*
	 * Refreshes listview so that the option selected can be highlighted
	 * @param position position of the option selected
	 */
	public void refreshList(int position){
		this.selectedPos = position;
		// Redraws the visible rows so the previously chosen one returns to normal styling.
		this.notifyDataSetChanged();
		((TakeSurveyActivity)context).nextBtn.setEnabled(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when ListView has no recycled view to reuse; a reused view keeps its
		// old styling until the branches below overwrite it.
		if (convertView == null) {
			LayoutInflater infalter;
			infalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalter.inflate(R.layout.option_survey_list_item,
					parent, false);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.optionItemText);
		title.setTypeface(typeface);
		// Each option string is parsed as HTML, so markup in it is rendered rather than shown
		// literally.
		title.setText(Html.fromHtml(list.get(position)));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
		if (selectedPos == position) {

			title.setTypeface(null, Typeface.BOLD);
			title.setBackgroundResource(R.drawable.selected_option_border);
			title.setLayoutParams(layoutParams);

		} else {
			title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
			title.setTypeface(null, Typeface.NORMAL);
			title.setBackgroundResource(R.drawable.options_border);
			title.setLayoutParams(layoutParams);
		}
		return convertView;
	}
}
