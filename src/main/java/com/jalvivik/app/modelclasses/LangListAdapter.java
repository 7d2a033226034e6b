/*
 * Feeds a list of LangModelClass rows into a ListView, drawing each row's title in that row's
 * language typeface and showing a tick beside the row whose prefix matches
 * Engine.selectedLanguage. A click stores the displayed title through MyPreferences, tells the
 * LanguageSelectionScreen host which position was picked, updates Engine.selectedLanguage, saves
 * the prefix under Language_prefix and redraws the list so the tick moves. The host activity must
 * be a LanguageSelectionScreen, or the cast in the click handler throws.
 */
package com.jalvivik.app.modelclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

public class LangListAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<LangModelClass> listItem = null;
	private Typeface typeface;

	private final MyApplication application;
	private MyPreferences authPreferences;

	public LangListAdapter(Activity context, ArrayList<LangModelClass> listItem) {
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
		// Returns the position itself rather than the LangModelClass, so getItem hands back an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled: a view is inflated only when none is passed in, so every view
		// setting below must be applied again for each position.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.new_lang_list_item,
					parent, false);
		}
		// Each row is rendered in the typeface of its own language
		Engine.setGlobalTypeface(context, listItem.get(position).getLangPrefix());
		// The typeface is read from the application again right after setGlobalTypeface runs for
		// this row's prefix, replacing the value cached in the constructor.
		typeface = application.getTypeface();
		ImageView tick = (ImageView) convertView.findViewById(R.id.tick);
		final TextView title = (TextView) convertView
				.findViewById(R.id.langItemText);
		title.setTypeface(this.typeface);
		String subTTl = listItem.get(position).getSubTitle();
		// With title A and subtitle B the text becomes "A  -  B"; a null or empty subtitle shows
		// the title alone. Both paths go through Html.fromHtml, so markup in them is rendered.
		if(subTTl!=null && !subTTl.equals("")){
		title.setText(Html.fromHtml(listItem.get(position).getTitle()
				+ "  -  " + listItem.get(position).getSubTitle()));
		}else{
		title.setText(Html.fromHtml(listItem.get(position).getTitle()));
		}

		listItem.get(position).getLangPrefix();
		// The match ignores case. A matching row also gets its isSelected flag set to true, while
		// a non-matching row is not set back to false here.
		if (Engine.selectedLanguage.equalsIgnoreCase(listItem.get(position)
				.getLangPrefix())) {
			tick.setVisibility(View.VISIBLE);
			listItem.get(position).setSelected(true);
		} else {
			tick.setVisibility(View.INVISIBLE);
		}
		title.setSelected(listItem.get(position).isSelected);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authPreferences.setUserSelectedLanguage(title.getText()
						.toString());
				((LanguageSelectionScreen) context).selectListItem(position);
				
				// The shared selection is updated before notifyDataSetChanged, so the redraw moves
				// the tick to the clicked row.
				Engine.selectedLanguage = listItem.get(position).getLangPrefix();
				PreferenceConnector.writeString(context,"Language_prefix", listItem.get(position).getLangPrefix());
				LangListAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
