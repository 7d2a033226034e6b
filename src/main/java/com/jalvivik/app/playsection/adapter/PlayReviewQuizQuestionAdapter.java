/*
 * Draws the options of one reviewed question, each taken from a map holding "title" and "isTrue"
 * strings. The row at index answer gets white text, a green background and the tick icon. When
 * choosed_option differs from answer, the row at choosed_option gets white text, a red background
 * and the cross icon. Rows whose "isTrue" reads true also get white text.
 */
package com.jalvivik.app.playsection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the options of a reviewed quiz question.
 */
public class PlayReviewQuizQuestionAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> optionList;
    private String question;
    /**
     * Zero-based positions in optionList; a value outside 0 to size-1 marks no row.
     */
    private int choosed_option, answer;
    private Context context;

    public PlayReviewQuizQuestionAdapter(Context context, String question,
                                         ArrayList<HashMap<String, String>> optionList, int choosed_option,
                                         int answer) {
        this.context = context;
        this.answer = answer;
        this.question = question;
        this.choosed_option = choosed_option;
        this.optionList = optionList;
    }

    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int i, View contentView, ViewGroup parent) {
        View retval = contentView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on every call, so icon visibility and colours start from the layout each
        // time.
        retval = inflater.inflate(R.layout.review_quiz_question_custom_list,
                parent, false);

        final TextView title = (TextView) retval
                .findViewById(R.id.ItemText);
        final ImageView result_icon = (ImageView) retval
                .findViewById(R.id.result_icon);
        // Hidden first; only the answer row and a wrong choice show it.
        result_icon.setVisibility(View.GONE);
        title.setText(Html.fromHtml(optionList.get(i).get("title")));
        optionList.get(i).get("title").trim();
        // parseBoolean yields true only for "true" in any letter case, so a missing or other value
        // leaves the row unselected.
        title.setSelected(Boolean.parseBoolean(optionList.get(i)
                .get("isTrue")));
        String OptStr = title.getText().toString();

        System.out.println("PlayReviewQuizQuestionAdapter answer---   " + OptStr);

        // Example: answer 2 and choosed_option 0 mark row 2 green with a tick and row 0 red with a
        // cross; with choosed_option 2 only row 2 is marked.
        if (i == answer) {
            title.setTextColor(Color.WHITE);
            result_icon.setBackgroundResource(R.drawable.right_green);
            result_icon.setVisibility(View.VISIBLE);
            title.setBackgroundResource(R.drawable.option_type_1_green);
        }

        if (choosed_option != answer) {
            if (choosed_option == i) {
                title.setTextColor(Color.WHITE);
                result_icon.setBackgroundResource(R.drawable.cross_red);
                result_icon.setVisibility(View.VISIBLE);
                title.setBackgroundResource(R.drawable.red_option);
            }
        }

        // The same params object is set back in every branch below, so the layout itself is
        // unchanged.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) title
                .getLayoutParams();
        title.setLayoutParams(llp);

        if (Boolean.parseBoolean(optionList.get(i).get("isTrue"))) {

            title.setTextColor(Color.WHITE);
            title.setLayoutParams(llp);
        } else {
            title.setLayoutParams(llp);
        }
        return retval;
    }
}
