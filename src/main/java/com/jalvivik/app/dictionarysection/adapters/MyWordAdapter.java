/*
 * Lists the user's My Words in a RecyclerView. Each row has a filled favourite icon and, for
 * mastered words, a mastery badge. A tap on a row passes the current adapter position to the
 * OnRecycleItemClick callback. A tap on the icon calls removeWordFromMyWord, which deletes the
 * word through VocabWordsDatabaseAdapter, drops it from the list, refreshes the hosting activity's
 * tab name and rebinds all rows. When the list becomes empty, tryNowLayout is shown and mainLayout
 * hidden. The context must be a DictionaryAndPronunciationActivity for the cast in the removal
 * path.
 */
package com.jalvivik.app.dictionarysection.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.BlackCustomToast;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;

public class MyWordAdapter extends RecyclerView.Adapter<MyWordAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MyWordBean> list = null;
    private VocabWordsDatabaseAdapter databaseAdapter = null;
    private OnRecycleItemClick onRecycleItemClick;
    /**
     * Swapped by removeWordFromMyWord once the last word is removed: tryNowLayout becomes visible
     * and mainLayout gone.
     */
    private LinearLayout tryNowLayout, mainLayout;

    public MyWordAdapter(Context context, ArrayList<MyWordBean> mlist, LinearLayout tryNowLayout, LinearLayout mainLayout, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        this.list = mlist;
        this.tryNowLayout = tryNowLayout;
        this.mainLayout = mainLayout;
        onRecycleItemClick = mOnRecycleItemClick;
        databaseAdapter = new VocabWordsDatabaseAdapter(context);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView favImg, masterWordImg;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.dictionary_adapter_name);
            favImg = (ImageView) view.findViewById(R.id.dictionary_adapter_Favorite);
            masterWordImg = (ImageView) view.findViewById(R.id.masterWordImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecycleItemClick.onListItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_dictionary_allword, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MyWordBean bean = list.get(position);
        holder.title.setText(bean.getName());

        // The position is captured at bind time. A removal shifts later rows up by one, so
        // notifyDataSetChanged must rebind every row. For example, after removing position 2 of
        // five words, the word that was at 3 is rebound as 2 and its listener gets the new value.
        final int currentPos = position;
        //set fav img
        holder.favImg.setImageResource(R.drawable.new_favorite_color_icon_medium);
        // Visibility is set in both branches because holders are recycled. A reused holder could
        // otherwise keep the badge of a mastered word.
        if (bean.isMaster()){
            holder.masterWordImg.setVisibility(View.VISIBLE);
        }else {
            holder.masterWordImg.setVisibility(View.GONE);
        }
        holder.masterWordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BlackCustomToast(context).show("You have mastered the word <br/>'"+bean.getName()+"'");
            }
        });
        holder.favImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWordFromMyWord(currentPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Removes the word at the given position from My Words.
     */
    private void removeWordFromMyWord(int position) {
        if (databaseAdapter == null) {
            databaseAdapter = new VocabWordsDatabaseAdapter(context);
        }

        String word = list.get(position).getName();
        // If the word is not found, nothing is removed, but the tab name update, rebind and empty
        // check below still run.
        boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);

        if (isMyWord) {
            if (databaseAdapter.deleteUserMyWord(word) != -1) {
                // remove(int) removes by index, so the position must still match the bean whose
                // name was checked above.
                list.remove(position);
                new BlackCustomToast(context).show("The word '" + word + "' \n has been removed from 'My Words'.");
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        }

        ((DictionaryAndPronunciationActivity) context).updateTabNameString();
        notifyDataSetChanged();
        // Checked after the rebind, so the empty view replaces the list as soon as the last word
        // is removed.
        if (list.size() <= 0) {
            tryNowLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }
}
