/*
 * Shows a paged list of videos from a YouTube Data API channel search and opens the chosen one in
 * Play_LearningVideos_Activity. onCreateView starts MyAsyncTask on the first search URL, and its
 * background step hands the response to BackGroundTaskMethod. That method fills yTList and makes a
 * second request for each video's duration and view count. Back on the main thread the adapter is
 * set, and a scroll listener calls additems once the footer row comes into view. additems runs
 * MoreLoadingTask with the stored nextPageToken, and the new page is appended to yTList. Both
 * tasks and the listener share flag_loading and nextPageToken: while flag_loading is true no
 * further page is requested.
 */
package com.jalvivik.app.vocab.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.YouTubeBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.MobileDataDialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.Play_LearningVideos_Activity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.adapters.CustomYTubeVideoListAdapter;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningVideosFragment extends Fragment {

    /**
     * Static, so every instance shares it. It is set true just before the player activity starts,
     * and onStop then skips insertUserTrackRecord.
     */
    public static boolean isDestored = false;
    public Activity Mcontext;
    AdaptiveDBHelper adaptiveDBHelper;
    CustomYTubeVideoListAdapter adapter;
    ListView list;
    View loaderView, footerView;
    TextView loaderTxt;
    /**
     * True while a later page is being fetched or when the last token came back empty; only false
     * lets the scroll listener start another request.
     */
    boolean flag_loading;
    /**
     * First page request: 20 results per page, ordered by title.
     */
    String urlstring = "https://www.googleapis.com/youtube/v3/search?key=YOUR_YOUTUBE_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=title&publishedAfter=2015-09-28T00:00:00.000Z&maxResults=20";
    /**
     * Later pages are built as urlstringNext1 + token + urlstringNext2, so the token becomes the
     * pageToken value and the rest repeats the first query.
     */
    String urlstringNext1 = "https://www.googleapis.com/youtube/v3/search?pageToken=";

    String urlstringNext2 = "&key=YOUR_YOUTUBE_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=title&publishedAfter=2015-09-28T00:00:00.000Z&maxResults=20";

    /**
     * Comma-separated video ids are appended to this to read contentDetails and statistics for a
     * whole page in one request.
     */
    String urlVideostring = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&id=";
    /**
     * Ids of the page being parsed. It is a field reset at the start of every BackGroundTaskMethod
     * call, so each details request covers only that page.
     */
    String vediostr = "";
    boolean isErrorOccur;
    ArrayList<YouTubeBean> yTList = null;
    /**
     * Gets the title of each video opened from this screen, through a row click or the arguments.
     */
    ArrayList<String> TrackDetail = new ArrayList<String>();
    /**
     * An empty string means no further page exists.
     */
    String nextPageToken = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.fragment_listing_learnvideo,
                container, false);

        // Marks the start of time spent in this section and records the home-screen last-played
        // value for the section's module id.
        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Learning Videos";
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        int sectionId = HomeEnumModule.LEARNING_VIDEOS.moduleId;
        String lastPlayed = Engine.getLastPlayedHomeScreenDate();
        adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);

        loaderView = viewMain.findViewById(R.id.loader);
        loaderTxt = (TextView) viewMain.findViewById(R.id.loaderTxt);
        yTList = new ArrayList<YouTubeBean>();
        StaticMethods.captureDetailsFromFlurry("play_vedio_list_screen", "play_vedio_list_screen", "start");

        Mcontext = getActivity();
        setupActionBar();

        list = (ListView) viewMain.findViewById(R.id.list);

        footerView = ((LayoutInflater) Mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_learnvideo_listfooter, null, false);
        // Added before any adapter is set; on older Android versions ListView accepts footers only
        // before setAdapter.
        list.addFooterView(footerView);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Off wifi the row position is passed to MobileDataDialog instead of playing
                    // at once.
                    if (!Engine.isWifiConnected(Mcontext)) {
                        checkWifiConnection(position);
                    } else {
                        // Any exception from playVideo is caught and printed here, so a bad
                        // position does not crash the screen.
                        playVideo(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((MyApplication) getActivity().getApplication())
                .trackScreenView("Learning Video Screen");


        // Uses -1, which matches no row, for the prompt shown when the screen opens without wifi;
        // the first fetch below starts either way.
        checkWifiConnection(-1);

        new MyAsyncTask().execute(urlstring);

        if (getArguments() != null) {
            // Both values are read before the bundle is cleared, because clear empties the same
            // Bundle object that getArguments returns.
            String Id = getArguments().getString("rec_vID");
            String name = getArguments().getString("rec_vtag");

            try {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                Engine.APP_SECTION = "Learning Videos";
                TrackDetail.add(name);
                // Each opened title is appended to Engine.METADATA after a comma, e.g. "x" becomes
                // "x,Title".
                Engine.METADATA = Engine.METADATA + "," + name;
                Intent testintent = new Intent(Mcontext, Play_LearningVideos_Activity.class);
                testintent.putExtra("V_ids", Id);
                testintent.putExtra("V_title", name);
                isDestored = true;
                // The player is started straight from onCreateView, while the list is still
                // loading in the background.
                startActivity(testintent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return viewMain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * position indexes yTList directly, as the list has no header row; the footer sits after the
     * last item.
     */
    public void playVideo(int position) {
        Engine.APP_SECTION = "Learning Videos";
        TrackDetail.add(yTList.get(position).getTitle());
        Engine.METADATA = Engine.METADATA + "," + yTList.get(position).getTitle();
        Intent testintent = new Intent(Mcontext,
                Play_LearningVideos_Activity.class);
        testintent.putExtra("V_ids", yTList.get(position).getVideoId());
        testintent.putExtra("V_title", yTList.get(position).getTitle());
        isDestored = true;
        startActivity(testintent);
    }

    private void setupActionBar() {
        // The cast requires the fragment to be hosted by NewHomeScreen; any other activity throws
        // ClassCastException.
        ActionBar actionBar = ((NewHomeScreen) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle(HomeEnumModule.LEARNING_VIDEOS.getSectionName());
        }
        Activity activity = getActivity();
        if (activity != null) {
            // The toolbar is looked up in the activity's layout, not the fragment's view.
            Toolbar tool_bar = (Toolbar) activity.findViewById(R.id.toolbar);
            tool_bar.setBackgroundColor(ContextCompat.getColor(activity, R.color.viedos_header_color));
        }
    }

    private void additems(String curPageToken) {

        // The token is put between the two URL halves to form the next search request.
        new MoreLoadingTask().execute(urlstringNext1 + curPageToken
                + urlstringNext2);
    }

    // parses a search page into items, fetches duration and view count of its videos and returns the next page token
    public String BackGroundTaskMethod(String result, ArrayList<YouTubeBean> items) {
        // Appends to items and never clears it. Network I/O runs on the calling thread.
        HttpURLConnection urlConnection = null;
        StringBuilder resultved = new StringBuilder();
        String nextPageToken = "";

        vediostr = "";
        try {


            JSONObject jsonResponse = new JSONObject(result);

            // Without a token the results are exhausted. The caller then sets flag_loading, so
            // the scroll listener never asks for another page.
            if (jsonResponse.has("nextPageToken")) {
                nextPageToken = jsonResponse.getString("nextPageToken");
            }

            JSONArray jsonMainNode = jsonResponse.optJSONArray("items");
            Log.i("JSON parse", jsonMainNode.toString());
            for (int i = 0; i < jsonMainNode.length(); i++) {
                YouTubeBean tubeBean = new YouTubeBean();
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                JSONObject jsonChildNodeInside = jsonChildNode.getJSONObject("id");
                JSONObject jsonChildNodeInsideSnippet = jsonChildNode.getJSONObject("snippet");
                // Results without a videoId still get a title and thumbnail, but add nothing to
                // vediostr and later receive no details.
                if (jsonChildNodeInside.has("videoId")) {
                    tubeBean.setVideoId(jsonChildNodeInside.getString("videoId"));
                    if (vediostr.equals(""))
                        vediostr = jsonChildNodeInside.getString("videoId");
                    else
                        vediostr += ","
                                + jsonChildNodeInside.getString("videoId");
                }
                tubeBean.setTitle(jsonChildNodeInsideSnippet.getString("title"));
                JSONObject jsonChildNodeThumbs = jsonChildNodeInsideSnippet
                        .getJSONObject("thumbnails");
                JSONObject jsonChildNodeThumbsDefault = jsonChildNodeThumbs
                        .getJSONObject("default");
                // Only the default-size thumbnail URL is kept.
                tubeBean.setThumb(jsonChildNodeThumbsDefault.getString("url"));
                items.add(tubeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // With vediostr "a,b" the request ends in id=a,b followed by the key. When no id was
            // parsed, the id list is empty.
            URL url = new URL(urlVideostring + vediostr
                    + "&key=YOUR_YOUTUBE_API_KEY");

            urlConnection = (HttpURLConnection) url.openConnection();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String linenew;

            // Lines are joined without separators, which is enough for a JSON body.
            while ((linenew = reader.readLine()) != null) {
                resultved.append(linenew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != urlConnection) {
                urlConnection.disconnect();
            }

        }

        // A failed or empty details response is caught below. The parsed items stay in place and
        // the token is still returned.
        try {
            JSONObject jsonResponsevedio = new JSONObject(resultved.toString());
            JSONArray jsonMainNode = jsonResponsevedio.optJSONArray("items");
            ArrayList<YouTubeBean> dumList = new ArrayList<YouTubeBean>();
            for (int i = 0; i < jsonMainNode.length(); i++) {

                YouTubeBean bean = new YouTubeBean();
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                JSONObject jsonChildNodeInsiddetal = jsonChildNode
                        .getJSONObject("contentDetails");
                String id = jsonChildNode.getString("id");
                String duration = jsonChildNodeInsiddetal
                        .getString("duration");
                JSONObject jsonChildNodeInsideve = jsonChildNode
                        .getJSONObject("statistics");

                String count = jsonChildNodeInsideve.getString("viewCount");

                bean.setDuration(duration);
                bean.setVideoId(id);
                bean.setVideoCount(count);

                dumList.add(bean);
            }

            // Details are matched back by video id across the whole of items, so every entry with
            // that id is updated. Entries with no match keep a null duration and count.
            for (YouTubeBean bean : dumList) {
                String id = bean.getVideoId();
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).getVideoId())) {
                        items.get(i).setDuration(bean.getDuration());
                        items.get(i).setVideoCount(bean.getVideoCount());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is "" when the page had no token or its JSON failed to parse.
        return nextPageToken;
    }

    private void checkWifiConnection(int pos) {
        if (!Engine.isWifiConnected(Mcontext)) {
            new MobileDataDialog(Mcontext, pos, LearningVideosFragment.this).show();
        }
    }

    /**
     * Loads the first page. The parse appends straight into yTList from the background thread,
     * before the adapter exists.
     */
    class MyAsyncTask extends AsyncTask<String, String, String> {
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            // Reset for each run and set only when the first request throws; onPostExecute reads
            // it.
            isErrorOccur = false;


            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
                isErrorOccur = true;
            } finally {
                urlConnection.disconnect();
            }
            // Parsing runs even after a failed request, on whatever text was read. The result is
            // stored in the field the scroll listener reads.
            nextPageToken = BackGroundTaskMethod(result.toString(), yTList);
            // An empty token marks the list as complete, so the footer is hidden and no further
            // page is requested.
            flag_loading = nextPageToken.equals("");
            return nextPageToken;
        }

        @Override
        protected void onPostExecute(String result) {
            // On error only the loader text changes. No adapter or scroll listener is set, so the
            // list stays empty.
            if (isErrorOccur) {
                loaderTxt.setText("Something went wrong. Retrying...");
            } else {
                // The loader stays visible when the first page yielded no items.
                if (yTList != null && yTList.size() > 0)
                    loaderView.setVisibility(View.GONE);

                // Called from the main thread, runOnUiThread runs the runnable at once, so the
                // adapter exists before the scroll listener below can fire.
                Mcontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag_loading) {
                            footerView.setVisibility(View.GONE);
                        } else {
                            footerView.setVisibility(View.VISIBLE);
                        }

                        adapter = new CustomYTubeVideoListAdapter(Mcontext, yTList);
                        list.setAdapter(adapter);

                    }
                });
                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // totalItemCount includes the footer. With 20 items plus the footer it is
                        // 21, so this holds once position 20, the footer, is visible.
                        if (view.getLastVisiblePosition() + 1 == totalItemCount) {
                            if (!flag_loading) {
                                // Set before the request so that repeated onScroll calls during
                                // one fetch start no duplicate loads. It is cleared when another
                                // token arrives; a failed page load clears it too.
                                flag_loading = true;
                                // With an empty token flag_loading stays true, so later scrolls do
                                // nothing.
                                if (nextPageToken != null && !nextPageToken.equals("")) {
                                    additems(nextPageToken);
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Loads a later page. The body is parsed and its details are fetched in doInBackground.
     */
    class MoreLoadingTask extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;
        // The page is parsed here in the background and added to yTList, which the adapter
        // shows, only on the main thread.
        private final ArrayList<YouTubeBean> page = new ArrayList<YouTubeBean>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            final StringBuilder result = new StringBuilder();
            // When a request fails, doInBackground returns null without parsing, and onPostExecute
            // treats null as failure.
            boolean failed = false;

            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                urlConnection.disconnect();
            }

            if (failed) {
                return null;
            }
            // page is filled here in the background, but it only reaches yTList on the main
            // thread.
            return BackGroundTaskMethod(result.toString(), page);
        }

        @Override
        protected void onPostExecute(final String result) {
            Mcontext.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // A null result means the page failed to load. flag_loading is cleared so the
                    // next scroll can request the same token again.
                    if (result == null) {
                        flag_loading = false;
                        return;
                    }
                    // Items are appended in arrival order after the earlier pages.
                    yTList.addAll(page);
                    nextPageToken = result;
                    // As with the first page, an empty token ends paging and hides the footer.
                    flag_loading = result.equals("");
                    if (flag_loading) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }


                    // adapter was set by MyAsyncTask, and MoreLoadingTask only starts from the
                    // scroll listener set in that same step, so it exists by now.
                    adapter.notifyDataSetChanged();
                }

            }

            );

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!isDestored) {
            // Skipped once the player activity has been started from this screen.
            Utilities.insertUserTrackRecord(getActivity());
        }
        // Ends the timed event that onCreateView started under the same name.
        FlurryAgent.endTimedEvent("play_vedio_list_screen");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new session when the shared flag says the last one ended while the screen was
        // away.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }
}
