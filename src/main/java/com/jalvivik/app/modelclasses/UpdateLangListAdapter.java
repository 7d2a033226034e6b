/*
 * Backs a list of languages in which each row shows a title, with the subtitle appended when there
 * is one, and a tick on the entry whose prefix matches the static Engine.selectedLanguage. Tapping
 * a row sets that shared selection to the row's prefix. It then passes the position and the shown
 * text to the owning fragment's selectListItem. Each bind rewrites the row model's selected flag
 * from Engine.selectedLanguage, so the static field, not the model flag, decides which tick shows.
 */
package com.jalvivik.app.modelclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.settings.fragments.ChangeLanguageOfInstruction;

import java.util.ArrayList;

public class UpdateLangListAdapter extends BaseAdapter {

	// Declare Variables
	private Context context;
	private MyPreferences authPreferences;
	private ArrayList<LangModelClass> listItem = null;
	private ChangeLanguageOfInstruction fragment;
	private Typeface typeface;
	private final MyApplication application;
	public UpdateLangListAdapter(ChangeLanguageOfInstruction fragment, Context context, ArrayList<LangModelClass> listItem) {
		
			this.fragment = fragment;
		this.context = context;
		this.listItem = listItem;
        application = (MyApplication) context.getApplicationContext();
        authPreferences = MyPreferences.getInstance(context);
        typeface = application.getTypeface();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A recycled view keeps its old
		// click listener until the one set below replaces it.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.new_lang_list_item, parent, false);

		}
        // This is called for each row with that row's prefix before the typeface is read again.
        // The title therefore uses the typeface current after this call, not the one captured in
        // the constructor.
        Engine.setGlobalTypeface((Activity) context,listItem.get(position).getLangPrefix());
        typeface=application.getTypeface();

        final ImageView tick =  convertView.findViewById(R.id.tick);
		final TextView title =  convertView.findViewById(R.id.langItemText);
		title.setTypeface(typeface);


        String subTTl = listItem.get(position).getSubTitle();

        // For example, the title Hindi with the subtitle Hindi script shows as "Hindi  -  Hindi
        // script"; a null or empty subtitle shows the title alone. Both go through Html.fromHtml,
        // so any markup in them is rendered.
        if (subTTl == null || subTTl.equals("")) {
            title.setText(Html.fromHtml(listItem.get(position).getTitle()));
        } else {
            title.setText(Html.fromHtml(listItem.get(position).getTitle() + "  -  " + listItem.get(position).getSubTitle()));

        }


        String element = listItem.get(position).getLangPrefix();

        if (Engine.selectedLanguage.equalsIgnoreCase(listItem.get(position).getLangPrefix())) {

            tick.setVisibility(View.VISIBLE);

            listItem.get(position).setSelected(true);

        } else {
            tick.setVisibility(View.INVISIBLE);

            listItem.get(position).setSelected(false);

        }

        title.setSelected(listItem.get(position).isSelected);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                listItem.get(position).setSelected(true);
                String str = listItem.get(position).getLangPrefix();
                Engine.selectedLanguage = listItem.get(position).getLangPrefix();
                fragment.selectListItem(position, title.getText().toString());
            }
        });


        return convertView;
	}


}
