/*
 * Supplies word suggestions for an auto-complete field, as an ArrayAdapter over DictionaryBean
 * entries filtered by name prefix. The constructor shares list with the ArrayAdapter superclass
 * and keeps a shallow clone in itemsAll. nameFilter matches against itemsAll and then rewrites the
 * shared list. Each row shows a name. Tapping a row either opens a no-connection dialog or starts
 * DictionarySearchWordActivity with that word and its id. refreshList swaps the shown contents and
 * asks the given RecyclerView to redraw.
 */
package com.jalvivik.app.dictionarysection.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;

import java.util.ArrayList;
import java.util.Locale;

public class AutocompleteRecyclerAdapter extends ArrayAdapter<DictionaryBean> {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * A separate list holding the same bean objects, so clearing the shared list never empties it.
     */
    private ArrayList<DictionaryBean> itemsAll;
    private RecyclerView listView;
    private ArrayList<DictionaryBean> list;

    public AutocompleteRecyclerAdapter(Activity activity, ArrayList<DictionaryBean> list, RecyclerView listView) {
        super(activity, R.layout.autocomplete_adapter, list);
        this.activity = activity;
        this.list = list;
        inflater = activity.getLayoutInflater();
        this.listView = listView;
        this.itemsAll = (ArrayList<DictionaryBean>) list.clone();
    }


    /**
     * Replaces the contents of the list held so far with those of nlist. itemsAll is not refreshed, so
     * filtering still uses the constructor snapshot.
     */
    public void refreshList(ArrayList<DictionaryBean> nlist) {
        // The copy is taken before the clear so that if nlist is the same object as list, its
        // contents survive. Without it, clear would empty both lists and addAll would add nothing.
        ArrayList<DictionaryBean> copy = new ArrayList<DictionaryBean>(nlist);
        list.clear();
        list.addAll(copy);
        // With this set, later add and clear calls, such as those in publishResults, notify
        // observers by themselves.
        this.setNotifyOnChange(true);
        notifyDataSetChanged();
        // This is the only use of listView: it asks that view to redraw.
        listView.invalidate();
    }

    public static class ViewHolder {
        TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the view's tag is reused, so findViewById runs once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.autocomplete_adapter, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.textView1);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows read list directly. The filter's clear and add act on the superclass's items, which
        // are the same object as list.
        holder.name.setText(list.get(position).getName());

        // The listener is set again on every call because a reused view may now show a different
        // position.
        convertView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the search screen is not opened; the dialog is shown instead.
                if (!NetworkAvailablity.chkStatus(activity)) {
                    new NoConnectionDialog(activity).show();
                } else {
                    Intent in = new Intent(activity, DictionarySearchWordActivity.class);

                    // The search activity receives the name under "word" and the id under "id".
                    in.putExtra("word", list.get(position).getName());
                    in.putExtra("id", list.get(position).getId());
                    activity.startActivity(in);

                }

            }
        });

        return convertView;
    }

    /**
     * convertResultToString makes a picked suggestion appear in the text field as its name rather
     * than as the bean's toString.
     */
    private Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            return ((DictionaryBean) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty results with count 0, which publishResults ignores.
            if (constraint != null) {
                // A fresh suggestions list is built on every run and handed out as the result
                // values.
                ArrayList<DictionaryBean> suggestions = new ArrayList<DictionaryBean>();
                for (DictionaryBean dBuilder : itemsAll) {

                    // Both sides are lower-cased with the default locale, so the match ignores
                    // case. For example, "Ap" matches "apple" and "Apply" but not "grape".
                    if (dBuilder.getName().toLowerCase(Locale.getDefault())
                            .startsWith(constraint.toString().toLowerCase(Locale.getDefault()))) {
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DictionaryBean> filteredList = (ArrayList<DictionaryBean>) results.values;
            // The list is changed only when there is at least one match, so a constraint with no
            // matches leaves the previous suggestions shown.
            if (results != null && results.count > 0) {
                clear();
                for (DictionaryBean c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

}
