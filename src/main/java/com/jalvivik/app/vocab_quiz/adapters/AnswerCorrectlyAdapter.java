/*
 * Shows vocabulary words as rows, each with a mastered badge and a My Words heart, and lets the
 * user add or remove a word from My Words by tapping the heart. The hosting fragment supplies the
 * list and an OnRecycleItemClick callback. A tap on the row goes back to that callback by
 * position, while a tap on the heart is handled here against VocabWordsDatabaseAdapter. After each
 * database change the bean is updated in place, so the next bind draws the new icon.
 */
package com.jalvivik.app.vocab_quiz.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.BlackCustomToast;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab_quiz.beans.AnswerCorrectlyBeans;

import java.util.ArrayList;

public class AnswerCorrectlyAdapter extends RecyclerView.Adapter<AnswerCorrectlyAdapter.MyViewHolder> {

    /**
     * This is the same list object the caller passed in, so the caller and this adapter index the
     * same rows.
     */
    private ArrayList<AnswerCorrectlyBeans> list = null;
    private Context context;
    /**
     * Created in the constructor; addWordToMyWord creates it again if it is null.
     */
    private VocabWordsDatabaseAdapter databaseAdapter = null;
    private OnRecycleItemClick onRecycleItemClick;

    public AnswerCorrectlyAdapter(Context context, ArrayList<AnswerCorrectlyBeans> mlist, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        this.list = mlist;
        this.onRecycleItemClick = mOnRecycleItemClick;
        databaseAdapter = new VocabWordsDatabaseAdapter(context);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView favImg;
        ImageView masterWordImg;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.dictionary_adapter_name);
            favImg = (ImageView) view.findViewById(R.id.dictionary_adapter_Favorite);
            masterWordImg = (ImageView) view.findViewById(R.id.masterWordImg);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the row is
                    // being removed or rebound, so the callback must check for it.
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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Copied to a final local so the heart's click listener can capture the position as it was
        // at bind time.
        final int currentPos = position;
        final AnswerCorrectlyBeans beans = list.get(position);
        holder.title.setText(beans.getWord());
        // Three or more successful attempts mark the word as mastered: with 2 the badge is GONE,
        // with 3 it is shown.
        if (beans.getAttamptSuccess() >= 3) {
            holder.masterWordImg.setVisibility(View.VISIBLE);
        } else {
            holder.masterWordImg.setVisibility(View.GONE);
        }
        // A value of 1 means the word is in My Words and gets the filled heart; any other value
        // gets the outline heart.
        if (beans.getIsMyWord() == 1) {
            holder.favImg.setImageResource(R.drawable.new_favorite_color_icon_medium);
        } else {
            holder.favImg.setImageResource(R.drawable.new_favorite_icon_medium);
        }

        holder.favImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addWordToMyWord(currentPos);
            }
        });

        holder.masterWordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new BlackCustomToast(context).show("You have mastered the word <br/>'" + beans.getWord() + "'");
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties and refills the list given to the constructor in place, so the caller's list changes
     * too, then redraws every row.
     */
    public void refreshAdapter(ArrayList<AnswerCorrectlyBeans> updatedList) {
        list.clear();
        list.addAll(updatedList);
        this.notifyDataSetChanged();
    }


    /**
     * Reads the word's current My Words state from the database rather than from the bean flag,
     * then deletes or inserts the word. A result of -1 from either call is treated as failure and
     * shows an error toast.
     */
    private void addWordToMyWord(int position) {
        if (databaseAdapter == null) {
            databaseAdapter = new VocabWordsDatabaseAdapter(context);
        }
        String word = list.get(position).getWord();
        boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);

        if (isMyWord) {
            if (databaseAdapter.deleteUserMyWord(word) != -1) {
                // Keeping the bean in step with the database lets the next bind show the right
                // heart without a reload.
                list.get(position).setIsMyWord(0);
                new BlackCustomToast(context).show("The word '" + word + "' \n has been removed from 'My Words'.");
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        } else {
            if (databaseAdapter.insertWordinMyWord(list.get(position).getWordId(), list.get(position).getWord()) != -1) {
                new BlackCustomToast(context).show("The word '" + word + "' \n has been added to 'My Words' successfully.");
                list.get(position).setIsMyWord(1);
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        }
        // Rebinds all rows so the heart reflects the new flag; after a failure this still runs,
        // but nothing has changed.
        this.notifyDataSetChanged();
    }

}
