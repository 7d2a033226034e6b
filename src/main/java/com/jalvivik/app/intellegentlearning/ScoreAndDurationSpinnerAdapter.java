package com.jalvivik.app.intellegentlearning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Items of the duration and score-order filter spinners. getItem returns the label itself, since
 * the screens save spinner.getSelectedItem().toString() and send it to the server. The closed
 * spinner shows a clock for the duration filter and a sort mark for the score filter.
 */
public class ScoreAndDurationSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final String[] items;
    private final boolean isDuration;

    public ScoreAndDurationSpinnerAdapter(Context context, String[] items, boolean isDuration) {
        this.context = context;
        this.items = items;
        this.isDuration = isDuration;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items[position]);
        int icon = isDuration ? android.R.drawable.ic_menu_recent_history : android.R.drawable.ic_menu_sort_by_size;
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        return convertView;
    }
}
