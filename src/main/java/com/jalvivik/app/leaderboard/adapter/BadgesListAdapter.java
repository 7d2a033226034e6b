/*
 * Renders one list row per badge group, where each group is an ordered list of BadgeFragmentBean
 * tiers. The constructor sorts the groups in place so that groups with a higher achieved value on
 * their first tier come first. For each row, getView asks checkBadgeEnable which tier to show and
 * checkUserProgress which progress figure to use. From those two results it sets the seek bar, the
 * badge image URL, the text colours and the description.
 */
package com.jalvivik.app.leaderboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class BadgesListAdapter extends ArrayAdapter<ArrayList<BadgeFragmentBean>> {
    /**
     * Caches a row's child views in the row's tag, so a recycled convertView skips the
     * findViewById lookups.
     */
    static class ViewHolder{
         ImageView badgeImage;
         TextView badgeName, badgeDescription,diamodCount;
         SeekBar SeekBar;
    }
    /**
     * Same list object handed to super, so the sort in the constructor also reorders what the
     * adapter displays.
     */
    ArrayList<ArrayList<BadgeFragmentBean>> badgebeanlist;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public BadgesListAdapter(Context context, ArrayList<ArrayList<BadgeFragmentBean>> badgelist) {
        super(context, R.layout.badges_custom_adapter, badgelist);
        this._context = context;
        this.badgebeanlist = badgelist;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) _context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
        // Sorts descending by the first tier's achieved value; for example, groups whose first
        // tiers hold 1 and 2 end up ordered 2, then 1. Every group must be non-empty and its first
        // achieved value non-null, or get(0) or compareTo throws.
        Collections.sort(badgelist,new Comparator<List<BadgeFragmentBean>>() {
            @Override
            public int compare(List<BadgeFragmentBean> lhs, List<BadgeFragmentBean> rhs) {
                return rhs.get(0).getAcheived().compareTo(lhs.get(0).getAcheived());
            }
        });
    }


    private Context _context;
    /*******
     * Getting a view from adapter for rows in the list
     **********/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row needs its child views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
               holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.badges_custom_adapter, parent, false);
            holder.badgeName = (TextView) convertView.findViewById(R.id.badgeName);
            holder.badgeDescription = (TextView) convertView.findViewById(R.id.badge_intro);
            holder.diamodCount = (TextView) convertView.findViewById(R.id.diamondTV);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.badgeImage);
            holder.SeekBar = (SeekBar) convertView.findViewById(R.id.profileSeekBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean donetxt=false;
        ArrayList<BadgeFragmentBean> badgemasterdata=badgebeanlist.get(position);
        int posToShow=checkBadgeEnable(badgemasterdata);
        // A -1 means no tier in the group is at achieved 2 or 0, so the last tier is shown and the
        // row is flagged as done. An empty group gives size()-1 == -1 here, and the get below
        // throws.
        if(posToShow==-1) {
            donetxt=true;
            posToShow=badgemasterdata.size()-1;
        }
        BadgeFragmentBean bean = badgemasterdata.get(posToShow);
        holder.badgeName.setText(bean.getBadgeName() + "");
        holder.diamodCount.setText(bean.getDiamond() + "");
        // The tier's progress value is the seek bar's maximum, so the bar is full when the shown
        // progress reaches it.
        holder.SeekBar.setMax(bean.getProgress());
        int userPrgress=checkUserProgress(badgemasterdata,posToShow);
        // Root ids 1, QUIZ_QUIST and 21 ignore the derived user progress. They show a full bar
        // when done, otherwise 1 for badge id 2 and 0 for any other badge.
        if(bean.getBadgeRootID()==1 || bean.getBadgeRootID()==Constants.QUIZ_QUIST || bean.getBadgeRootID()==21){

            if(donetxt) {
                holder.SeekBar.setProgress(bean.getProgress());
            }else{

                if(bean.getBadgeID()==2)
                    holder.SeekBar.setProgress(1);
                else
                    holder.SeekBar.setProgress(0);

            }
        }else{
            // When the derived progress equals the tier's maximum, the tier's own user progress is
            // shown. Otherwise the derived value is shown, which may come from the previous tier.
            if(userPrgress==bean.getProgress())
                holder.SeekBar.setProgress(bean.getUserProgress());
            else
                holder.SeekBar.setProgress(userPrgress);
        }
        String urluser = WebServiceDetails.Global_Image_URL;
        // A derived progress of zero or less gives the locked look: disabled image, grey text,
        // hidden diamond count and a disabled bar. The image path is appended to the global base
        // URL, and the default icon is the loader's placeholder.
        if (userPrgress <= 0) {
            urluser = urluser + bean.getImage_disable();
            imageLoader.DisplayImage(urluser, holder.badgeImage, R.drawable.default_badge_icon);
            holder.badgeDescription.setTextColor(Color.parseColor("#7989a3"));
            holder.badgeName.setTextColor(Color.parseColor("#7989a3"));
            holder.diamodCount.setVisibility(View.INVISIBLE);
            holder.SeekBar.setEnabled(false);
        } else {
            urluser = urluser + bean.getImage_enable();
            imageLoader.DisplayImage(urluser, holder.badgeImage, R.drawable.default_badge_icon);
            holder.badgeDescription.setTextColor(Color.parseColor("#4d4d4f"));
            holder.badgeName.setTextColor(Color.parseColor("#3f3e73"));
            holder.diamodCount.setVisibility(View.VISIBLE);
            holder.SeekBar.setEnabled(true);
        }
        // Runs after the block above so that the done text and its colour override the description
        // colour already set.
        if(donetxt) {
            holder.badgeDescription.setText("Done!");
            holder.badgeDescription.setTextColor(Color.parseColor("#ed1650"));
        } else {
            holder.badgeDescription.setText(bean.getBadgeIntro());
            holder.badgeDescription.setTextColor(Color.parseColor("#4d4d4f"));
        }
        // Returning true consumes every touch, so the user cannot drag the bar; its position only
        // changes from code.
        holder.SeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return convertView;
    }

    /**
     * Returns the chosen tier's user progress, falling back to the previous tier's when the chosen
     * one has 0 and is not the first tier. Example: tiers with user progress [5, 0] and posToShow
     * 1 give 5.
     */
    private int checkUserProgress(ArrayList<BadgeFragmentBean> badgemasterdata, int posToShow) {
        BadgeFragmentBean bean=badgemasterdata.get(posToShow);
        int progress=bean.getUserProgress();
        if(!(posToShow==0)){
            if(bean.getUserProgress()==0){
                BadgeFragmentBean beanout=badgemasterdata.get(posToShow-1);
                progress=beanout.getUserProgress();
            }
        }
        return progress;
    }

    /**
     * Returns the index of the first tier whose achieved value is 2 or 0, or -1 when no tier
     * matches or the list is empty. A null achieved value throws when it is unboxed for the
     * comparison.
     */
    public int checkBadgeEnable(ArrayList<BadgeFragmentBean> badgemasterdata) {
        int i=-1;
        for( i=0;i<badgemasterdata.size();i++){
            BadgeFragmentBean bean=badgemasterdata.get(i);
            if(bean.getAcheived() == 2 || bean.getAcheived()==0)
                return i;
        }
        return -1;
    }
}
