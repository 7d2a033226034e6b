/*
 * Shows the answer options of a daily-quiz question as RecyclerView rows and reports a tapped
 * row's position to an OnRecycleItemClick listener. The caller decides what a tap means and calls
 * refreshList to mark the chosen row in bold with a selected border. Binding also has a second
 * branch, taken when rightPos is not -1, that colours the row at rightPos with a tick and styles
 * every other row plainly.
 */
package com.jalvivik.app.dailyquiz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.QuestionBeans;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;

import java.util.ArrayList;

public class DailyQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<QuestionBeans> list = null;
    private OnRecycleItemClick onRecycleItemClick;
    /**
     * -1 means unset for both; while rightPos is -1, rows are drawn by selectedPos.
     */
    private int rightPos = -1;
    private int selectedPos = -1;

    public DailyQuizAdapter(Context context, ArrayList<QuestionBeans> mlist, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        list = mlist;
        onRecycleItemClick = mOnRecycleItemClick;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        RelativeLayout mainLayout;
        ImageView rightWrongImg;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.optionTxt);
            mainLayout = (RelativeLayout) view.findViewById(R.id.relative_option);
            rightWrongImg = (ImageView) view.findViewById(R.id.optionNo);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed as is; getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) while the row has no current position.
                    onRecycleItemClick.onListItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_include_adapter, parent, false);

        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        QuestionBeans optionBean = list.get(position);

        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The option's text comes from the bean's question field.
        holder.title.setText(optionBean.question);

        // Each branch sets colour, typeface and background, because recycled holders would
        // otherwise keep another row's styling.
        if (rightPos != -1) {
            holder.rightWrongImg.setVisibility(View.VISIBLE);
            if (rightPos == position) {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
                holder.rightWrongImg.setImageResource(R.drawable.new_icons_tick);
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
                holder.rightWrongImg.setImageResource(R.drawable.new_icons_cross);
                // Other rows get the cross image but stay hidden, so only the row at rightPos
                // shows an icon.
                holder.rightWrongImg.setVisibility(View.INVISIBLE);
            }

            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.mainLayout.setBackgroundResource(R.drawable.options_border);
        } else {
            holder.rightWrongImg.setVisibility(View.INVISIBLE);
            if (selectedPos == position) {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
                holder.title.setTypeface(null, Typeface.BOLD);
                holder.mainLayout.setBackgroundResource(R.drawable.selected_option_border);
                holder.title.setSelected(true);
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
                holder.title.setTypeface(null, Typeface.NORMAL);
                holder.mainLayout.setBackgroundResource(R.drawable.options_border);
                holder.title.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds every row rather than one, so the previous selection returns to normal styling;
     * choosing 2 after 0 redraws 0 plain and 2 bold.
     */
    public void refreshList(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }
}
