/*
 * Fills an expandable list where the groups are grammar levels and the children are their lessons.
 * The groups come from the list passed in. Each call to getChildrenCount or getChild reloads the
 * children from AdaptiveDBHelper into the shared subLvlList. Child rows are inflated new every
 * time and filled by bindLessonRow. It calls getChild first, so subLvlList holds this group's
 * lessons before progress, score and image are read by child index. When no user id is stored,
 * every lesson after the first two gets a lock and a disabled thumbnail. Other lessons show a cup,
 * a tick, a progress circle or nothing, depending on their progress and score.
 */
package com.jalvivik.app.homesections.adaptersandlisteners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

public class GrammarLessonsExpListAdapter extends BaseExpandableListAdapter {


    private Activity context;
    /**
     * Level groups; a group's position is its index here, and the header shows it as a 1-based
     * level number.
     */
    private ArrayList<LearnLevelBean> listData;
    private LayoutInflater inflater;
    /**
     * Queried in getGroupView for each group's expanded state, to choose the arrow icon.
     */
    private ExpandableListView listView;
    /**
     * Holds the sub levels of the group last passed to getChildrenCount or getChild. getChild
     * reloads this list for its group argument, so it is loaded for the group being drawn.
     */
    private ArrayList<LearnSubLevelBean> subLvlList;
    private AdaptiveDBHelper adaptiveDBHelper;
    private ImageLoader imageLoader;

    private MyApplication application;

    /**
     * Read once in the constructor; the default "0" is treated as no logged-in user by
     * bindLessonRow.
     */
    private String userId;


    /**
     * Constructor and create initial object.
     * @param context - Activity context.
     * @param listData - holds array list for the data.
     * @param listView - {@link ExpandableListView} reference.
     */
    public GrammarLessonsExpListAdapter(Activity context,
                                        ArrayList<LearnLevelBean> listData,ExpandableListView listView) {
        this.context = context;
        this.listData = listData;
        this.listView = listView;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);

