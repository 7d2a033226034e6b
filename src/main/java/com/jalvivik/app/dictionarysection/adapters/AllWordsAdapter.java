/*
 * Shows dictionary words in a RecyclerView with a favourite icon on each row, and toggles each
 * word's membership in My Words through VocabWordsDatabaseAdapter. A tap on a row passes the
 * holder's current position to the OnRecycleItemClick callback. A tap on the icon calls
 * addWordToMyWord, which changes the database and the bean's favourite flag, refreshes the hosting
 * activity's tab name, then rebinds every row. The index map given to the constructor is returned
 * by getMapIndex for fast scrolling. The context must be a DictionaryAndPronunciationActivity,
 * because the toggle casts it to one.
 */
package com.jalvivik.app.dictionarysection.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dialogs.screen.BlackCustomToast;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.utils.FastScrollRecyclerViewInterface;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AllWordsAdapter extends RecyclerView.Adapter<AllWordsAdapter.MyViewHolder> implements FastScrollRecyclerViewInterface {

    private Context context;
    /**
     * Kept by reference, not copied, so refreshAdapter's clear and refill also change the caller's
     * list.
     */
    private ArrayList<DictionaryBean> list = null;
    private VocabWordsDatabaseAdapter databaseAdapter = null;
    /**
     * The empty LinkedHashMap is replaced in the constructor by the caller's map, which
     * getMapIndex then returns as is.
     */
    private HashMap<String, Integer> mMapIndex = new LinkedHashMap<String, Integer>();
    private OnRecycleItemClick onRecycleItemClick;

    public AllWordsAdapter(Context context, ArrayList<DictionaryBean> mlist, HashMap<String, Integer> mapIndex, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        this.list = mlist;
        this.onRecycleItemClick = mOnRecycleItemClick;
        // Created once here; addWordToMyWord creates a new one only if this field is null.
        databaseAdapter = new VocabWordsDatabaseAdapter(context);
        mMapIndex = mapIndex;
    }

    @Override
    public HashMap<String, Integer> getMapIndex() {
        return mMapIndex;
    }

    /**
     * Inner class to hold the views
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView favImg;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.dictionary_adapter_name);
            favImg = (ImageView) view.findViewById(R.id.dictionary_adapter_Favorite);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at the moment of the tap, not
                    // the position it was bound at.
                    onRecycleItemClick.onListItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public AllWordsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_dictionary_allword, parent, false);
        return new AllWordsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllWordsAdapter.MyViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getName());

        // The position is captured at bind time. Toggling never reorders the list, and
        // addWordToMyWord rebinds every row, so the captured value still names the same bean when
        // the icon is tapped.
        final int currentPos = position;
        // The icon follows the bean's favourite flag, which addWordToMyWord sets only after the
        // database change succeeds.
        if (list.get(position).isFavorite()) {
            holder.favImg.setImageResource(R.drawable.new_favorite_color_icon_medium);
        } else {
            holder.favImg.setImageResource(R.drawable.new_favorite_icon_medium);
        }
        holder.favImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWordToMyWord(currentPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears and refills the held list rather than replacing it, then redraws every row.
     */
    public void refreshAdapter(ArrayList<DictionaryBean> updatedList) {
        list.clear();
        list.addAll(updatedList);
        notifyDataSetChanged();
    }

    /**
     * Adds the word at the given position to My Words, or removes it if it is already there.
     */
    private void addWordToMyWord(int position) {
        if (databaseAdapter == null) {
            databaseAdapter = new VocabWordsDatabaseAdapter(context);
        }

        String word = list.get(position).getName();
        boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);

        if (isMyWord) {
            // A return of -1 counts as failure, and the bean's flag is left unchanged so the icon
            // still matches the database.
            if (databaseAdapter.deleteUserMyWord(word) != -1) {
                list.get(position).setFavorite(false);
                new BlackCustomToast(context).show("The word '" + word + "' \n has been removed from 'My Words'.");
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        } else {
            if (databaseAdapter.insertWordinMyWord(list.get(position).getId(), list.get(position).getName()) != -1) {
                new BlackCustomToast(context).show("The word '" + word + "' \n has been added to 'My Words' successfully.");
                list.get(position).setFavorite(true);
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        }

        ((DictionaryAndPronunciationActivity) context).updateTabNameString();
        // Rebinds all rows so the toggled icon is redrawn from the updated flag.
        notifyDataSetChanged();
    }
}
