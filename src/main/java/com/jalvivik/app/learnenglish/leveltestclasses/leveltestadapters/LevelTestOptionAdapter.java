/*
 * Shows a reviewed question's options read-only, colouring the option at the correct position with
 * a tick and the one at the wrong position with a cross. LevelReviewPagerAdapter creates it for
 * multiple-choice review pages, and it registers no click handling.
 */
package com.jalvivik.app.learnenglish.leveltestclasses.leveltestadapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

class LevelTestOptionAdapter extends RecyclerView.Adapter<LevelTestOptionAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<LearnQuestionOptionBean> list = null;
    /**
     * Indices into list; a value that matches no row, such as -1, marks nothing.
     */
    private int correctPos, wrongPos;

    LevelTestOptionAdapter(Context context, ArrayList<LearnQuestionOptionBean> mlist, int cpos, int wpos) {
        this.context = context;
        list = mlist;
        correctPos = cpos;
        wrongPos = wpos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_test_reviewmcq_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LearnQuestionOptionBean optionBean = list.get(position);
        holder.title.setText(optionBean.getOptionText());
        // The correct position is checked first, so if both indices are equal that row gets the
        // tick, not the cross.
        if (position == correctPos) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
            holder.rightWrongImg.setBackgroundResource(R.drawable.new_icons_tick);
            holder.rightWrongImg.setVisibility(View.VISIBLE);
        } else if (position == wrongPos) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.rightWrongImg.setBackgroundResource(R.drawable.new_icons_cross);
            holder.rightWrongImg.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
            // The image is hidden in the plain case so a recycled row does not keep a tick or
            // cross from its earlier binding.
            holder.rightWrongImg.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView rightWrongImg;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.optionTxt);
            rightWrongImg = view.findViewById(R.id.optionNo);
        }
    }

}
