/*
 * Lets the user choose between practising with a stranger and with a master. The choice is stored
 * as a category in the shared MyApplication instance, and LivePractiseListingActivity is then
 * opened for a result. The category set here, 1 or 2, is what LiveTrainingConect later reads to
 * pick its route. When the listing returns RESULT_OK, its userWantsToSubscribe flag is copied into
 * this screen's own result and the screen closes.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;

public class LiveTrainingFragment extends AppCompatActivity implements View.OnClickListener{

    /**
     * The two tappable options; both use this activity as their click listener and are told apart
     * by view id.
     */
    LinearLayout strangerLay,masterLay;
    public LoadingBar loadingBar;
    MyApplication myApplication;
    AdaptiveDBHelper adaptiveDBHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_training_fragment);
        adaptiveDBHelper=AdaptiveDBHelper.getInstance(LiveTrainingFragment.this);
        myApplication=MyApplication.getInstance();
        loadingBar=new LoadingBar(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        initView();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(HomeEnumModule.LIVE_TRAINING.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void initView() {
        strangerLay=(LinearLayout)findViewById(R.id.stranger_layout);
        masterLay=(LinearLayout)findViewById(R.id.master_layout);
        strangerLay.setOnClickListener(this);
        masterLay.setOnClickListener(this);
        ((MyApplication) getApplication()).trackScreenView("Live Training Practise With Screen");
    }

    @Override
    public void onClick(View v) {
        // The category must be stored before nextActivity runs, because the screens opened after
        // the listing read it from MyApplication: 1 means stranger, 2 means master.
        switch (v.getId()){
            case R.id.stranger_layout:
                myApplication.setCategory_ID(1);
                nextActivity();
                break;
            case R.id.master_layout:
                myApplication.setCategory_ID(2);
                nextActivity();
                break;
        }

    }

    public void nextActivity(){
        Intent intent = new Intent(LiveTrainingFragment.this, LivePractiseListingActivity.class);
        // Request code 101 is the one matched in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled listing leaves this screen open; only RESULT_OK closes it.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The flag defaults to false when the listing does not set it, and it is forwarded so
            // the caller of this screen sees it.
            intent.putExtra("userWantsToSubscribe", data.getBooleanExtra("userWantsToSubscribe", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    /**
     * On resume, start the session if it has ended
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared session if another screen ended it while the app was in the
        // background.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(this,adaptiveDBHelper);
        }
    }
}
