/*
 * Binds a list of course result beans to list rows and reuses row views through a holder kept in
 * each view's tag. Each row shows the bean's title. A score of -1 shows the in-progress layout.
 * Any other score shows a progress circle whose fill and color come from that score, and the
 * circle animates each time the row is bound.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.GlobalUtils;

import java.util.ArrayList;

class FinalResultAdapter extends ArrayAdapter<CourseResultBean> {

    private ArrayList<CourseResultBean> list;
    private LayoutInflater inflater;
    private Activity activity = null;

    FinalResultAdapter(Activity activity, ArrayList<CourseResultBean> list) {
        super(activity, R.layout.resultlist_adapter, list);
        this.activity = activity;
        this.list = list;
        inflater = activity.getLayoutInflater();

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // views are cached in a holder. Later calls then skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.resultlist_adapter, parent, false);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_txt);

            holder.inProgressLayout = (LinearLayout) convertView.findViewById(R.id.inProgress_layout);
            holder.attemptedTV = (TextView) convertView.findViewById(R.id.notatempted_txt);

            holder.progressCircle = (ProgressCircle) convertView.findViewById(R.id.progress_circle);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        CourseResultBean bean = list.get(position);

        holder.itemName.setText(bean.getTitle());

        // Both branches set the visibility of both views, because a recycled row may still show
        // the other state from an earlier position.
        if (bean.getScore() != -1) {
            holder.inProgressLayout.setVisibility(View.INVISIBLE);
            holder.progressCircle.setVisibility(View.VISIBLE);

            // Dividing by 100f keeps the fraction. For example, a score of 75 gives 0.75, while
            // integer division would give 0.
            float percentage = bean.getScore() / 100f;
            int colorcode = GlobalUtils.getProgressColorCode(activity, bean.getScore());

            holder.progressCircle.setProgressColor(colorcode);
            holder.progressCircle.setTextColor(colorcode);

            holder.progressCircle.setProgress(percentage);
            // The animation restarts on every bind, including when a row scrolls back into view.
            holder.progressCircle.startAnimation();


        } else {
            holder.inProgressLayout.setVisibility(View.VISIBLE);
            holder.progressCircle.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    static class ViewHolder {
        TextView itemName;
        TextView attemptedTV;
        LinearLayout inProgressLayout;
        ProgressCircle progressCircle;
    }
}
