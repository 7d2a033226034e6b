/*
 * Builds one review page per LevelTestReviewBean for a ViewPager, choosing the page section from
 * the bean's question type. Multiple-choice pages list their options in a RecyclerView through
 * LevelTestOptionAdapter, which marks the correct and wrong picks. Tile pages show the right
 * answer, and any wrong answer, as rows of word tiles that createTiles wraps against a width
 * limit. The constructor sets that limit from the display once, so it is in place before any page
 * is built. Each page view is added to the pager's container directly and serves as its own key
 * object.
 */
package com.jalvivik.app.learnenglish.leveltestclasses.leveltestadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestReviewBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class LevelReviewPagerAdapter extends PagerAdapter {
    private Context activity;
    private ArrayList<LevelTestReviewBean> arrayAnswerreview1;
    private Typeface typeface;
    private int column = 0;
    /**
     * Row width limit for createTiles, in pixels; the constructor replaces the 240 default with
     * the display width minus 100.
     */
    private float currentDeviceWidth = 240f;
    private TextView text;
    private int displayWidth;
    private int required_height;

    public LevelReviewPagerAdapter(Activity acitvity1, ArrayList<LevelTestReviewBean> arrayAnswerReview) {
        activity = acitvity1;
        arrayAnswerreview1 = arrayAnswerReview;
        // Assumes the application context is MyApplication; the one typeface it returns is reused
        // on every page.
        MyApplication application = (MyApplication) activity.getApplicationContext();
        typeface = application.getTypeface();
        // getDeviceWidth casts the context back to Activity, which holds here because the
        // constructor only accepts an Activity.
        getDeviceWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, because the page is added to the container explicitly once
        // it is filled.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.review_answerlist_item, collection, false);
        // An exception while filling the page is printed and swallowed, so a partly filled layout
        // is still added and returned.
        try {
            ViewHolder holder = new ViewHolder();
            LevelTestReviewBean bean = arrayAnswerreview1.get(position);
            // Type "1" fills the multiple-choice section and "2" the tile section; any other value
            // fills neither, and a null type throws into the catch below.
            if (bean.getQtype().equals("1")) {
                holder.viewMCQ = layout.findViewById(R.id.layoutq_one);
                holder.viewMCQ.setVisibility(View.VISIBLE);
                holder.questionNoLeftMCQ = layout.findViewById(R.id.questionNoLeftMCQ);
                holder.questionNoRightMCQ = layout.findViewById(R.id.questionNoRightMCQ);
                holder.recyclerView = layout.findViewById(R.id.option_recycler);

                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                holder.recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager;
                mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
                holder.recyclerView.setLayoutManager(mLayoutManager);
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
                holder.questionMCQ = layout.findViewById(R.id.review_questionMCQ);
                holder.questionNoLeftMCQ.setTypeface(typeface);
                holder.questionNoRightMCQ.setTypeface(typeface);
                // Both number labels get the same text; the reading direction below decides which
                // one is visible.
                String questionNumber = "Q" + arrayAnswerreview1.get(position).getQues_count();
                holder.questionNoLeftMCQ.setText(questionNumber);
                holder.questionNoRightMCQ.setText(questionNumber);
                holder.questionMCQ.setTypeface(typeface);
                // For left-to-right questions the number sits on the left and the text is aligned
                // to START; otherwise only the right-hand number is shown.
                boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
                if (isLTR) {
                    holder.questionNoRightMCQ.setVisibility(View.GONE);
                    holder.questionNoLeftMCQ.setVisibility(View.VISIBLE);
                    holder.questionMCQ.setGravity(GravityCompat.START);
                    // U+202A is the Unicode left-to-right embedding mark; putting it first keeps
                    // the appended question laid out left to right even when it begins with
                    // neutral characters.
                    holder.questionMCQ.setText("\u202A");
                    holder.questionMCQ.append(bean.getQuestion());
                } else {
                    holder.questionNoRightMCQ.setVisibility(View.VISIBLE);
                    holder.questionNoLeftMCQ.setVisibility(View.GONE);
                    holder.questionMCQ.append(bean.getQuestion());
                }
                // The bean's correct and wrong positions are option indices, used by
                // LevelTestOptionAdapter to choose which rows get the tick and the cross.
                holder.recyclerView.setAdapter(new LevelTestOptionAdapter(activity, bean.getOptList(), bean.getCorrectpos(), bean.getWrongpos()));

            } else if (bean.getQtype().equals("2")) {
                holder.Qview3 = layout.findViewById(R.id.layoutq_3);
                holder.Qview3.setVisibility(View.VISIBLE);
                holder.questionNoRightGrid = layout.findViewById(R.id.questionNoRightGrid);
                holder.questionNoLeftGrid = layout.findViewById(R.id.questionNoLeftGrid);
                String questionNumber = "Q" + arrayAnswerreview1.get(position).getQues_count();
                holder.questionNoRightGrid.setText(questionNumber);
                holder.questionNoLeftGrid.setText(questionNumber);
                holder.questionTV3 = layout.findViewById(R.id.questionTV3);
                holder.questionTV3.setTypeface(typeface);
                boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
                if (isLTR) {
                    holder.questionNoRightGrid.setVisibility(View.GONE);
                    holder.questionNoLeftGrid.setVisibility(View.VISIBLE);
                    holder.questionTV3.setGravity(GravityCompat.START);
                    holder.questionTV3.setText("\u202A");
                    holder.questionTV3.append(bean.getQuestion());
                } else {
                    holder.questionNoRightGrid.setVisibility(View.VISIBLE);
                    holder.questionNoLeftGrid.setVisibility(View.GONE);
                    holder.questionTV3.append(bean.getQuestion());
                }
                // The right-answer tiles are shown on every type "2" page, and the wrong-answer
                // rows only when a wrong answer is present.
                holder.tilesWrong = layout.findViewById(R.id.tilesGridWrong);
                holder.tilesRight = layout.findViewById(R.id.tilesGridRight);
                holder.tilesRight.setVisibility(View.VISIBLE);
                // The answer is split on single spaces, and a trailing comma, question mark or
                // full stop becomes its own tile, e.g. "Is it yours?" gives "Is", "it", "yours",
                // "?". Only the final mark is taken off, so inner marks stay in the word.
                String[] rightTiles = bean.getAnswer().split(" ");
                ArrayList<String> rightTilesNew = new ArrayList<>();
                for (String rightTile : rightTiles) {
                    if (rightTile.endsWith(",") || rightTile.endsWith("?") || rightTile.endsWith(".")) {
                        String head = rightTile.substring(0, rightTile.length() - 1);
                        // A token that is only the mark, such as "?", gives a single tile because
                        // the empty head is skipped.
                        if (!head.isEmpty()) rightTilesNew.add(head);
                        rightTilesNew.add("" + rightTile.charAt(rightTile.length() - 1));
                    } else {
                        rightTilesNew.add(rightTile);
                    }
                }
                createTiles(holder.tilesRight, rightTilesNew, false);
                if (bean.getWronganswer() != null) {
                    holder.tilesWrong.setVisibility(View.VISIBLE);
                    // The wrong answer is split on spaces only, so its punctuation stays attached
                    // to the words.
                    String[] tilewrong = bean.getWronganswer().split(" ");
                    ArrayList<String> tiles = new ArrayList<>();
                    Collections.addAll(tiles, tilewrong);
                    createTiles(holder.tilesWrong, tiles, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page is returned as its own key; isViewFromObject compares by identity and
        // destroyItem removes this same view.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return arrayAnswerreview1.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }

    /**
     * For example, a 1080 px wide display gives a row limit of 980 px.
     */
    private void getDeviceWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        currentDeviceWidth = displayMetrics.widthPixels - 100;
    }

    /**
     * Lays tiles out left to right in horizontal rows and starts a new row once the running width
     * reaches the limit. isWrongAnswer gives the wrong-answer background. Existing rows are
     * cleared first, so calling this again does not stack rows.
     */
    private void createTiles(LinearLayout parentLayout, ArrayList<String> tiles, boolean isWrongAnswer) {
        parentLayout.removeAllViews();
        parentLayout.invalidate();
        // The first row is added before the loop so early tiles have a place; an empty tile list
        // leaves just this empty row.
        LinearLayout childLayout = getNewTilesLayout();
        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);
        float currentWidthOccupied = 0f;
        Paint mPaint = new Paint();
        mPaint.setTextSize(activity.getResources().getDimension(R.dimen.jumble_word_text_size));
        for (String tile : tiles) {
            TextView textView = new TextView(activity);
            textView.setLayoutParams(parms);
            textView.setSingleLine();
            float txtSize = activity.getResources().getDimension(R.dimen.jumble_word_text_size);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            if (isWrongAnswer) {
                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_wrong_answer);
            } else {
                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_answer);
            }
            textView.setTextColor(ContextCompat.getColor(activity, R.color.White));
            textView.setText(tile);
            //noinspection RedundantCast
            int width = (int) textView.getPaint().measureText(tile, 0, tile.length());
            // Each tile counts as its text width plus 60 px. With a 980 px limit and texts 300 px
            // wide, tiles count 360: the running total goes 360 and 720, then 1080 reaches the
            // limit, so the third tile opens a new row.
            width = width + 60;
            currentWidthOccupied = currentWidthOccupied + width;
            // A tile wider than the limit by itself is not split; it goes into a new row of its
            // own.
            if (currentWidthOccupied < currentDeviceWidth) {
                childLayout.addView(textView);
            } else {
                // The running width restarts at the width of the tile that opens the new row.
                currentWidthOccupied = width;
                childLayout = getNewTilesLayout();
                childLayout.addView(textView);
                parentLayout.addView(childLayout);
            }
        }
    }

    /**
     * Each row is a horizontal LinearLayout that fills the parent's width and wraps its height.
     */
    private LinearLayout getNewTilesLayout() {
        LinearLayout childLayout = new LinearLayout(activity);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayout.setLayoutParams(parms);
        childLayout.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return childLayout;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    class ViewHolder {
        private LinearLayout viewMCQ, Qview3;
        private TextView questionNoLeftMCQ, questionNoRightMCQ, questionMCQ, questionNoRightGrid, questionNoLeftGrid, questionTV3;
        private RecyclerView recyclerView;
        private LinearLayout tilesWrong, tilesRight;
    }

}
