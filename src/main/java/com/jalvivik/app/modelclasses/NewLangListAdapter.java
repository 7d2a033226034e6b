/*
 * Binds LangModelClass rows to a ListView, drawing each title in its language's typeface and
 * colouring it white when the row's isSelected flag is set and dark grey otherwise. A click saves
 * the shown title through MyPreferences, passes the position to the LanguageSelectionScreen host
 * and writes the row's prefix under Language_prefix. This adapter never changes isSelected and
 * never calls notifyDataSetChanged, so the colours change only when other code updates the flags
 * and refreshes the list.
 */
package com.jalvivik.app.modelclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

public class NewLangListAdapter extends BaseAdapter {

	Activity context;

	ArrayList<LangModelClass> listItem = null;

	Typeface typeface;

	final MyApplication application;
	private MyPreferences authPreferences;

	public NewLangListAdapter(Activity context,
			ArrayList<LangModelClass> listItem) {
		this.context = context;
		this.listItem = listItem;
		this.application = (MyApplication) context.getApplicationContext();
		this.authPreferences = MyPreferences.getInstance(context);
		this.typeface = this.application.getTypeface();

	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled, so text, typeface and colour are set again on every call.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.lang_list_item, parent, false);

		}

		final TextView title = (TextView) convertView
				.findViewById(R.id.langItemText);

		Engine.setGlobalTypeface(context, listItem.get(position).getLangPrefix());
		// The application typeface is read again after it is set for this row's prefix, so each
		// row uses its own language's face.
		typeface = application.getTypeface();
		title.setTypeface(typeface);
		String subTTl = listItem.get(position).getSubTitle();
		if (subTTl != null && !subTTl.equals("")) {
			title.setText(Html.fromHtml(listItem.get(position).getTitle()
					+ "  -  " + listItem.get(position).getSubTitle()));
		} else {

			title.setText(Html.fromHtml(listItem.get(position).getTitle()));
		}

		title.setSelected(listItem.get(position).isSelected);
		// Colour is set in both branches because a recycled view may still carry the other state's
		// colour.
		if (listItem.get(position).isSelected) {
			title.setTextColor(Color.parseColor("#ffffff"));
		} else {
			title.setTextColor(Color.parseColor("#263238"));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authPreferences.setUserSelectedLanguage(title.getText()
						.toString());
				((LanguageSelectionScreen) context).selectListItem(position);

				String getsubtitle = listItem.get(position).getLangPrefix();

				Log.e("getsubtitle", "" + getsubtitle);
				
				PreferenceConnector.writeString(context,"Language_prefix", listItem.get(position).getLangPrefix());
			}
		});
		return convertView;
	}

}
