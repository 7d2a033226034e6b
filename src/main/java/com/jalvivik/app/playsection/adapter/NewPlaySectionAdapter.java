/*
 * Shows one row per quiz option and renders its text as HTML. Once the isClicked flag from the
 * constructor is set, an option whose isCorrect is 0 gets white text on the incorrect background,
 * and one whose isCorrect is 1 gets white text on the selected background. Other values, and every
 * row while isClicked is false, keep the layout's look.
 */
package com.jalvivik.app.playsection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;

import java.util.ArrayList;

public class NewPlaySectionAdapter extends BaseAdapter {
    Context context;
    ArrayList<PlayQuizBeans> OptionList;
    int rightAnswerIndex, userClickIndex, botClickIndex;
    boolean isClicked;

    public NewPlaySectionAdapter(Context ctx, ArrayList<PlayQuizBeans> optionlist, int rightindex, boolean clicklistener, int userclickIndex) {
        OptionList = optionlist;
        context = ctx;
        rightAnswerIndex = rightindex;
        isClicked = clicklistener;
        userClickIndex = userclickIndex;
    }

    @Override
    public int getCount() {
        return OptionList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the option bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup parent) {
        View retval = contentView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so no styling carries over from a recycled view.
        retval = inflater.inflate(R.layout.play_options_list_item, parent, false);
        final TextView title = (TextView) retval.findViewById(R.id.playOptionItem);
        title.setTag(i);
        title.setText(Html.fromHtml(OptionList.get(i).option));
        // Example: with isClicked true, options whose isCorrect values are 1, 0 and 2 come out as
        // selected, incorrect and unchanged rows.
        if(isClicked)
        {
            if(OptionList.get(i).isCorrect==0)
            {
                    title.setTextColor(Color.WHITE);
                    title.setBackgroundResource(R.drawable.option_incorrect_background);
            }
            else if(OptionList.get(i).isCorrect==1)
            {
                title.setTextColor(Color.WHITE);
                title.setBackgroundResource(R.drawable.mcq_option_selected);
            }

        }

        return retval;
    }

}
