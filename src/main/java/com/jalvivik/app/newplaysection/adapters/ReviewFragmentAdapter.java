/*
 * Lists the answer options of one reviewed multiple-choice question. It marks the correct option
 * with a tick and, when the user picked a different option, marks that one with a cross in red.
 * Both answer and choosed_option are zero-based positions in optionList.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class ReviewFragmentAdapter extends RecyclerView.Adapter<ReviewFragmentAdapter.MyViewHolder> {
    private ArrayList<String> optionList;
    private int choosed_option;
    private int answer;
    private Context context;
    int wrongPos;

    private String question;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView optionTv;
        public ImageView idicator;

        public MyViewHolder(View convertView) {
            super(convertView);

            optionTv = (TextView) convertView.findViewById(R.id.optionTxt);
            idicator = (ImageView) convertView.findViewById(R.id.optionNo);
        }
    }


    public ReviewFragmentAdapter(Context context, String question, ArrayList<String> optionList, int choosed_option, int answer) {
        this.context = context;
        this.answer = answer;
        this.question = question;
        this.choosed_option = choosed_option;
        this.optionList = optionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_test_reviewmcq_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String optionStr = optionList.get(position);

        holder.optionTv.setText(optionStr);
        // wrongPos is -1 when the pick was right, and -1 matches no row. Example: answer=2 and
        // choosed_option=0 tick row 2 and cross row 0. A choice of 2 ticks only row 2. Any choice
        // outside 0..size-1 leaves no row red.
        if (answer == choosed_option)
            wrongPos = -1;
        else
            wrongPos = choosed_option;

        // The answer row is checked first. wrongPos never equals answer, so no row can be both
        // ticked and crossed.
        if (position == answer) {
            holder.optionTv.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_tick);
            holder.idicator.setVisibility(View.VISIBLE);

        } else if (position == wrongPos) {
            holder.optionTv.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_cross);
            holder.idicator.setVisibility(View.VISIBLE);
        } else {
            holder.optionTv.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_cross);
            holder.idicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }
}
