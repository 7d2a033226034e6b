/*
 * Builds one row per video, showing its title, a formatted duration, a view count and a thumbnail
 * handed to ImageLoader. The duration is read as an ISO 8601 duration string such as "PT1H5M" and
 * rewritten into clock form before display. The context must be an Activity, because the
 * constructor casts it in order to reach the layout inflater.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.YouTubeBean;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class CustomYTubeVideoListAdapter extends ArrayAdapter<YouTubeBean> {

    private final Activity context;
    private ArrayList<YouTubeBean> list = new ArrayList<>();
    private ImageLoader imageLoader;

    public CustomYTubeVideoListAdapter(Context ctx, ArrayList<YouTubeBean> list) {
        super(ctx, R.layout.adapter_learnvideos_list, list);

        // Throws ClassCastException if ctx is not an Activity.
        this.context = (Activity) ctx;
        this.list = list;
        // One loader per adapter, shared by every row.
        this.imageLoader = new ImageLoader(ctx);



    }

    static class ViewHolder {
        TextView txtTitle;
        TextView extratxt;
        TextView pubxt;
        public ImageView imageView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        // A fresh row and holder are built on every call, and the recycled view parameter is not
        // read.
        View rowView = inflater.inflate(R.layout.adapter_learnvideos_list, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.Itemname);
        viewHolder.extratxt = (TextView) rowView.findViewById(R.id.Itemdur);
        viewHolder.pubxt = (TextView) rowView.findViewById(R.id.Itempub);
        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.YT_Thumb);
        rowView.setTag(viewHolder);

        viewHolder.txtTitle.setText(list.get(position).getTitle());
        String newstring = list.get(position).getDuration();
        // Turns a duration like "PT4M5S" into "4:05"
        if (newstring != null && newstring.length() > 0) {
            newstring = newstring.replace("P", "").replace("T", "");
            // Hours with no minutes get a zero minute field, so "2H" becomes "2H0M" and "2H5S"
            // becomes "2H0M5S", and the later steps see every field.
            if (newstring.contains("H") && !newstring.contains("M")) {
                newstring = newstring.replace("H", "H0M");
            }
            // A value ending in minutes gets zero seconds, so "1H5M" becomes "1H5M0S".
            if (newstring.endsWith("M")) {
                newstring = newstring + "0S";
            }
            int hourEnd = newstring.indexOf("H");
            // Pads single-digit minutes after an hour: in "1H5M0S", H is at index 1 and M at index
            // 3, so the value becomes "1H05M0S".
            if (hourEnd >= 0 && newstring.indexOf("M") - hourEnd == 2) {
                newstring = newstring.substring(0, hourEnd + 1) + "0" + newstring.substring(hourEnd + 1);
            }
            newstring = newstring.replace("H", ":").replace("M", ":").replace("S", "");
            // Pads the last field to two digits: "1:05:0" becomes "1:05:00", "4:5" becomes "4:05",
            // and a seconds-only "5" with no colon becomes "05".
            if ((newstring.substring(newstring.lastIndexOf(":") + 1)).length() == 1) {
                newstring = newstring.substring(0, newstring.lastIndexOf(":") + 1) + "0" + (newstring.substring(newstring.lastIndexOf(":") + 1));
            }
        }

        viewHolder.extratxt.setText(newstring);
        viewHolder.pubxt.setText(list.get(position).getVideoCount() + " views");
        imageLoader.DisplayImage(list.get(position).getThumb(), viewHolder.imageView, R.drawable.logo_header);

        return rowView;
    }


}
