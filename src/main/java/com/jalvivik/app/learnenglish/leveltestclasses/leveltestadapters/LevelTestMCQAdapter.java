/*
 * Lists a question's options for answering and highlights the one selected row. A row click sends
 * its adapter position to the OnRecycleItemClick callback but does not change the highlight here.
 * The caller moves the highlight by passing the chosen position to refreshList, which rebinds
 * every row.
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
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;

import java.util.ArrayList;

public class LevelTestMCQAdapter extends RecyclerView.Adapter<LevelTestMCQAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<LearnQuestionOptionBean> list = null;
    /**
     * -1 means no row is highlighted; only refreshList changes it.
     */
    private int selectedPos = -1;
    private OnRecycleItemClick onRecycleItemClick;

    public LevelTestMCQAdapter(Context context, ArrayList<LearnQuestionOptionBean> mlist, OnRecycleItemClick mOnRecycleItemClick) {
        this.context = context;
        list = mlist;
        onRecycleItemClick = mOnRecycleItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_include_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LearnQuestionOptionBean optionBean = list.get(position);
        holder.title.setText(optionBean.getOptionText());
        // The tick/cross image is hidden on every row, since this adapter only shows which option
        // is selected.
        holder.rightWrongImg.setVisibility(View.GONE);
        // Both branches set colour and selected state so a recycled row does not keep the
        // highlight from its previous position.
        if (selectedPos == position) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
            holder.title.setSelected(true);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
            holder.title.setSelected(false);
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
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out, and it is passed on unchanged.
                    onRecycleItemClick.onListItemClick(getAdapterPosition());
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void refreshList(int position) {
        selectedPos = position;
        // Rebinding every row clears the old highlight and draws the new one in a single pass.
        notifyDataSetChanged();
    }
}
