/*
 * Shows quiz options as clickable rows whose text colour follows each option's isCorrect value: 0
 * and 1 each get their own fixed colour, and any other value gets a neutral one. A tap on a row
 * goes to the RecyclerTouch callback along with the row's adapter position. The option list is
 * kept by reference, so changes made to it appear only after the adapter is notified.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.newplaysection.Interfaces.RecyclerTouch;

import java.util.ArrayList;

public class UserPlayAdapter extends RecyclerView.Adapter<UserPlayAdapter.MyViewHolder> {
    ArrayList<PlayQuizBeans> optionList;
    private RecyclerTouch recyclerTouch;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView optionTv;
        public LinearLayout mainLay;

        public MyViewHolder(View view) {
            super(view);
            optionTv = (TextView) view.findViewById(R.id.option_txt);
            mainLay = (LinearLayout) view.findViewById(R.id.main_lay);
            // The listener is attached once, when the holder is created, not on each bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so a recycled holder reports the
                    // row it shows now. It returns RecyclerView.NO_POSITION (-1) if the item has
                    // been removed and layout has not yet run.
                    recyclerTouch.onRecyclerItemClick(view, getAdapterPosition());
                }
            });
        }
    }


    public UserPlayAdapter(ArrayList<PlayQuizBeans> optionList, RecyclerTouch recyclerTouch, Context context) {
        this.optionList = optionList;
        this.recyclerTouch = recyclerTouch;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userplay_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.optionTv.setText(optionList.get(position).getOption());
        int icCorrect = optionList.get(position).getIsCorrect();

        // Every bind sets a colour, with the final else as the default, so a recycled row never
        // keeps the colour of an option it showed before. Example: isCorrect 1 uses the second
        // colour, and 2 or -1 fall to the last one.
        if (icCorrect == 0)
            holder.optionTv.setTextColor(Color.parseColor("#de5145"));
        else if (icCorrect == 1)
            holder.optionTv.setTextColor(Color.parseColor("#00ac4c"));
        else
            holder.optionTv.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }


}
