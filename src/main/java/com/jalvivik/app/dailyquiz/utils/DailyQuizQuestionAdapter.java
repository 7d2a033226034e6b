/*
 * Adapts a list of QuestionBeans to ListView rows, which behave as single-choice answer options.
 * Each row shows the option text in the application typeface and is styled by its isSelected flag.
 * A tap rebuilds every item so that only the tapped one is selected, stores the tapped index in
 * the static listPosition, refreshes the list and calls fragment.notifyList().
 */
package com.jalvivik.app.dailyquiz.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.QuestionBeans;
import com.jalvivik.app.dailyquiz.fragments.DailyQuizQuestionFragment;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class DailyQuizQuestionAdapter extends BaseAdapter {

	DailyQuizQuestionFragment fragment;
	 Typeface typeface;
	 Context context;
	 public ArrayList<QuestionBeans> listItem;
	int point;
	String rightAnswer;
	
	 /**
	  * Static, so its value is shared by every instance of the adapter. It holds the index of the
	  * last tapped row, and the constructor does not change it.
	  */
	 public static int listPosition;

	public DailyQuizQuestionAdapter(Context context,
	 ArrayList<QuestionBeans> listItem,DailyQuizQuestionFragment fragment, int point, String rightans) {
	 this.context = context;
	 this.listItem = listItem;
	 this.point = point;
	 this.rightAnswer = rightans;

	// The application context must be a MyApplication, or this cast throws ClassCastException.
	MyApplication application = (MyApplication) context
	 .getApplicationContext();
	 typeface = application.getTypeface();
	 this.fragment=fragment;
	 }

	 	 @Override
		 public int getCount() {
		 return listItem.size();
		 }

		 @Override
		 public Object getItem(int position) {
		 // Returns the position itself, boxed, rather than the QuestionBeans. Read listItem to get
		 // the item.
		 return position;
		 }

		 @Override
		 public long getItemId(int position) {
		 return position;
		 }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Visibility is set in both branches below, and color and margins
			// in both selection branches, so the state left by a previous row is overwritten.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.option_type_1_list_item, parent, false);
			}
			
			TextView title = (TextView) convertView
					.findViewById(R.id.optionItemText);
			 title.setTypeface(typeface);
			
			
				// Empty option text hides the TextView instead of showing a blank row. question
				// must not be null here, or length() throws.
				if(listItem.get(position).question.length() > 0) {
					title.setVisibility(View.VISIBLE);
					title.setText(listItem.get(position).question);
					title.setSelected(listItem.get(position).isSelected);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title
							.getLayoutParams();

					// A selected row gets white text and 60-pixel side margins. An unselected row
					// gets #4d4d4d text and 73-pixel margins. setMargins takes raw pixels, not dp.
					if (listItem.get(position).isSelected) {
						title.setTextColor(Color.WHITE);
						params.setMargins(60, 0, 60, 0);
						title.setLayoutParams(params);
					} else {
						title.setTextColor(Color.parseColor("#4d4d4d"));
						params.setMargins(73, 0, 73, 0);
						title.setLayoutParams(params);

					}
				}else{
					title.setVisibility(View.GONE);
				}
			
						
		 // The listener is attached again on every getView call, so it captures the position this
		 // view now shows.
		 convertView
		.setOnClickListener(new View.OnClickListener() {

		@Override
		 public void onClick(View v) {

		listPosition = position;

		// Every element is replaced, not edited in place. For example, with four options and a tap
		// on index 2, items 0, 1 and 3 become unselected and item 2 becomes selected, so exactly
		// one option is selected.
		for (int i = 0; i < listItem.size(); i++) {

		if (i == position) {

		listItem.set(i, new QuestionBeans(listItem.get(position).question, true));

		} else {
		listItem.set(i, new QuestionBeans(listItem.get(i).question , false));
		}
		}

		 notifyDataSetChanged();
		// The fragment is told about the change after the adapter has refreshed its own rows.
		fragment.notifyList();
		 }
		 });
		
		return convertView;
		}



}
