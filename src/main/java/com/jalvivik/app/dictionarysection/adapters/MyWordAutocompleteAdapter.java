/*
 * Offers prefix-matched suggestions from the user's MyWordBean list for an auto-complete field.
 * The list passed in is shared with the ArrayAdapter superclass. itemsAll, a shallow clone taken
 * at construction, is the only source the filter searches, so words added to the list later are
 * never among the filter's results. Each row shows a name. Tapping a row opens
 * DictionarySearchWordActivity with the word and its id, or a no-connection dialog when
 * NetworkAvailablity reports no network.
 */
package com.jalvivik.app.dictionarysection.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.beans.MyWordBean;

import java.util.ArrayList;
import java.util.Locale;

public class MyWordAutocompleteAdapter extends ArrayAdapter<MyWordBean> {
	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<MyWordBean> itemsAll;
	private ArrayList<MyWordBean> list;

	public MyWordAutocompleteAdapter(Activity activity, ArrayList<MyWordBean> list) {
		super(activity, R.layout.autocomplete_adapter, list);
		this.activity = activity;
		this.list = list;
		inflater = activity.getLayoutInflater();
		// A shallow clone: a separate list holding the same beans, so the filter's clear on the
		// shared list leaves it intact.
		this.itemsAll = (ArrayList<MyWordBean>) list.clone();
	}

	public static class ViewHolder {
		TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.autocomplete_adapter,
					parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.textView1);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads list, which is the same object that the filter's clear and add change through the
		// superclass.
		holder.name.setText(list.get(position).getName());

		// Set again on every call because a recycled view may now stand for a different position.
		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!NetworkAvailablity.chkStatus(activity)) {
					new NoConnectionDialog(activity).show();
				} else {
					Intent in = new Intent(activity,
							DictionarySearchWordActivity.class);

					in.putExtra("word", list.get(position).getName());
					in.putExtra("id", list.get(position).getId());
					activity.startActivity(in);

				}

			}
		});

		return convertView;
	}

	/**
	 * getFilter returns this field, and convertResultToString makes a chosen suggestion appear in
	 * the field as its name.
	 */
	Filter nameFilter = new Filter() {

		@Override
		public String convertResultToString(Object resultValue) {
			return ((MyWordBean) resultValue).getName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint gives empty results with count 0, which publishResults ignores.
			if (constraint != null) {
				// A new list on every run, so a result still being published is never changed.
				ArrayList<MyWordBean> suggestions = new ArrayList<MyWordBean>();
				for (MyWordBean dBuilder : itemsAll) {

					// A case-insensitive prefix test in the default locale. For example, "ca"
					// matches "Cat" and "cable" but not "scar".
					if (dBuilder
							.getName()
							.toLowerCase(Locale.getDefault())
							.startsWith(
									constraint.toString().toLowerCase(
											Locale.getDefault()))) {
						suggestions.add(dBuilder);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();

				return filterResults;
			} else {
				return new FilterResults();
			}

		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			ArrayList<MyWordBean> filteredList = (ArrayList<MyWordBean>) results.values;
			// Only a non-empty result replaces the list, so a constraint with no matches keeps the
			// earlier suggestions.
			if (results != null && results.count > 0) {
				clear();
				for (MyWordBean c : filteredList) {
					add(c);
				}
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

}
