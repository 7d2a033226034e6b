/*
 * Lists the question types of one sub-level and opens the test screen for the chosen type.
 * onCreate reads subLevelId from the intent, defaulting to 1, calls updateQuestionTypeValue, then
 * loads the types into a LearnQuestionTypeAdapter. Tapping a row loads that type's questions with
 * their options, stores them on the application instance and starts LearnTestSectionActivity for a
 * result. A RESULT_OK reply carrying the back-to-lessons extra finishes this activity too.
 * Sessions restart on resume if ended, and end on stop only when the whole app has gone to the
 * background.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;

import java.util.ArrayList;

public class LearnQuestionTypeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{

    /**
     * The positions in listData match the list rows, so onItemClick reads the tapped type by row
     * index.
     */
    private ArrayList<LearnQuestionTypeBean> listData = null;
    AdaptiveDBHelper adaptiveDBHelper = null;
    int subLevelId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_type_layout);

        //Setup action bar.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setupActionBar();
        if(mToolbar != null)
        {
            // The toolbar's navigation icon closes this screen.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //Get data.
        ListView listTypeView = (ListView) findViewById(R.id.listQuestType);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
        subLevelId = getIntent().getIntExtra("subLevelId",1);
        // updateQuestionTypeValue runs before the types are read, on every creation of this
        // activity.
        adaptiveDBHelper.updateQuestionTypeValue();
        listData = adaptiveDBHelper.getQuestionTypes(subLevelId,this);

        //Set adapter for data.
        LearnQuestionTypeAdapter adpater = new LearnQuestionTypeAdapter(this,listData);
        listTypeView.setAdapter(adpater);
        listTypeView.setOnItemClickListener(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            // The default title is hidden, and the custom toolbar_title view shows the section
            // name instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        if (mTitle != null) {
            mTitle.setText(HomeEnumModule.COURSES.sectionName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
    {
        //go to LearnTestSectionActivity with the questions of the selected type.
        String typeIdValue = listData.get(pos).getQuesTypeValue();
        ArrayList<LearnQuestionBean> qList = adaptiveDBHelper.getQuestionAndOptions(subLevelId,typeIdValue);

        MyApplication application = MyApplication.getInstance();
        // The question list goes through the application instance, not through the intent extras.
        application.setLearnQList(qList);

        Engine.TrackLearnTypeRecord = "ChapterType: "+typeIdValue;
        Intent intent = new Intent(LearnQuestionTypeActivity.this,LearnTestSectionActivity.class);
        intent.putExtra("quesNumber",0);
        intent.putExtra("qTypeValue",typeIdValue);
        intent.putExtra("title",listData.get(pos).getTitle());
        // BACKTOLESSONS_RESULT_ACTIVITY is the request code; onActivityResult does not compare
        // against it and checks only the result code and extra.
        startActivityForResult(intent, Engine.BACKTOLESSONS_RESULT_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the presence of this extra matters; its value is not read.
            if(data != null && data.hasExtra("backtolesseon_learn")) {
                finish();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // capture session details
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(this, adaptiveDBHelper);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Activity switches inside the app keep the session, and it ends only when the app as a
        // whole is in the background.
        if(Utilities.isAppIsInBackground(this))
        {
            SessionConstants.endSession(this, adaptiveDBHelper);
        }

    }
}
