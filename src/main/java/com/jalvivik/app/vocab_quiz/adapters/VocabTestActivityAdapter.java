/*
 * Lists the answer options of a vocabulary test question and colours each one by whether it was
 * chosen correctly, with a tick or a cross beside it. Row taps are passed, with the row view and
 * position, to a RecyclerTouch callback, which decides what a choice means. This adapter only
 * draws the state stored in each VocabOptionsBean.
 */
package com.jalvivik.app.vocab_quiz.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;
import com.jalvivik.app.vocab.beans.VocabOptionsBean;

import java.util.ArrayList;

public class VocabTestActivityAdapter extends RecyclerView.Adapter<VocabTestActivityAdapter.MyViewHolder> {

    ArrayList<VocabOptionsBean> optionBeanList;
    Context context;
    RecyclerTouch recyclerTouch;

    public VocabTestActivityAdapter(Context context, ArrayList<VocabOptionsBean> optionBeanList, RecyclerTouch recyclerTouch, int choosed_option) {
        this.optionBeanList = optionBeanList;
        this.context = context;
        this.recyclerTouch = recyclerTouch;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vocab_text_adapter, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VocabOptionsBean options = optionBeanList.get(position);
        holder.title.setText(options.getOption());

        // A value of 0 marks a wrong choice (red text and a visible cross), and 1 marks a correct
        // one (leapColor text and a tick). Any other value, such as an option not yet judged, gets
        // the neutral colour and a hidden indicator.
        int isCorerct = options.getIsChoosedOptCorrect();
        if (isCorerct == 0) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_cross);
            holder.idicator.setVisibility(View.VISIBLE);
        } else if (isCorerct == 1) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_tick);
            holder.idicator.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
            holder.idicator.setBackgroundResource(R.drawable.new_icons_cross);
            // INVISIBLE, unlike GONE, keeps the indicator's space, so this option's text stays
            // aligned with rows that show an icon.
            holder.idicator.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return optionBeanList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView idicator;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.optionTxt);
            // The tick or cross is set as this view's background, not its image source.
            idicator = (ImageView) view.findViewById(R.id.optionNo);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position may be RecyclerView.NO_POSITION during layout changes, so the
                    // receiver has to handle it.
                    recyclerTouch.onRecyclerItemClick(view,getAdapterPosition());

                }
            });
        }
    }


}
