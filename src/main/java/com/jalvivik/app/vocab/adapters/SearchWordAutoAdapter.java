/*
 * Backs an autocomplete box with dictionary entries, one name per row. nameFilter keeps the
 * entries of itemsAll, a copy taken at construction, whose names start with the typed text,
 * ignoring case. publishResults then replaces the adapter's items with those matches. Tapping a
 * row checks the network, then hands the word to the hosting SearchWordActivity, or shows a
 * NoConnectionDialog when offline.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;

import java.util.ArrayList;
import java.util.Locale;

public class SearchWordAutoAdapter extends ArrayAdapter<DictionaryBean> {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<DictionaryBean> list;

	public SearchWordAutoAdapter(Activity activity,
			ArrayList<DictionaryBean> list) {
		super(activity, R.layout.autocomplete_adapter, list);
		this.activity = activity;
		this.list = list;

		inflater = activity.getLayoutInflater();
		// Copied once so that filtering still searches the full starting set after publishResults
		// has cleared and refilled the adapter's items.
		this.itemsAll = (ArrayList<DictionaryBean>) list.clone();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.autocomplete_adapter,
					parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		// The cast requires the adapter's activity to be a SearchWordActivity, and the word is
		// read from list when the tap happens.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkAvailablity.chkStatus(activity)) {
					new NoConnectionDialog(activity).show();
				} else {
					((SearchWordActivity) activity)
							.searchWordFromAutoComplete(list.get(position)
									.getName());
				}
			}
		});

		return convertView;

	}

	private ArrayList<DictionaryBean> itemsAll;
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// Returns the entry's name, which is the text the box shows once a suggestion is
			// chosen.
			String str = ((DictionaryBean) resultValue).getName();
			return str;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if (constraint != null) {
				// Each pass builds and returns its own suggestions list, so a list being published
				// is never changed by a later pass.
				ArrayList<DictionaryBean> suggestions = new ArrayList<DictionaryBean>();
				for (DictionaryBean word : itemsAll) {

					// Both sides are lower-cased with the default locale, so typing "ca" matches
					// "Cat" and "cable" but not "scar".
					if (word.getName()
							.toLowerCase(Locale.getDefault())
							.startsWith(
									constraint.toString().toLowerCase(
											Locale.getDefault()))) {
						suggestions.add(word);
					}
				}
				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
			} else {
				// A null constraint gives empty results with a count of 0.
				filterResults = new FilterResults();

			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<DictionaryBean> filteredList = (ArrayList<DictionaryBean>) results.values;
			// Only a non-empty result replaces the items, so with zero matches or a null
			// constraint the previous suggestions stay in place.
			if (results != null && results.count > 0) {
				clear();
				for (DictionaryBean c : filteredList) {
					add(c);
				}
				notifyDataSetChanged();
			}
		}

	};

	static public class ViewHolder {
		TextView name;
	}

	public Filter getFilter() {
		return nameFilter;
	}
}
