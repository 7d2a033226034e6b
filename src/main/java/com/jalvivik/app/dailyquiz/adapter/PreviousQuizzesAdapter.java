/*
 * Lists previous daily quizzes as RecyclerView rows showing each quiz's title and date. A tap
 * passes the row's adapter position to the OnRecycleItemClick listener, which looks the quiz up
 * itself.
 */
package com.jalvivik.app.dailyquiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;

import java.util.ArrayList;

public class PreviousQuizzesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PrevQuizBean> list = null;
    private OnRecycleItemClick onRecycleItemClick;

    public PreviousQuizzesAdapter(Context context, ArrayList<PrevQuizBean> mlist, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        // The caller's list is stored by reference, so the row count and bound rows reflect later
        // changes the caller makes to it.
        list = mlist;
        onRecycleItemClick = mOnRecycleItemClick;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, dateTxtView;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.prevQuizAdapterTitle);
            dateTxtView = (TextView) view.findViewById(R.id.prevQuizAdapterDate);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported, so the caller must index the same list it
                    // gave this adapter.
                    onRecycleItemClick.onListItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_daily_previous_quiz, parent, false);

        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PrevQuizBean prevQuizBean = list.get(position);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.title.setText(prevQuizBean.title);
        // The date text is shown exactly as stored in the bean, with no formatting here.
        holder.dateTxtView.setText(prevQuizBean.date);
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, so an empty list shows no rows.
        return list.size();
    }
}
