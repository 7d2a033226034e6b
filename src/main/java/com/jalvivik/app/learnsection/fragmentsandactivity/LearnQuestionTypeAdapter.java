/*
 * Binds question type beans to list rows showing a title, a description, an icon and a background
 * color. Row views are reused through a holder stored in each view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class LearnQuestionTypeAdapter extends ArrayAdapter<LearnQuestionTypeBean> {

    private ArrayList<LearnQuestionTypeBean> list;
    private LayoutInflater inflater;

    LearnQuestionTypeAdapter(Activity activity, ArrayList<LearnQuestionTypeBean> list) {
        super(activity, R.layout.learnquestion_type_adapter,list);
       this.list = list;
        inflater = activity.getLayoutInflater();

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.learnquestion_type_adapter, parent,false);
            // The title view id comes from the support design library's R class, not from the
            // app's R.
            holder.title = (TextView) convertView.findViewById(android.support.design.R.id.title);
            holder.titleDescription = (TextView) convertView.findViewById(R.id.title_description);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.question_img);
            holder.mainParent = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        LearnQuestionTypeBean bean = list.get(position);

        holder.title.setText(bean.getTitle());
        holder.titleDescription.setText(bean.getTitleDescption());
        // getIcon is used as a drawable resource id and set as the image view's background, not as
        // its image source.
        holder.typeIcon.setBackgroundResource(bean.getIcon());

        // getBackColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; an
        // unparsable string throws IllegalArgumentException while the row is bound.
        holder.mainParent.setBackgroundColor(Color.parseColor(bean.getBackColor()));

        return convertView;
    }

    static class ViewHolder{
        TextView title;
        TextView titleDescription;
        ImageView typeIcon;
        RelativeLayout mainParent;
    }


}
