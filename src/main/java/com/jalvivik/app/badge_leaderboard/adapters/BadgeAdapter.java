/*
 * Binds groups of badges to RecyclerView rows, one row per group, and shows a single badge from
 * each group. The constructor sorts the groups once. Each bind then picks a badge with
 * checkBadgeEnable, derives a progress value with checkUserProgress, and uses that value to choose
 * the enabled or disabled image and styling. A group where no badge stops the scan is shown
 * through its last badge with a "Done!" description. Every group must hold at least one badge,
 * because both the sort and that fallback index read from it.
 */
package com.jalvivik.app.badge_leaderboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgeFragmentBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Help to show badges on activity
 *
 */
public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.MyViewHolder> {

    private Context context;
    /**
     * The outer list holds one entry per row. Each inner list is scanned in order, and a badge can
     * borrow progress from the entry just before it.
     */
    private ArrayList<ArrayList<BadgeFragmentBean>> badgebeanlist;
    private ImageLoader imageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView badgeName, diamodCount, badgeDescription;
        ImageView badgeImage;
        LinearLayout badge_lin;
        SeekBar SeekBar;

        public MyViewHolder(View convertView) {
            super(convertView);
            badge_lin = (LinearLayout) convertView.findViewById(R.id.badge_lin);
            badgeName = (TextView) convertView.findViewById(R.id.badgeName);
            badgeDescription = (TextView) convertView.findViewById(R.id.badge_intro);
            diamodCount = (TextView) convertView.findViewById(R.id.diamondTV);
            badgeImage = (ImageView) convertView.findViewById(R.id.badgeImage);
            SeekBar = (SeekBar) convertView.findViewById(R.id.profileSeekBar);
        }
    }


    /**
     * The given list is sorted in place, so the caller's list is reordered as well.
     */
    public BadgeAdapter(Context context, ArrayList<ArrayList<BadgeFragmentBean>> badgebeanlist) {
        this.badgebeanlist = badgebeanlist;
        this.context = context;
        imageLoader = new ImageLoader(context);
        // Sort badge groups by the achieved state of their first badge, descending
        Collections.sort(badgebeanlist, new Comparator<List<BadgeFragmentBean>>() {
            @Override
            public int compare(List<BadgeFragmentBean> o1, List<BadgeFragmentBean> o2) {
                // The arguments are swapped, so groups whose first badge has a higher achieved
                // value come first. For example, values 0, 2, 1 end up as 2, 1, 0. A null achieved
                // value or an empty group throws here.
                return ( o2.get(0).getAcheived().compareTo(o1.get(0).getAcheived()));

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.badges_custom_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        boolean allComplete = false;
        ArrayList<BadgeFragmentBean> badgemasterdata = badgebeanlist.get(position);

        // Example: achieved values 1, 1, 0 give index 2. Values 1, 1, 1 give -1, so the last badge
        // (index 2) is shown and allComplete is set.
        int posToShow = checkBadgeEnable(badgemasterdata);
        if (posToShow == -1) {
            allComplete = true;
            posToShow = badgemasterdata.size() - 1;
        }
        // Numbers below are turned into strings before setText, because setText(int) treats an int
        // as a string resource ID.
        BadgeFragmentBean bean = badgemasterdata.get(posToShow);
        // Set Name
        holder.badgeName.setText(bean.getBadgeName() + "");

        // Set Diamond
        holder.diamodCount.setText(bean.getDiamond() + "");

        // Set Badge Progress
        holder.SeekBar.setMax(bean.getProgress());
        // The bar's maximum is the badge's target from getProgress. This derived value may come
        // from the previous badge instead of this one.
        int userPrgress = checkUserProgress(badgemasterdata, posToShow);


        // For these root IDs the bar ignores user progress. It is full when the group is complete,
        // and otherwise shows 1 for badge ID 2 and 0 for any other badge.
        if (bean.getBadgeRootID() == 1 || bean.getBadgeRootID() == Constants.QUIZ_QUIST || bean.getBadgeRootID() == 21) {
            if (allComplete) {
                holder.SeekBar.setProgress(bean.getProgress());
            } else {
                if (bean.getBadgeID() == 2) {
                    holder.SeekBar.setProgress(1);
                } else {
                    holder.SeekBar.setProgress(0);
                }
            }
        } else {
            // When the derived value equals the target, the badge's own user progress is shown
            // instead. Example: with target 10, own progress 0 and a previous badge at 10, the
            // derived value is 10, so the bar shows 0. With own progress 4, the bar shows 4.
            if (userPrgress == bean.getProgress()) {
                holder.SeekBar.setProgress(bean.getUserProgress());
            } else {
                holder.SeekBar.setProgress(userPrgress);
            }
        }


        String urluser = WebServiceDetails.Global_Image_URL ;
        // The derived value, not the bar's value, picks the style: zero or less gets the disabled
        // image and greyed row, anything higher gets the enabled one. Both branches set every
        // property because RecyclerView reuses holders, and a skipped setter would keep the
        // previous row's look.
        if (userPrgress <= 0) {
            urluser+=bean.getImage_disable();
            imageLoader.DisplayImage(urluser, holder.badgeImage, R.drawable.default_badge_icon);
            holder.badgeDescription.setTextColor(Color.parseColor("#7989a3"));
            holder.badgeName.setTextColor(Color.parseColor("#7989a3"));
            holder.diamodCount.setVisibility(View.INVISIBLE);
            holder.badge_lin.setBackgroundResource(R.drawable.badge_deselct_circle);
            holder.SeekBar.setEnabled(false);
        } else {
            urluser+=bean.getImage_enable();
            imageLoader.DisplayImage(urluser, holder.badgeImage, R.drawable.default_badge_icon);
            holder.badgeDescription.setTextColor(Color.parseColor("#4d4d4f"));
            holder.badgeName.setTextColor(Color.parseColor("#3f3e73"));
            holder.diamodCount.setVisibility(View.VISIBLE);
            holder.badge_lin.setBackgroundResource(R.drawable.badge_select_circle);
            holder.SeekBar.setEnabled(true);
        }

        //set Badge Description
        if (allComplete) {
            // This block runs after the style block above, so the description color set here is
            // the one that stays.
            holder.badgeDescription.setTextSize(18);
            holder.badgeDescription.setTypeface(Typeface.DEFAULT_BOLD);
            holder.badgeDescription.setText("Done!");
            holder.badgeDescription.setTextColor(Color.parseColor("#ed1650"));
        } else {
            holder.badgeDescription.setTextSize(12);
            holder.badgeDescription.setTypeface(Typeface.DEFAULT);
            holder.badgeDescription.setText(bean.getBadgeIntro());
            holder.badgeDescription.setTextColor(Color.parseColor("#4d4d4f"));
        }

        //DISABLE SEEKBAR TOUCH
        holder.SeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the bar only displays progress. The
                // listener is set on each bind, replacing the one on a reused holder.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return badgebeanlist.size();
    }

    // Falls back to the previous badge's progress when the shown badge has none yet
    private int checkUserProgress(ArrayList<BadgeFragmentBean> badgemasterdata, int pos) {
        BadgeFragmentBean bean = badgemasterdata.get(pos);
        int progress = bean.getUserProgress();
        // Example: own progress 0 at index 3 returns index 2's progress. At index 0 there is no
        // earlier badge, so the badge's own value is returned even when it is 0.
        if (pos != 0) {
            if (bean.getUserProgress() == 0) {
                BadgeFragmentBean beanout = badgemasterdata.get(pos - 1);
                progress = beanout.getUserProgress();
                return progress;
            } else {
                return progress;
            }
        } else {
            return progress;
        }

    }


    // Returns the first badge not yet completed, or -1 when all are done
    private int checkBadgeEnable(ArrayList<BadgeFragmentBean> badgemasterdata) {
        int pos = -1;

        for (int i = 0; i < badgemasterdata.size(); i++) {
            BadgeFragmentBean bean = badgemasterdata.get(i);
            // Only achieved values 0 and 2 stop the scan. Any other value, such as 1, is skipped,
            // and the break makes the first match win.
            if (bean.getAcheived() == 2 || bean.getAcheived() == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
