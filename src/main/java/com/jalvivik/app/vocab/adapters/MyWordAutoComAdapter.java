/*
 * Suggests words from the user's saved list as the user types. When a suggestion is tapped and the
 * network is up, it opens the word search screen with that word's name and id. The ArrayAdapter
 * shows list directly, while itemsAll holds a copy made at construction that filtering searches.
 * Matches are case-insensitive prefixes of the typed text, and publishing them replaces the shown
 * items in place.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.beans.MyWordBean;

import java.util.ArrayList;
import java.util.Locale;

public class MyWordAutoComAdapter extends ArrayAdapter<MyWordBean> {
	private Activity activity;
	private ArrayList<MyWordBean> list;
	private LayoutInflater inflater;
	/**
	 * Full copy taken once in the constructor; filtering reads only this, so the shown list can be
	 * cleared and refilled without losing words.
	 */
	private ArrayList<MyWordBean> itemsAll;

	public static class ViewHolder {
		TextView name;
	}

	public MyWordAutoComAdapter(Activity act, ArrayList<MyWordBean> list) {
		super(act, R.layout.autocomplete_adapter, list);

		activity = act;
		this.list = list;
		inflater = act.getLayoutInflater();
		this.itemsAll = (ArrayList<MyWordBean>) list.clone();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.autocomplete_adapter, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads from the shown list, which the filter narrows, so position refers to the current
		// suggestions.
		holder.name.setText(list.get(position).getName());

		// The word and id are read at tap time from the shown list, at the position this row was
		// last bound to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, a new no-connection dialog is shown and nothing is launched.
				if (!NetworkAvailablity.chkStatus(activity)) {
					NoConnectionDialog dialog = new NoConnectionDialog(activity);
					dialog.show();
				} else {


					Intent searchintent = new Intent(activity, SearchWordActivity.class);
					searchintent.putExtra("word", list.get(position).getName());
					searchintent.putExtra("id", list.get(position).getId());
					activity.startActivity(searchintent);

				}
			}
		});
		return convertView;

	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((MyWordBean) resultValue).getName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if (constraint != null) {

				ArrayList<MyWordBean> suggestions = new ArrayList<MyWordBean>();
				// Example: typing "ru" keeps "Run" and "rumor" but not "brush".
				for (MyWordBean word : itemsAll) {
					if (word.getName().toLowerCase(Locale.getDefault())
							.startsWith(constraint.toString().toLowerCase(Locale.getDefault()))) {
						suggestions.add(word);

					}
				}

				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();

			} else {
				// No constraint gives an empty result with count 0.
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<MyWordBean> filteredList = (ArrayList<MyWordBean>) results.values;
			// With no match, the shown items stay unchanged.
			if (results != null && results.count > 0) {


				// Clearing edits the list passed to the constructor, because that list is the
				// adapter's backing list.
				clear();
				for (MyWordBean c : filteredList) {
					add(c);

				}
				notifyDataSetChanged();


			}
		}
	};
}
