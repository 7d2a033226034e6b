/*
 * Shows a topic's image and name and offers two choices: a challenge or a random opponent. The
 * challenge choice broadcasts an intent with pos 1 to PlaySectionHome's filter and closes, leaving
 * any receiver to react. The random choice opens ConnectingActivity for a result. When that result
 * returns, this screen closes unless the result is RESULT_OK carrying FromConnecting true. A
 * banner ad loads each time the screen resumes.
 */
package com.jalvivik.app.newplaysection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.utils.AddManager;
import com.google.android.gms.ads.AdView;

public class ChooseOpponentActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout randonPlayerLayout,challengelayout;
    String topicImgStr;
    TextView topicNameTv;
    ImageLoader imageLoader;
    ImageView topicImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_opponent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        topicImgStr=getIntent().getStringExtra("topic_img");
        imageLoader=new ImageLoader(ChooseOpponentActivity.this);
        // Action bar setup is wrapped so that a failure there only prints a stack trace, and
        // initViews still runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();




    }

    private void initViews() {
        topicNameTv=(TextView)findViewById(R.id.topic_name);
        randonPlayerLayout=(LinearLayout)findViewById(R.id.random_player_layout);
        challengelayout=(LinearLayout)findViewById(R.id.challenge_layout);
        topicImg=(ImageView)findViewById(R.id.topic_img);

        // The image URL is the server base plus the topic_img extra read in onCreate, with
        // logo_header as the placeholder. The name comes from PlaySectionHome's static TOPIC_NAME,
        // not from the intent.
        imageLoader.DisplayImage(WebServiceDetails.Strager_Topic_Image_URL+topicImgStr,topicImg, R.drawable.logo_header);
        topicNameTv.setText(PlaySectionHome.TOPIC_NAME);

        challengelayout.setOnClickListener(this);
        randonPlayerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.challenge_layout:
                Intent i = new Intent(PlaySectionHome.broadcastFilter);
                i.putExtra("pos", 1);
                sendBroadcast(i);
                ChooseOpponentActivity.this.finish();
                break;
            case R.id.random_player_layout:
                Intent intent = new Intent(ChooseOpponentActivity.this, ConnectingActivity.class);
                // Request code 121 is sent, but onActivityResult looks only at the result code and
                // the extra.
                startActivityForResult(intent, 121);
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, RESULT_OK with FromConnecting true keeps this screen open. RESULT_OK
        // without the extra defaults it to false and closes the screen, and a cancelled result
        // also closes it.
        if(resultCode ==RESULT_OK){
            boolean fromConnecting = data.getBooleanExtra("FromConnecting",false);
            if(!fromConnecting )
                finish();
        }
        else
            finish();
    }




    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.play_adview);
        AddManager.showAdd(mAdView, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }


}
