/*
 * Feeds a grid with one cell per badge from the given list, showing the badge's name and its
 * enabled image, loaded from the shared image base URL. The list is held by reference, so the
 * count and items reflect whatever the caller's list holds when the grid asks.
 */
package com.jalvivik.app.badge_leaderboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.utils.CircularImageView;

import java.util.ArrayList;

/**
 * Provide badge adapters with details to display in gridview
 */
public class ClaimBadgeGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<BadgesBean> data;
    ImageLoader imageLoader;
    /**
     * Fetched once from the context's system services and reused for every cell.
     */
    private LayoutInflater inflater = null;

    public ClaimBadgeGridAdapter(Context context, ArrayList<BadgesBean> masterData) {
        this.context = context;
        this.data = masterData;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so an ID follows the slot rather than the badge if
        // the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh cell, so nothing from an earlier binding carries over. The
        // holder only groups this call's view lookups.
        final ViewHolder holder = new ViewHolder();
        View vi = inflater.inflate(R.layout.claim_badge_grid_adapter, parent, false);

         holder.badgeLay = (LinearLayout) vi.findViewById(R.id.badge_lay);
         holder.badgeImg = (CircularImageView) vi.findViewById(R.id.badge_icon);
         holder.badgeName = (TextView) vi.findViewById(R.id.badge_name);

        BadgesBean bean = data.get(position);
        //------------------Set Badge Name-----------------------------------
        holder.badgeName.setText(bean.getBadge_name());

        //-------------------Set BadgeIcon--------------------------------------
        String urluser = WebServiceDetails.Global_Image_URL + bean.getImage_enable();
        // The URL is the global base plus the badge's enabled image name. The default badge icon
        // is passed as the loader's placeholder.
        imageLoader.DisplayImage(urluser, holder.badgeImg, R.drawable.default_badge_icon);

        return vi;
    }



    static class ViewHolder {
        LinearLayout badgeLay;
        CircularImageView badgeImg;
        TextView badgeName;

    }
}
