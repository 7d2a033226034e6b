/*
 * Shows a language picker dialog and applies the entry the user picks. Applying it updates the
 * label passed in, clears the stored topic play list and the vernacular play topics in the
 * database, starts the audio download service and sends the choice to the server. The dialog is
 * built and shown as soon as the object is constructed. The list adapter receives this instance so
 * that a tapped row can call selectListItem back. The context must be an Activity, since
 * selectListItem casts it to one.
 */
package com.jalvivik.app.settings.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.AudioFileDownloadService;
import com.app.modelclasses.Engine;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.LangModelClass;
import com.jalvivik.app.modelclasses.UpdateLangListAdapter;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;

public class ChangeLanguageOfInstruction {
    private Context context;
    private TextView languageText;
    private Dialog dialog;
    private ArrayList<LangModelClass> listItem = new ArrayList<>();


    ChangeLanguageOfInstruction(Context context, ArrayList<LangModelClass> listItem, TextView languageText) {
        this.context = context;
        this.listItem = listItem;
        this.languageText = languageText;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_language_update_layout);
        // Loads the saved language prefix into the static Engine.selectedLanguage before the list
        // is built, with an empty string when none is stored.
        Engine.selectedLanguage = PreferenceConnector.readString(context, "Language_prefix", "");
        setUpUI();
    }
    private void setUpUI() {

        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Passing this lets the adapter report the tapped row through selectListItem.
        listView.setAdapter(new UpdateLangListAdapter(this, context, listItem));
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The label s is shown in languageText and sent to the server along with whatever
     * Engine.selectedLanguage holds at the moment of the call.
     */
    public void selectListItem(int position, String s) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        languageText.setText(s);
        SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) this.context,"topic_play_list","");
        System.out.println("selected language------------------ " + Engine.selectedLanguage);
        AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(this.context);
        dbHelper.deleteVarnacularPlayTopic();
        Intent ServiceIntent = new Intent(context, AudioFileDownloadService.class);
        context.startService(ServiceIntent);
        new UpdatelanguageWebservice((Activity) context,Engine.selectedLanguage,s,null,true).execute();
    }


}