        application = (MyApplication) context.getApplicationContext();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(context);
        userId= PreferenceConnector.readString(context, "userId", "0");
    }

    @Override
    public Object getChild(int groupPosititon, int childPosititon) {
        // Each call queries the database again and replaces subLvlList, so the returned bean
        // always belongs to groupPosititon.
        getSubLevelData(groupPosititon);
        return subLvlList.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not keep rows
        // by id.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The passed convertView is ignored and a new row is inflated, so no visibility or image
        // state carries over from a recycled row.
        convertView = inflater.inflate(R.layout.grammar_child_adapter, parent, false);
        convertView = bindLessonRow(groupPosition, childPosition, convertView);
        return convertView;
    }


    /**
     * Loads the sub levels of the given group into {@code subLvlList}.
     * @param groupPosition - position of the level group.
     */
    private void getSubLevelData(int groupPosition) {
        // Replaces the shared list; any later read of subLvlList by index refers to this group
        // until the next reload.
        subLvlList = adaptiveDBHelper.getSubLevels(listData.get(groupPosition).getLevelId());
    }

    /**
     * Fills a child row with the lesson name, icon and progress or score state.
     * @param groupPosition - position of the level group.
     * @param childPosititon - position of the lesson in the group.
     * @param convertView - inflated child row.
     * @return the filled child row.
     */
    private View bindLessonRow(final int groupPosition, final int childPosititon,
                                         View convertView) {
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.txt_header);
        TextView txtListChildvernacular = (TextView) convertView
                .findViewById(R.id.txt_vernacular);
        ImageView listChildIcon = (ImageView) convertView
                .findViewById(R.id.img_circle);
        RelativeLayout layout =(RelativeLayout)convertView.findViewById(R.id.progress_layout) ;

        final ProgressCircle childProgress = (ProgressCircle)convertView.findViewById(R.id.progress_circle);
        TextView listChildComplete = (TextView)convertView.findViewById(R.id.txt_complete);

        ImageView listChildScore = (ImageView)convertView.findViewById(R.id.achive_img);
        // This call must come before the subLvlList reads below, because it loads the lessons of
        // groupPosition into that list.
        LearnSubLevelBean bean = (LearnSubLevelBean) getChild(groupPosition, childPosititon);
        txtListChild.setText(bean.getSublevelName());
        txtListChildvernacular.setVisibility(View.GONE);


        // Progress is read as a percent: 100 means finished, and for example 40 is drawn as 0.4
        // further down.
        float per = subLvlList.get(childPosititon).getProgress();

        //Score is in percent
        int completePercent = subLvlList.get(childPosititon).getAchievedPercent();

        // Without a logged-in user only the first two lessons are open
        if(userId.equals("0") && childPosititon > 1){
            childProgress.setVisibility(View.INVISIBLE);
            listChildComplete.setVisibility(View.INVISIBLE);
            listChildScore.setVisibility(View.VISIBLE);
            listChildScore.setBackgroundResource(R.drawable.new_icons_lock);
            setLessionImageForLockedAndUnlocked(true, childPosititon, listChildIcon);
        }
        else {

            // For a finished lesson the score picks the cup: 51 to 70 bronze, 71 to 90 silver,
            // above 90 gold; 50 or less shows the completed tick and the complete label, so a
            // score of 85 gets silver.
            if (per == 100) {
                childProgress.setVisibility(View.INVISIBLE);
                listChildScore.setVisibility(View.VISIBLE);
                listChildComplete.setVisibility(View.INVISIBLE);

                if (completePercent > 50 && completePercent <= 70) {
                    listChildScore.setBackgroundResource(R.drawable.new_cup_bronze);
                } else if (completePercent > 70 && completePercent <= 90) {
                    listChildScore.setBackgroundResource(R.drawable.new_cup_silver);
                } else if (completePercent > 90) {
                    listChildScore.setBackgroundResource(R.drawable.new_cup_gold);
                } else {
                    listChildComplete.setVisibility(View.VISIBLE);
                    listChildScore.setBackgroundResource(R.drawable.new_task_completed_icon);
                }
                setLessionImageForLockedAndUnlocked(false, childPosititon, listChildIcon);
            } else if (per > 0) {
                childProgress.setVisibility(View.VISIBLE);
                listChildComplete.setVisibility(View.VISIBLE);
                listChildScore.setVisibility(View.INVISIBLE);

                float progress = per / 100;
                childProgress.setProgress(progress);
                childProgress.startAnimation();
                setLessionImageForLockedAndUnlocked(false, childPosititon, listChildIcon);
            } else {
                childProgress.setVisibility(View.INVISIBLE);
                listChildComplete.setVisibility(View.INVISIBLE);
                listChildScore.setVisibility(View.INVISIBLE);
                setLessionImageForLockedAndUnlocked(false, childPosititon, listChildIcon);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counting also reloads subLvlList from the database, so the count always matches the list
        // that getChild reads next.
        getSubLevelData(groupPosition);

        return subLvlList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final LearnLevelBean bean = listData.get(groupPosition);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.grammar_grp_adapter, parent, false);

        }
        TextView listHeader = (TextView) convertView.findViewById(R.id.listGroupHeader);
        ImageView expImg = (ImageView) convertView.findViewById(R.id.expandGroup);

        // The arrow follows the list view's current expanded state for this group, so a reused
        // group view is set again on every bind.
        if (listView.isGroupExpanded(groupPosition)) {
            expImg.setImageResource(R.drawable.new_icons_up_arrow);
        } else {
            expImg.setImageResource(R.drawable.new_icons_down_arrow);
        }
        // The level string resource is formatted with groupPosition + 1, so group 0 shows as level
        // 1.
        listHeader.setText(String.format(context.getString(R.string.level),
                (groupPosition+1)));

        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private void setLessionImageForLockedAndUnlocked(boolean isLocked, int position, ImageView lessonImageView) {

        try {
            final String LESSION_PREV_IMAGE_URL = "https://learning-host.example/uploads/level/thumb/";
            final String LESSION_IMAGE_URL_NEW = "https://learning-host.example/uploads/level_new/thumb/";

            if (isLocked) {

                // An empty image path shows the header logo through the loader, used as the
                // default image.
                if (subLvlList.get(position).getSublevelImage().equals("")) {
                    imageLoader.DisplayImage("", lessonImageView, R.drawable.logo_header);
                } else {
                    String subLvlImg = subLvlList.get(position).getSublevelImage();
                    // The old thumbnail path prefix is swapped for the new one. Then "_disabled"
                    // goes before the extension: a path ending in "/thumb/noun.png" gives
                    // normalIconName "/noun" and becomes "/thumb/noun_disabled.png".
                    subLvlImg = subLvlImg.replace(LESSION_PREV_IMAGE_URL, LESSION_IMAGE_URL_NEW);
                    // Locked lessons use the "_disabled" variant of the icon file
                    String normalIconName = subLvlImg.substring(subLvlImg.lastIndexOf("/"), subLvlImg.lastIndexOf("."));
                    String disabledIconName = normalIconName + "_disabled";
                    subLvlImg = subLvlImg.replace(normalIconName, disabledIconName);
                    imageLoader.DisplayImage(subLvlImg, lessonImageView, R.drawable.logo_header);
                }

            } else {

                if (subLvlList.get(position).getSublevelImage().equals("")) {
                    imageLoader.DisplayImage("", lessonImageView, R.drawable.logo_header);
                } else {
                    String subLvlImg = subLvlList.get(position).getSublevelImage();
                    subLvlImg = subLvlImg.replace(LESSION_PREV_IMAGE_URL, LESSION_IMAGE_URL_NEW);
                    imageLoader.DisplayImage(subLvlImg, lessonImageView, R.drawable.logo_header);
                }


            }
        } catch (Exception e) {
            // Any exception, for example from a path with no dot after its last slash, is printed
            // and leaves the icon as it was.
            e.printStackTrace();
        }
    }

}
