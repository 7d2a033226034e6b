/*
 * Shows the options of an already answered daily-quiz question for review, with no click handling.
 * The correct option is drawn in its colour with a tick, the learner's chosen wrong option in the
 * wrong-answer colour with a cross, and every other option in a dark colour with no icon.
 */
package com.jalvivik.app.dailyquiz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.QuizReviewBean;
import com.jalvivik.app.dailyquiz.bo.QuizReviewOptionBean;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class DailyQuizReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<QuizReviewOptionBean> optionList = null;
    private QuizReviewBean quizReviewBean = null;

    public DailyQuizReviewAdapter(Context context, ArrayList<QuizReviewOptionBean> optionList, QuizReviewBean quizReviewBean) {
        this.context = context;
        // The list and bean are kept as passed; binding reads them each time a row is drawn.
        this.optionList = optionList;
        this.quizReviewBean = quizReviewBean;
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

        QuizReviewOptionBean optionBean = optionList.get(position);

        MyViewHolder holder = (MyViewHolder) viewHolder;
        // Option text is parsed as HTML, so markup in it is rendered rather than shown literally.
        holder.title.setText(Html.fromHtml(optionBean.getOption()));

        // Correctness is tested first, so a correctly chosen option shows a tick, never a cross.
        if (optionList.get(position).isCorrect()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
            holder.rightWrongImg.setImageResource(R.drawable.new_icons_tick);
            holder.rightWrongImg.setVisibility(View.VISIBLE);
        } else if (optionList.get(position).getOption().trim().equals(quizReviewBean.getSelected_option().trim())) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.textwrongcolor));
            holder.rightWrongImg.setImageResource(R.drawable.new_icons_cross);
            holder.rightWrongImg.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.dark_backcolor));
            holder.rightWrongImg.setImageResource(R.drawable.new_icons_cross);
            // INVISIBLE rather than GONE keeps the icon's space, so option text stays aligned
            // across rows.
            holder.rightWrongImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }
}
