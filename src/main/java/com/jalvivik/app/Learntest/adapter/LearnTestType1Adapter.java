/*
 * Renders the options of a single-choice question as list rows and tracks which one the user
 * picked. The host fragment calls refreshList with the tapped row, which stores the index in
 * selectedPos and redraws the list. getView then paints that row white and selected and every
 * other row grey. When the host is one of three known test fragments, refreshList also enables
 * that fragment's public nextBtn, so the adapter depends on those fragments' fields.
 */
package com.jalvivik.app.Learntest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnsection.test.LearnTestTypeFive;
import com.jalvivik.app.learnsection.test.LearnTestTypeOne;
import com.jalvivik.app.placement.test.TestTypeOne;

import java.util.ArrayList;

public class LearnTestType1Adapter extends BaseAdapter {
    private ArrayList<LearnQuestionOptionBean> list = null;
    private Context context = null;
    private Typeface typeface;
    private Fragment fragment;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * refreshList is called.
     */
    private int selectedPos = -1;
    private ListView listView;


    public LearnTestType1Adapter(Context context, ArrayList<LearnQuestionOptionBean> list, Fragment fragment) {
        super();
        this.context = context;
        this.list = list;

        // The typeface comes from the application object, so the context's application must be
        // MyApplication or this cast throws.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        this.typeface = myApplication.getTypeface();
        this.fragment = fragment;
    }

    public LearnTestType1Adapter(Context context, ArrayList<LearnQuestionOptionBean> list, Fragment fragment, ListView lv) {
        super();
        this.context = context;
        this.list = list;

        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        this.typeface = myApplication.getTypeface();
        this.fragment = fragment;
        listView = lv;

    }

    public int getCount() {
        return list.size();
    }

    /**
     * Returns the row index rather than the option bean at that index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Highlights the chosen row and enables the host's next button. Another host (such as
     * LearnTestTypeHandler, whose next button is always enabled) only gets the highlight.
     */
    public void refreshList(int pos) {
        selectedPos = pos;
        // Makes the list call getView again for its visible rows, and getView reads the new
        // selectedPos.
        this.notifyDataSetChanged();

        if (fragment instanceof LearnTestTypeOne) {
            ((LearnTestTypeOne) this.fragment).nextBtn.setEnabled(true);
        } else if (fragment instanceof TestTypeOne) {
            ((TestTypeOne) this.fragment).nextBtn.setEnabled(true);
        } else if (fragment instanceof LearnTestTypeFive)
            ((LearnTestTypeFive) this.fragment).nextBtn.setEnabled(true);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a view is inflated only when the list has none to reuse, so every
        // visual state below must be set on each call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.option_type_1_list_item,
                    parent, false);

        }


        final TextView tv = (TextView) convertView.findViewById(R.id.optionItemText);
        tv.setTypeface(this.typeface);
        // Option text is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        tv.setText(Html.fromHtml(list.get(position).getOptionText()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();

        // Both branches set colour and selection because a recycled view may still carry another
        // row's state. For example, with selectedPos 2, row 2 turns white, and a reused view that
        // last showed row 2 is reset to #4d4d4d when it displays another row.
        if(selectedPos==position) {
        	tv.setTextColor(Color.WHITE);
        	tv.setSelected(true);
        	tv.setLayoutParams(params);
        } else {
        	tv.setTextColor(Color.parseColor("#4d4d4d"));
        	tv.setSelected(false);
        	tv.setLayoutParams(params);
        }

        return convertView;
    }

}
