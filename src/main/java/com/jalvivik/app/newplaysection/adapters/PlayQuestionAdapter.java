/*
 * Reuses NewTopicAdapter's holder type but always reports zero items, so a RecyclerView never asks
 * it to create or bind a row.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PlayQuestionAdapter extends RecyclerView.Adapter<NewTopicAdapter.MyViewHolder> {

    /**
     * This constructor is package-private and ignores the context it is given.
     */
    PlayQuestionAdapter(Context context){

    }

    @Override
    public NewTopicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(NewTopicAdapter.MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
