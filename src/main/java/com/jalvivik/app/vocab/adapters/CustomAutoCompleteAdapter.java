/*
 * Offers vocabulary question entries as autocomplete suggestions. A tap opens the word search
 * screen with extras marking that it came from the right/wrong answer flow. items is the list the
 * ArrayAdapter shows, and itemsAll holds a copy taken at construction that the filter searches by
 * prefix of the question text. publishResults replaces the shown items with the matches, or
 * invalidates the data set when there are none. A single no-connection dialog is built up front
 * and shown whenever a tap happens without network.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.jalvivik.app.learnenglish.UserAnswerActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;

import java.util.ArrayList;

public class CustomAutoCompleteAdapter extends ArrayAdapter<VocabQuestionBeans> {


    /**
     * Backing list of the superclass; clear() and add() in publishResults edit it in place.
     */
    private ArrayList<VocabQuestionBeans> items;
    /**
     * Filtering always searches this snapshot, so matches come from the full set even after the
     * shown list has been narrowed.
     */
    private ArrayList<VocabQuestionBeans> itemsAll;
    /**
     * Replaced by a fresh list on every filter pass and handed out as the result values.
     */
    private ArrayList<VocabQuestionBeans> suggestions;
    private NoConnectionDialog connectionDialog;
    private Activity context;

    public CustomAutoCompleteAdapter(Activity context, ArrayList<VocabQuestionBeans> items) {
        super(context, R.layout.autocomplete_adapter, items);
        this.items = items;
        this.itemsAll = (ArrayList<VocabQuestionBeans>) items.clone();
        this.suggestions = new ArrayList<>();
        this.context = context;
        // Built once and reused for every offline tap.
        connectionDialog = new NoConnectionDialog(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout parameters declared on the row's root element are not
            // applied.
            v = vi.inflate(R.layout.autocomplete_adapter, null);
        }
        // Captured on each bind, so a tap sends the entry this row showed when it was last drawn.
        final VocabQuestionBeans questionBean = items.get(position);
        if (questionBean != null) {
            TextView wordText = (TextView) v.findViewById(R.id.textView1);
            if (wordText != null) {
                wordText.setText(questionBean.question);

            }

        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAvailablity.chkStatus(context)) {
                    Intent searchintent = new Intent(context, SearchWordActivity.class);
                    searchintent.putExtra("word",questionBean.question);
                    searchintent.putExtra("id",questionBean.wordId);
                    // Static value read from UserAnswerActivity at tap time, not when the row was
                    // drawn.
                    searchintent.putExtra("iscorrectWord",UserAnswerActivity.isCorrect);
                    searchintent.putExtra("fromRightWrong",true);
                    context.startActivity(searchintent);
                } else {
                    connectionDialog.show();
                }
            }
        });
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((VocabQuestionBeans) resultValue).question;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null) {

                suggestions = new ArrayList<>();
                for (VocabQuestionBeans word : itemsAll) {
                    // Both sides are lowercased with the default locale, so "Ca" matches "cat" and
                    // "Cable".
                    if (word.question.toLowerCase()
                            .startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(word);

                    }
                }

                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

            } else {
                // A null constraint gives count 0, which makes publishResults invalidate the data
                // set.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<VocabQuestionBeans> filteredList = (ArrayList<VocabQuestionBeans>) results.values;
            if (results != null && results.count > 0) {

                clear();
                for (VocabQuestionBeans c : filteredList) {
                    add(c);

                }
                notifyDataSetChanged();


            } else {
                // Tells observers the data is no longer valid, while the shown items stay as they
                // were.
                notifyDataSetInvalidated();
            }
        }
    };


}
