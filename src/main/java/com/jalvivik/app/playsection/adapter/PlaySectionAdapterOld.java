/*
 * Colours the options of a finished question by comparing each position with three indexes:
 * originalIndex for the correct option, and botIndex and playerIndex for the two answers. Which
 * rows get which colour also depends on whether each answer was right and whether each side
 * answered. Rows can be switched off one at a time through toggleItem, and isEnabled drives each
 * row's enabled state. The constructor also writes "0" to the "my_pos" preference, so building an
 * adapter resets that value.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.PlayWithUserFragment;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the answer options in a play quiz.
 */
public class PlaySectionAdapterOld extends BaseAdapter {

    private ArrayList<HashMap<String, String>> listItem = null;
    private boolean isBotTrue = false, typeBot = false, typeUser = false, isUserTrue = false, showOriginal = false;
    /**
     * Only toggled positions are stored; any other position reads as enabled through the default
     * of true.
     */
    private SparseBooleanArray enabledItems = new SparseBooleanArray();
    public Context context;
    /**
     * -1 matches no row, so an index left at its default colours nothing.
     */
    int selectedIndex, botIndex = -1, playerIndex = -1, originalIndex = -1;
    Animation anim = null;
    String trueAns;


    public PlaySectionAdapterOld(Context context,
                                 ArrayList<HashMap<String, String>> listItem, boolean isBotAnswered, boolean isMeAnswered, String botAnswer, String trueAnswer, PlayWithUserFragment fragment, int ansIndex, int playerAnsIndex, int botans, boolean isbotTrue, boolean typeBot, boolean typeUser, boolean isuserTrue, int originalans, boolean showOriginal) {
        this.context = context;
        this.listItem = listItem;
        this.typeBot = typeBot;
        this.showOriginal = showOriginal;
        this.typeUser = typeUser;
        // The cast requires context to be an Activity.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "my_pos", "0");
        this.botIndex = botans;
        this.playerIndex = playerAnsIndex;
        this.isBotTrue = isbotTrue;
        this.isUserTrue = isuserTrue;
        this.originalIndex = originalans;
        this.trueAns = trueAnswer;

        System.out.println("is boat true---- "+ isBotTrue);
        System.out.println("isu ser true---- "+ isUserTrue);

    }

    @Override
    public int getCount() {
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabledItems.get(position, true);
    }

    /**
     * Each call flips one position, so two calls restore it; nothing is redrawn until the list
     * refreshes.
     */
    public void toggleItem(int position) {
        boolean state = enabledItems.get(position, true);
        enabledItems.put(position, !state);
    }

    /**
     * Stores the index and asks the list to redraw every visible row.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        this.notifyDataSetChanged();
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int i, View contentView, ViewGroup parent) {
        View retval = contentView;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row on every call and ignores contentView, so colours never carry
            // over between rows.
            retval = inflater.inflate(R.layout.play_options_list_item, parent, false);

        TextView title = (TextView) retval.findViewById(R.id.playOptionItem);

        title.setTag(i);
        title.setText(Html.fromHtml(listItem.get(i).get("title")));
        title.setSelected(Boolean.parseBoolean(listItem.get(i).get("isTrue")));

        title.setTag(i);

        if (!isEnabled(i)) {
            title.setEnabled(false);
        } else {
            title.setEnabled(true);
        }

        // Both sides answered. Later assignments win when indexes coincide: with the bot right and
        // the player wrong, originalIndex 1, playerIndex 2 and botIndex 1 give row 1 green and row
        // 2 red.
        if (typeBot && typeUser) {

            // When both are right, only a row matching both indexes turns green; originalIndex is
            // not consulted.
            if (isBotTrue && isUserTrue) {
                if ((i == botIndex) && (i == playerIndex)) {
                    title.setTextColor(Color.GREEN);
                }
            } else if (isBotTrue && !isUserTrue) {
                if (i == originalIndex) {
                    title.setTextColor(Color.GREEN);
                }

                if (i == playerIndex) {
                    title.setTextColor(Color.RED);
                }

                if ((i == botIndex) && (i == playerIndex)) {
                    title.setTextColor(Color.RED);
                }
            } else if (!isBotTrue && !isUserTrue) {

                // Both wrong: the correct row goes green, then the bot and player rows red.
                if (i == originalIndex) {
                    title.setTextColor(Color.GREEN);
                }

                if (i == botIndex) {
                    title.setTextColor(Color.RED);
                }

                if (i == playerIndex) {
                    title.setTextColor(Color.RED);
                }
            } else if (!isBotTrue && isUserTrue) {

                // Only the player right: the correct row and the player's row go green and the
                // bot's row red; the player's colour is applied last when indexes coincide.
                if (i == originalIndex) {
                    title.setTextColor(Color.GREEN);
                }

                if (i == botIndex) {
                    title.setTextColor(Color.RED);
                }

                if (i == playerIndex) {
                    title.setTextColor(Color.GREEN);
                }

            }

        } else if (typeBot && !typeUser) {

            // Only the bot answered: nothing is coloured unless showOriginal is set. Then the
            // correct row is green and the bot's row green or red by isBotTrue.
            if (showOriginal) {
                if (isBotTrue) {

                    if (i == originalIndex) {
                        title.setTextColor(Color.GREEN);
                    }

                    if (i == botIndex) {
                        title.setTextColor(Color.GREEN);
                    }
                }

                if (!isBotTrue) {
                    if (i == originalIndex) {
                        title.setTextColor(Color.GREEN);
                    }

                    if (i == botIndex) {
                        title.setTextColor(Color.RED);
                    }
                }
            }
        } else {
            // Neither side or only the player answered: at most the correct row is coloured, and
            // only with showOriginal.
            if (showOriginal) {
                if (i == originalIndex) {
                    title.setTextColor(Color.GREEN);
                }
            }
        }

        return retval;
    }

    private void startAnimation(View view) {
        anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        view.startAnimation(anim);
        anim = null;
    }
}
