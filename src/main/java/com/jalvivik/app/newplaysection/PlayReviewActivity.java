/*
 * Shows a read-only review of a quiz: the JSON string passed in the "data" extra goes to a pager
 * adapter that builds the review pages, and a circle indicator follows the pager's current page. A
 * banner ad reloads on every resume, and leaving with Back requests an interstitial before the
 * activity closes.
 */
package com.jalvivik.app.newplaysection;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.adapters.ReviewQuizPagerAdapter;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.CirclePageIndicator;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PlayReviewActivity extends AppCompatActivity {

    String json;
    private CirclePageIndicator mIndicator;
    private ViewPager quizReviewpager;
    private ReviewQuizPagerAdapter adapter;
    private ToastCustom toastCustom;
    private LoadingBar loadingBar;
    AdaptiveDBHelper adaptiveDBHelper;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, for example with a theme that has no action bar;
        // any exception here is only logged and the screen opens without the title or up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(HomeEnumModule.PLAY.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
         // Read before setUpUI because the adapter is built from it; if the extra is missing this
         // stays null and is passed on as null.
         json = getIntent().getStringExtra("data");

        setUpUI();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;


    }
    /**
     * The pager gets its adapter before the indicator is bound, and page 0 is selected first, so
     * the indicator is bound to a filled pager that starts on the first page.
     */
    public void setUpUI() {
        quizReviewpager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new ReviewQuizPagerAdapter(PlayReviewActivity.this, getSupportFragmentManager(), json);
        quizReviewpager.setAdapter(adapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.sliderIndicator);

        quizReviewpager.setCurrentItem(0);
        mIndicator.setViewPager(quizReviewpager);
    }


    /**
     * Called from onResume, so the banner reloads every time the screen comes back to the front.
     */
    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adview);
        AddManager.showAdd(mAdView, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A new interstitial is built on each Back press and given the configured ad unit id
        // before AddManager is asked to show it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
        AddManager.showFullScreenAd(mInterstitialAd, this);
        finish();


    }
}
