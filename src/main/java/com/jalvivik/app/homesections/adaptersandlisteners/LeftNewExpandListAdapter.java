/*
 * Feeds an ExpandableListView that serves as a drawer menu. Each DrawerEnumModule in the supplied
 * list becomes one group row, and only the ABOUTUS group has child rows, which come from the About
 * Us list held by MyApplication. A group row shows the module's label in bold. Its icon is active
 * or inactive depending on whether the row position equals NewHomeScreen.lastSelectedPosition. The
 * ADFREE row also carries a "New" tag, and an arrow image expands or collapses the group through
 * the ExpandableListView given to the constructor. getChildrenCount, getChild and getChildView all
 * branch on the same ABOUTUS test, so child counts and child rows come from one list.
 */
package com.jalvivik.app.homesections.adaptersandlisteners;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.AboutUsBean;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;

import java.util.List;

public class LeftNewExpandListAdapter extends BaseExpandableListAdapter {
    private Activity context;
    /**
     * The order of this list fixes the group positions that getGroupView compares with
     * NewHomeScreen.lastSelectedPosition.
     */
    private List<DrawerEnumModule> listDataHeader; // header titles


    private LayoutInflater inflater;

    /**
     * Kept so the arrow click and the arrow image can query and change the expanded state of the
     * same list this adapter fills.
     */
    private ExpandableListView listView;
    /**
     * The cast in the constructor requires the application class to be MyApplication, which
     * supplies getAboutUsList for the ABOUTUS children.
     */
    private MyApplication application;

    public LeftNewExpandListAdapter(Activity context,
                                    List<DrawerEnumModule> listDataHeader, ExpandableListView listView
    ) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        application = (MyApplication) context.getApplicationContext();

    }


    // Only the About Us group has children

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Stays null for every group other than ABOUTUS; getChildrenCount reports 0 for those
        // groups, so the list never asks for their children.
        Object object = null;

        if (listDataHeader.get(groupPosition).equals(DrawerEnumModule.ABOUTUS)) {
            object = application.getAboutUsList().get(childPosititon);
        }

        return object;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not treat them as
        // tied to one item.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (listDataHeader.get(groupPosition).equals(DrawerEnumModule.ABOUTUS)) {
            // A fresh child row is inflated on every call, so a recycled convertView is never
            // reused for About Us rows.
            convertView = inflater.inflate(R.layout.expandable_child_adapter, parent, false);

            performAboutUsOperation(groupPosition, childPosition, convertView);

        }

        return convertView;
    }


    private View performAboutUsOperation(int groupPosition, int childPosititon, View convertView) {

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListChildHeader);

        // Expects getAboutUsList to hold AboutUsBean objects; getChild returns such an element
        // only for ABOUTUS, the only group that reaches this method.
        AboutUsBean bean = (AboutUsBean) getChild(groupPosition, childPosititon);
        txtListChild.setText(bean.getName());


        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        int size = 0;
        if (listDataHeader.get(groupPosition).equals(DrawerEnumModule.ABOUTUS)) {
            // Example: with three About Us entries, ABOUTUS reports 3 children and every other
            // group reports 0, which also hides their arrow in getGroupView.
            size = application.getAboutUsList().size();


        }
        return size;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // getModule below looks the label up again and gets this same constant back, because no
        // two drawer labels match, even ignoring case.
        String headerTitle = listDataHeader.get(groupPosition).value;

        // Recycled rows keep their old widget state, so every widget below is reset on each call,
        // not only when the row is first inflated.
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expendable_grp_adapter, parent,
                    false);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListGroupHeader);
        TextView newTag = (TextView) convertView.findViewById(R.id.newTag);
        ImageView imgIcon = (ImageView) convertView
                .findViewById(R.id.DrawerGroupIcon);
        final ImageView expImg= (ImageView) convertView
                .findViewById(R.id.expandGroup);
        // The row whose position equals NewHomeScreen.lastSelectedPosition gets the
        // getActiveIcon drawable and leapColor; every other row gets getInActiveIcon and the
        // normal drawer color.
        if (NewHomeScreen.lastSelectedPosition == groupPosition) {
            imgIcon.setBackgroundResource(DrawerEnumModule.getModule(headerTitle).getActiveIcon());
            lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.leapColor));
        } else {
            imgIcon.setBackgroundResource(DrawerEnumModule.getModule(headerTitle).getInActiveIcon());
            lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.NewDrawerTextColor));
        }

        // The listener is replaced on every bind so it captures the current groupPosition; a
        // recycled row would otherwise toggle the group it showed before. The image set after a
        // toggle matches the one the expanded-state check below picks for the new state.
        expImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listView.isGroupExpanded(groupPosition)){
                    listView.collapseGroup(groupPosition);
                    expImg.setImageResource(R.drawable.dropping_up_img);
                }
                else{
                    listView.expandGroup(groupPosition);
                    expImg.setImageResource(R.drawable.dropping_down_img);
                }
            }
        });

        if(listView.isGroupExpanded(groupPosition)){
            expImg.setImageResource(R.drawable.dropping_up_img);
        }
        else{
            expImg.setImageResource(R.drawable.dropping_down_img);
        }

        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        if(getChildrenCount(groupPosition)>0){
            expImg.setVisibility(View.VISIBLE);
        }
        else{
            // GONE rather than INVISIBLE, so a group with no children shows no arrow space, and
            // only ABOUTUS with a non-empty list gets the arrow.
            expImg.setVisibility(View.GONE);
        }

        if (headerTitle.equalsIgnoreCase(DrawerEnumModule.ADFREE.value)) {
            newTag.setVisibility(View.VISIBLE);
            newTag.setText("New");
        } else {
            // Hiding alone is not enough here; the text is also cleared so a recycled ADFREE row
            // does not carry the tag onto another label.
            newTag.setVisibility(View.GONE);
            newTag.setText("");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are positions, which shift when the lists change, so they are not
        // declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
