/*
 * Binds answer options during a match against an opponent and reacts to taps. Colouring before a
 * tap happens only while the "is_opponent_online" preference reads "1". It then depends on whether
 * the player and the bot have answered, comparing titles with the bot's answer string and with the
 * static answerStr and yourAnswer held by PlayWithUserFragment. A tap passes the position to
 * fragment.isSelectOption and colours that row green if its title equals answerStr, red otherwise.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.PlayWithUserFragment;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the answer options in a play quiz.
 */
public class PlaySectionAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> listItem = null;
    private boolean isAnswerBot, isMeAnswered;
    private String answer;
    public Context context;
    private Typeface typeface;
    private PlayWithUserFragment fragment;
    private int botAnsIndex;


    public PlaySectionAdapter(Context context,
                              ArrayList<HashMap<String, String>> listItem, boolean isBotAnswered, boolean isMeAnswered, String botAnswer, String trueAnswer, PlayWithUserFragment fragment, int ansIndex) {
        this.context = context;
        this.listItem = listItem;
        // The cast requires the application context to be MyApplication, which supplies the shared
        // typeface for every row.
        MyApplication app = (MyApplication) context.getApplicationContext();
        typeface = app.getTypeface();
        this.fragment = fragment;
        isAnswerBot = isBotAnswered;
        this.answer = botAnswer;
        this.botAnsIndex = ansIndex;
        this.isMeAnswered = isMeAnswered;

        System.out.println("answer answer is--------  " + answer);

    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int i, View contentView, ViewGroup parent) {
        View retval = contentView;

        // Inflates only when no recycled view is passed in, so a reused row comes back with its
        // earlier text colour unless a branch below sets one.
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            retval = inflater.inflate(R.layout.play_options_list_item, parent, false);
        }

        final TextView title = (TextView) retval.findViewById(R.id.playOptionItem);
        title.setTypeface(typeface);
        title.setTag(i);
        title.setText(Html.fromHtml(listItem.get(i).get("title")));
        title.setSelected(Boolean.parseBoolean(listItem.get(i).get("isTrue")));

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) title
                .getLayoutParams();
        title.setTag(i);
        // The cast requires context to be an Activity.
        if (SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "is_opponent_online").equals("1")) {
            // Both answered: the row equal to the bot answer goes green and the others red. If
            // both the bot's answer and the player's answer differ from answerStr, the answerStr
            // row is turned green. Example: options A, B, C with bot "A", answerStr "B" and
            // yourAnswer "C" end as A green, B green and C red.
            if (isMeAnswered && isAnswerBot) {

                if (listItem.get(i).get("title").equals(answer)) {

                    title.setTextColor(Color.GREEN);
                }

                if (!listItem.get(i).get("title").equals(answer)) {

                    title.setTextColor(Color.RED);
                }

                if (!answer.equals(PlayWithUserFragment.answerStr) && !PlayWithUserFragment.answerStr.equals(PlayWithUserFragment.yourAnswer)) {

                    if (title.getText().toString().equals(PlayWithUserFragment.answerStr)) {

                        title.setTextColor(Color.GREEN);
                    }
                }

            } else if (!isMeAnswered && isAnswerBot) {

                // The flag is cleared on the first row drawn in this state, so later getView calls
                // skip this branch and only that first row can turn red.
                isAnswerBot = false;
                if (!listItem.get(i).get("title").equals(answer)) {

                    title.setTextColor(Color.RED);
                }
            }
        }

        retval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag holds the same position as i.
                int ind = (Integer) title.getTag();
                fragment.isSelectOption(i);

                if (PlayWithUserFragment.answerStr.equals(listItem.get(ind).get("title"))) {
                    title.setTextColor(Color.GREEN);
                } else {
                    title.setTextColor(Color.RED);
                }
            }
        });

        return retval;

    }

    public void setTexttColor(int pos) {

        if (PlayWithUserFragment.answerStr.equals(listItem.get(pos).get("title"))) {
        }
    }

}
