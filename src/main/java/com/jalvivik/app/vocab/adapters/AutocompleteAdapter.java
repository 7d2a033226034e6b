/*
 * Shows dictionary words as autocomplete suggestions and opens the word search screen when one is
 * tapped. The list passed in is the one the ArrayAdapter displays, while itemsAll keeps a full
 * copy of the words. The filter matches the typed text against that copy on a background thread,
 * then rewrites the displayed list on the UI thread. refreshList swaps in a new full set and
 * redraws the attached ListView. A tap checks the network first, and when offline it shows a
 * no-connection dialog instead of launching the search.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;

import java.util.ArrayList;
import java.util.Locale;

public class AutocompleteAdapter extends ArrayAdapter<DictionaryBean> {
	private Activity activity;
	/**
	 * Same list object the superclass displays, so clear() and add() in the filter change it
	 * directly.
	 */
	private ArrayList<DictionaryBean> list;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Copy of every word that filtering searches; it has to be separate because the displayed list
	 * is emptied each time a result is published.
	 */
	private ArrayList<DictionaryBean> itemsAll;

	public static class ViewHolder {
		TextView name;
	}

	public AutocompleteAdapter(Activity act, ArrayList<DictionaryBean> list, ListView lv) {
		super(act, R.layout.autocomplete_adapter, list);

		activity = act;
		this.list = list;
		inflater = act.getLayoutInflater();
		listView = lv;
		this.itemsAll = (ArrayList<DictionaryBean>) list.clone();
	}

	/**
	 * Replaces the full word set and the displayed items but keeps the same displayed list object,
	 * so the superclass and this.list stay in step; the copy is taken before clearing, so passing
	 * this.list itself as nlist still works.
	 */
	public void refreshList(ArrayList<DictionaryBean> nlist) {
		this.itemsAll = (ArrayList<DictionaryBean>) nlist.clone();
		this.list.clear();
		this.list.addAll(this.itemsAll);
		// With this on, later add or clear calls notify the view by themselves.
		this.setNotifyOnChange(true);
		this.notifyDataSetChanged();
		this.listView.invalidateViews();
		this.listView.invalidate();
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

		holder.name.setText(list.get(position).getName());

		// The word and id are read at tap time from the displayed list, at the position this row
		// was last bound to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkAvailablity.chkStatus(activity)) {
					NoConnectionDialog dialog = new NoConnectionDialog(activity);
					dialog.show();
				}
				else{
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
	@NonNull
	public Filter getFilter() {
		return nameFilter;
	}

	private Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((DictionaryBean) resultValue).getName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if (constraint != null) {

				// A new list on every pass, so a result still being published is never changed.
				ArrayList<DictionaryBean> suggestions = new ArrayList<DictionaryBean>();
				// Case-insensitive prefix test, so typing "Ap" keeps "apple" and "April" but drops
				// "map".
				for (DictionaryBean word : itemsAll) {
					if (word.getName().toLowerCase(Locale.getDefault())
							.startsWith(constraint.toString().toLowerCase(Locale.getDefault()))) {
						suggestions.add(word);

					}
				}

				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count =suggestions.size();

			} else {
				// A null constraint yields empty results with count 0, which publishResults leaves
				// alone.
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<DictionaryBean> filteredList = (ArrayList<DictionaryBean>) results.values;
			// When nothing matches, the displayed list keeps its previous items instead of being
			// emptied.
			if (results != null && results.count > 0) {
				
				
			       clear();
                   for (DictionaryBean c : filteredList) {
                           add(c);
                          
                   }
                   notifyDataSetChanged();
				
				
				
				
			}
		}   
	};
}
