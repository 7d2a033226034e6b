/*
 * Shows a per-topic report card and a bar chart of scores that compare the user with all users,
 * and with friends when the server says there are any. Both spinners report to onItemSelected. A
 * duration change saves the choice to preferences and posts it with volleyGetReportData, and a
 * score-order change only re-sorts the existing rows. Tapping a topic row in onResume requests the
 * chart alone for that tag id. The response's has_friends flag picks one pair of parsers, which
 * fill the shared dataList, rebuild reportCardAdapter and hand arrays to openChart, which redraws
 * the chart container.
 */
package com.jalvivik.app.intellegentlearning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.MySpinner;
import com.jalvivik.app.adapters.ReportCardAdapter;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ReportCardModelClass;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ReportCardFrament class is main Intelligent Leaning Section. It consist of a Gragh section , droup down button and a Report card.Report card consist of users
 * info like Score in each topic , tot, friends.
 */

@SuppressLint("NewApi")
public class ReportCardFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Root view inflated in onCreateView; setUpUI and openChart look up every child view through
     * it, so it must be set before either runs.
     */
    View viewMain;
    Activity activity;
    ReportCardAdapter reportCardAdapter;
    MySpinner spinnerDay,spinnerScore;
    ListView list;
    RelativeLayout graphlayout;
    LinearLayout spinner_lay,layout_score_text;
    Button fndIndicater;
    TextView FndTxt,fndIndicatertext;
    TextView graphSessiontxt,topic_name;
    String graphSessionStr;
    AdaptiveDBHelper adaptiveDBHelper;
    ToastCustom toastCustom;
    Context context;
    /**
     * The chosen entry's text itself, not its index, is saved under IntellegentDuration and posted
     * as time_period.
     */
    String[] duration = {"Last Week", "Last 1 Month", "Last 3 Months", "Last 6 Months", "Last 12 Months"} ;  // array to keep the spinner filter values.
    /**
     * The chosen text is compared with these exact strings in parseWithoutFndResponse and
     * onItemSelected, so editing an entry changes which sort order is applied.
     */
    String score[] = { "Your Score - High to Low", "Your Score - Low to High"} ; // array to keep the spinner filter values.
    /**
     * Rows shared by the parsers, the adapter and the sorting code; it is cleared only when a
     * request is made with isDataDisplay true, so a chart-only request keeps the current rows.
     */
    ArrayList<ReportCardModelClass> dataList = new ArrayList<>();
    String assessmentHearder="";

    /**
     * Caption passed to every adapter rebuilt outside the list parsers, including the one built
     * when the score order changes.
     */
    String tag_text = "";


    /**
     * Inflates the report card layout, starts screen tracking and sets up the UI and the action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.activity_report_card, container, false);
        activity=getActivity();
        // Start time for usage tracking; onStop writes the tracking record that closes this visit.
        Engine.TrackStartTime=Engine.getCurrentTime();

        Engine.APP_SECTION = "Intelligent Learning";
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());

        toastCustom=new ToastCustom(getActivity());
        // Starts the Flurry event that onStop ends with the same event name.
        StaticMethods.captureDetailsFromFlurry("IntellegentLearning_ReportCard_screen","ReportCard_screen","start");

        MyApplication application = (MyApplication) activity.getApplication();
        application.trackScreenView("Intelligent Learning Graph Screen");
        // setUpUI must run here because onResume installs a click listener on the list it finds.
        setUpUI();
        setupActionBar();
        return viewMain;
    }



    /**
     * The method is used to start the session if it has ended and sets the OnItemClickListener for the list which has the Tag values.
     * When the user clicks on any of the values the call is sent to the server for updated Values.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared session when a global flag says the previous one has ended.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
        // The listener is installed again on every resume and replaces the earlier one.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (NetworkAvailablity.chkStatus(getActivity())) {
                    // The tapped row's tag id is sent as assessment_header_id, with both filters
                    // read back from preferences.
                    int tag_id=dataList.get(position).tag_id;
                    String duration = MyPreferences.getStringPrefData(activity, "IntellegentDuration");
                    String score = MyPreferences.getStringPrefData(activity, "IntellegentScoreFilter");
                    // isDataDisplay false runs only a chart parser, so dataList is not cleared and
                    // the list keeps its rows while the chart switches to the tapped topic.
                    volleyGetReportData(duration,score,""+tag_id,false);
                    // The topic title changes at once, before the response arrives.
                    topic_name.setText(dataList.get(position).tag);
                    reportCardAdapter.notifyDataSetChanged();
                } else {
                    // With no network no request is made; only the dialog is shown.
                    new NoConnectionDialog(getActivity()).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The method is used to initiate the UI of the Intelligent Learning section which consists of :
     * 1. A graph section which contains the bar graph and X axis is for session and Y axis is for score which is calculated in percentage.
     * The bar graph is for comparing user to the other users in various score.
     * 2. Drop down controls for the duration and score order filters.
     * 3. The report card section which has all tags listed.
     */
    private void setUpUI() {

        topic_name = (TextView)viewMain.findViewById(R.id.topic_name);
        spinnerDay = (MySpinner) viewMain.findViewById(R.id.spinnerDay);
        spinnerScore = (MySpinner) viewMain.findViewById(R.id.spinnerScore);
        graphlayout=(RelativeLayout)viewMain.findViewById(R.id.graphlayout);
        layout_score_text=(LinearLayout)viewMain.findViewById(R.id.layout_score_text);
        spinner_lay=(LinearLayout)viewMain.findViewById(R.id.spinner_lay);
        list=(ListView)viewMain.findViewById(R.id.listScore);
        FndTxt=(TextView)viewMain.findViewById(R.id.friend_txt);
        fndIndicater=(Button)viewMain.findViewById(R.id.button2);
        fndIndicatertext=(TextView)viewMain.findViewById(R.id.textView2);
        graphSessiontxt=(TextView)viewMain.findViewById(R.id.textView4);
        LinearLayout score_lay = (LinearLayout) viewMain.findViewById(R.id.score_lay);

        // Taps anywhere on the container open the duration spinner's drop-down.
        spinner_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDay.performClick();
            }
        });

        // Same forwarding for the score-order spinner.
        score_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerScore.performClick();
            }
        });

        ScoreAndDurationSpinnerAdapter scoreAndDurationSpinnerAdapter = new ScoreAndDurationSpinnerAdapter(getActivity(), duration , true);
        spinnerDay.setAdapter(scoreAndDurationSpinnerAdapter);
        // Both spinners share this fragment as listener; onItemSelected tells them apart by view
        // id.
        spinnerDay.setOnItemSelectedListener(this);
        spinnerScore.setOnItemSelectedListener(this);
        ScoreAndDurationSpinnerAdapter scoreAndDurationSpinnerAdapter1 = new ScoreAndDurationSpinnerAdapter(getActivity(), score , false);
        spinnerScore.setAdapter(scoreAndDurationSpinnerAdapter1);
    }

    /**
     * Configures the support action bar and sets the toolbar title.
     */
    private void setupActionBar() {
        //Set ActionBar
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        // The support action bar can be absent, so it is configured only when present.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }

        Activity activity = getActivity();
        if(activity !=  null){
            // The title view belongs to the host activity's toolbar, not to this fragment's
            // layout.
            TextView mTitle = (TextView) activity.findViewById(R.id.toolbar_title);
            mTitle.setText(AppModule.INTELLIGENT_LEARNING.value);
        }
    }

    /**
     * The method is used for calling the webservice for updating the graph according to the filters selected through Volley.
     * userId will be 0 if the user is not logged in.
     * @param timePeriod.
     * @param shortBy.
     * @param assessment_header_id the value is either empty or received through the ReportCard section on clicking on the Tag from the tag list.
     */
    private void volleyGetReportData(final String timePeriod, final String shortBy,final String assessment_header_id, final boolean isDataDisplay) {

        // The loading bar is dismissed on both the success and the error path.
        final LoadingBar loadingBar = new LoadingBar(getActivity());
        loadingBar.show("Please Wait...", getActivity());
        final String deviceId = Engine.getUniqueID(getActivity());

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://learning-portal.example/api_new/reportcardnew/get_assessment_headers",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingBar.dismiss();
                        try {
                            Log.i("Leap", response);
                            // An empty error string means success; any other text shows a generic
                            // failure toast and leaves the screen unchanged.
                            if (response != null) {
                                JSONObject object = new JSONObject(response);
                                String error=object.getString("error");
                                if(error.length()==0) {

                                    JSONObject dataObject=object.getJSONObject("data");
                                    // has_friends 0 selects the parsers without a friends series.
                                    // For example, a duration change passes true, so rows are
                                    // cleared and both list and chart refill, while a topic tap
                                    // passes false, so only the chart is redrawn.
                                    if(dataObject.getInt("has_friends")==0){
                                        if(isDataDisplay){
                                            dataList.clear();
                                            parseWithoutFndResponse(dataObject.toString());
                                            parseWithoutFndGraphResponse(dataObject.toString());
                                        }else{
                                            parseWithoutFndGraphResponse(dataObject.toString());
                                        }
                                    }else{
                                        if(isDataDisplay){
                                            dataList.clear();
                                            parseWithFndResponse(dataObject.toString());
                                            parseWithFndGraphResponse(dataObject.toString());
                                        }else{
                                            parseWithFndGraphResponse(dataObject.toString());
                                        }
                                    }
                                }else{
                                    toastCustom.show("Something went wrong. Please try again later.");
                                }
                            } else {
                                toastCustom.show("Server communication failed.");
                            }
                        } catch (Exception e) {
                            // A malformed response is only logged; the loading bar was already
                            // dismissed at the top of onResponse.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                }
                toastCustom.show("Server communication failed.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the device id, both filter strings and the header id,
                // which is empty unless a topic was tapped.
                params.put ("device_id",deviceId);
                params.put ("time_period", timePeriod);
                params.put ("short_by", shortBy);
                params.put ("assessment_header_id",assessment_header_id);
                // A user counts as logged in only when isLogin is exactly "yes"; then is_guest is
                // 2 with the stored user id, otherwise is_guest is 1 and user_id is "0".
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin") != null && SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "isLogin").equals("yes")) {
                    params.put("is_guest", "2");
                    params.put("user_id",SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
                }else{
                    params.put("is_guest", "1");
                    params.put("user_id","0");
                }
                Log.i("Leap", "Params" + params.toString());
                return params;
            }
        };
        // Adding String request to request queue
        jsonObjReq.setTag("reportcardsyncservice");
        // Each attempt times out after 15 seconds, with Volley's default retry count and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "ReportCardFragment");
    }


    /**
     * The method is used to parse the JSon and populate the report card section with the score and totals in the various tags,
     * without friends scores.
     * @param json.
     */
    private void parseWithoutFndResponse(String json){
        try {
            // The friends column heading is hidden because these rows have no friends score.
            FndTxt.setVisibility(View.INVISIBLE);
            JSONObject object1 = new JSONObject(json);
            graphSessionStr = object1.getString("x-axis");
            // This local tag_text hides the field. The field is set only by the two graph
            // parsers and is read when the score spinner rebuilds the adapter.
            String tag_text = object1.getString("tag_text");
            graphSessiontxt.setText(graphSessionStr);// set the actual values to the variables
            JSONArray array = object1.getJSONArray("tags");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONObject scoreoject = object.getJSONObject("scores");
                // Rows built here carry -1 as the friends score.
                ReportCardModelClass cardModelClass = new ReportCardModelClass(object.getString("tag_value"), scoreoject.getInt("you"), scoreoject.getInt("all_users"), -1, object.getInt("tag_id"));
                dataList.add(cardModelClass);
            }

            // sort by your score in the chosen order, and move the Overall entry to the top
            Collections.sort(dataList, "Your Score - Low to High".equalsIgnoreCase(MyPreferences.getStringPrefData(activity, "IntellegentScoreFilter")) ? ReportCardModelClass.yourScoreAscending : ReportCardModelClass.yourScoreDescending);
            // Moving the Overall row does not skip entries. For example, [A, Overall, B] at i=1
            // becomes [Overall, A, B], and the loop continues at i=2 with B.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).tag.equalsIgnoreCase("Overall")) {
                    ReportCardModelClass cardModelClass = dataList.get(i);
                    dataList.remove(i);
                    dataList.add(0, cardModelClass);
                }
            }

            // This adapter uses the local caption from this response; the chart parser that runs
            // next replaces it with one built from the field.
            reportCardAdapter = new ReportCardAdapter(getActivity(),this, dataList,tag_text);
            list.setAdapter(reportCardAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is used to parse the JSon and populate the report card section with the score and totals in the various tags,
     * including friends scores.
     * @param json
     */
    private void parseWithFndResponse(String json){
        try {
            // The friends column heading is shown for this response.
            FndTxt.setVisibility(View.VISIBLE);
            JSONObject object1 = new JSONObject(json);
            graphSessionStr = object1.getString("x-axis");
            String tag_text = object1.getString("tag_text");
            graphSessiontxt.setText(graphSessionStr);
            JSONArray array = object1.getJSONArray("tags");
            for(int i =0; i<array.length();i++){
                JSONObject object= array.getJSONObject(i);
                JSONObject scoreoject = object.getJSONObject("scores");
                // A missing friends score becomes 0. These rows keep server order until the score
                // spinner is changed.
                ReportCardModelClass cardModelClass=new ReportCardModelClass(object.getString("tag_value"),scoreoject.getInt("you"),scoreoject.getInt("all_users"),scoreoject.optInt("friends", 0), object.getInt("tag_id"));
                dataList.add(cardModelClass);
            }
            reportCardAdapter=new ReportCardAdapter(getActivity(),this,dataList,tag_text);
            list.setAdapter(reportCardAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is used to parse the JSon and populate the Bar chart section with the scores in the various sessions of the graph,
     * including friends scores.
     * @param json
     */
    private void parseWithFndGraphResponse(String json){
        try {
            JSONObject object1 = new JSONObject(json);
            graphSessionStr = object1.getString("x-axis");
            tag_text = object1.getString("tag_text");
            graphSessiontxt.setText(graphSessionStr);
            JSONArray array = object1.getJSONArray("graph");
            // The arrays are sized to the whole graph array, but entries without "key" are
            // skipped. For [{key A}, {no key}, {key B}], key_value goes 0, then 1 back to 0, then
            // 1, so A and B fill slots 0 and 1 and the last slot stays unused.
            String[] keys = new String[array.length()];
            int[] you = new int[array.length()];
            int[] all = new int[array.length()];
            int key_value = -1;
            int friends[] = new int[array.length()];
            for(int i =0;i<array.length();i++){
                key_value++;
                JSONObject object= array.getJSONObject(i);
                if(object.has("key")){
                    JSONObject scoreoject = object.getJSONObject("scores");
                    keys[key_value] = object.getString("key");
                    you[key_value] = scoreoject.getInt("you");
                    all[key_value] = scoreoject.getInt("all_users");
                    friends[key_value]=scoreoject.optInt("friends", 0);
                }else{
                    key_value--;
                }
            }

            // Only the length of count is used: it equals the number of keyed entries, and
            // openChart loops and sets the x range by it.
            int[] count = new int[key_value+1];
            // The adapter is rebuilt over the current dataList with the caption just read, which
            // is why a topic tap still redraws the list.
            reportCardAdapter=new ReportCardAdapter(getActivity(),this,dataList,tag_text);
            list.setAdapter(reportCardAdapter);
            // true adds the friends series and shows the friends legend views.
            openChart(you,friends,all,keys,count,true);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The method is used to parse the JSon and populate the Bar chart section with the scores in the various sessions of the graph,
     * without friends scores.
     * @param json
     */
    private void parseWithoutFndGraphResponse(String json){
        try {
            JSONObject object1 = new JSONObject(json);
            graphSessionStr = object1.getString("x-axis");
            graphSessiontxt.setText(graphSessionStr);
            tag_text = object1.getString("tag_text");
            JSONArray array = object1.getJSONArray("graph");
            String[] keys = new String[array.length()];
            int[] you = new int[array.length()];
            int[] all = new int[array.length()];
            int key_value = -1;
            for (int i = 0; i < array.length(); i++) {
                key_value++;
                JSONObject object = array.getJSONObject(i);
                if (object.has("key")) {
                    JSONObject scoreoject = object.getJSONObject("scores");
                    keys[key_value] = object.getString("key");
                    you[key_value] = scoreoject.getInt("you");
                    all[key_value] = scoreoject.getInt("all_users");
                } else {
                    key_value--;
                }
            }

            int[] count = new int[key_value+1];

            reportCardAdapter=new ReportCardAdapter(getActivity(),this,dataList,tag_text);
            list.setAdapter(reportCardAdapter);
            // fndpoint is null here; openChart reads it only when hasFnds is true.
            openChart(you, null,all,keys,count,false);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The method is used to build the bar chart with a series for you, optionally one for friends, and one for all users.
     * @param you
     * @param fndpoint
     * @param all
     * @param key
     * @param count
     * @param hasFnds
     */
    private void openChart(int[]you,int[] fndpoint,int[]all,String[]key,int[] count,boolean hasFnds) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = 0;
        // Width comes from the default display; builds below API 13 use the deprecated getWidth
        // because getSize is unavailable there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            width = display.getWidth();  // deprecated
        } else{
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }

        int txtwidth,barwidth;
        // For example, width 1080 gives txtwidth 18 and barwidth 36, and width 720 gives 9 and 18.
        if(width >900){
            txtwidth= width/60;
            barwidth= width/30;
        }else{
            txtwidth=width/80;
            barwidth= width/40;
        }
        Log.i("Check","width"+width);

        XYSeries friendSeries=null;
        XYSeriesRenderer fndRenderer=null;

        XYSeries youSeries = new XYSeries("You");
        if(hasFnds){
            friendSeries=new XYSeries("Friends");
            fndIndicater.setVisibility(View.VISIBLE);
            fndIndicatertext.setVisibility(View.VISIBLE);
        }else{
            fndIndicater.setVisibility(View.GONE);
            fndIndicatertext.setVisibility(View.GONE);
        }
        XYSeries allSeries = new XYSeries("All user");

        // Every series uses the entry index i as x, so the bars for one key stand side by side at
        // the same position.
        if(hasFnds){
            for (int i = 0; i < count.length; i++) {
                youSeries.add(i,you[i] );
                friendSeries.add(i, fndpoint[i]);
                allSeries.add(i, all[i]);
            }
        }else {
            for (int i = 0; i < count.length; i++) {
                youSeries.add(i,you[i] );
                allSeries.add(i, all[i]);
            }
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(youSeries);
        if(hasFnds)
            dataset.addSeries(friendSeries);
        dataset.addSeries(allSeries);

        XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
        incomeRenderer.setColor(Color.parseColor("#6eff8a"));
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setLineWidth(txtwidth);
        incomeRenderer.setDisplayChartValues(true);
        incomeRenderer.setChartValuesTextSize(14);
        // Value labels grow from 14 to 26 on screens wider than 900 pixels.
        if(width >900)
            incomeRenderer.setChartValuesTextSize(26);
        incomeRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);


        if(hasFnds){
            fndRenderer= new XYSeriesRenderer();
            fndRenderer.setColor(Color.parseColor("#8fb2ff"));
            fndRenderer.setFillPoints(true);
            fndRenderer.setLineWidth(txtwidth);
            fndRenderer.setChartValuesTextSize(14);
            if(width >900)
                fndRenderer.setChartValuesTextSize(26);
            fndRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
            fndRenderer.setDisplayChartValues(true);
        }

        XYSeriesRenderer allRenderer = new XYSeriesRenderer();
        allRenderer.setColor(Color.parseColor("#ef9da3"));
        allRenderer.setFillPoints(true);
        allRenderer.setLineWidth(txtwidth);
        allRenderer.setChartValuesTextSize(14);
        if(width >900)
            allRenderer.setChartValuesTextSize(26);
        allRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        allRenderer.setDisplayChartValues(true);
        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

        multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        // Numeric x labels are turned off; the loop below adds the key strings as text labels
        // instead.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("");
        multiRenderer.setXTitle("");
        multiRenderer.setYTitle("");
        multiRenderer.setChartTitleTextSize(0);
        multiRenderer.setAxisTitleTextSize(0);
        multiRenderer.setLabelsTextSize(18);
        multiRenderer.setLabelsColor(Color.BLACK);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setShowGridY(false);
        multiRenderer.setShowGridX(false);
        multiRenderer.setShowGrid(false);
        multiRenderer.setZoomEnabled(false);
        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
        multiRenderer.setYLabels(0);
        // Y is fixed from -0.5 to 100, so scores share one scale on every redraw. X runs from -0.5
        // to the key count, leaving a half-bar margin before the first group.
        multiRenderer.setYAxisMin(-0.5);
        multiRenderer.setYAxisMax(100);
        multiRenderer.setXAxisMin(-0.5);
        multiRenderer.setXAxisMax(count.length);
        multiRenderer.setBarSpacing(0.5);
        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiRenderer.setAxesColor(Color.TRANSPARENT);
        multiRenderer.setMarginsColor(Color.parseColor("#00FF0000"));//transparent margin
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setShowLegend(false);
        multiRenderer.setBarWidth(barwidth);
        multiRenderer.setXLabelsColor(Color.BLACK);

        System.out.println("count lenghtssssss-- "+count.length);
        // Each label sits at the same x index used for that key's bars.
        for(int  i=0;i<count.length;i++)
        {
            multiRenderer.addXTextLabel(i, key[i]);
        }

        // Renderers pair with series by position, so they are added in the dataset order: you,
        // then friends if present, then all users.
        multiRenderer.addSeriesRenderer(incomeRenderer);
        if(hasFnds)
            multiRenderer.addSeriesRenderer(fndRenderer);
        multiRenderer.addSeriesRenderer(allRenderer);
        LinearLayout chartContainer = (LinearLayout) viewMain.findViewById(R.id.chart);
        // Clearing the container first makes each response replace the chart instead of stacking a
        // new one below it.
        chartContainer.removeAllViews();
        View mChart = ChartFactory.getBarChartView(getActivity(), dataset,
                multiRenderer, BarChart.Type.DEFAULT);
        chartContainer.addView(mChart);
    }

    /**
     * Handles selections from both spinners, told apart by view id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        switch (parent.getId()) {
            case R.id.spinnerDay:
                MyPreferences.savePrefData(activity ,"IntellegentDuration", spinnerDay.getSelectedItem().toString());
                // A duration change always refreshes both list and chart, with no topic selected.
                volleyGetReportData(MyPreferences.getStringPrefData(activity ,"IntellegentDuration"),MyPreferences.getStringPrefData(activity ,"IntellegentScoreFilter"),"", true);
                break;

            case R.id.spinnerScore:
                // A score-order change makes no request; it re-sorts the rows already loaded and
                // pins Overall to the top.
                MyPreferences.savePrefData(activity ,"IntellegentScoreFilter", spinnerScore.getSelectedItem().toString());

                if (MyPreferences.getStringPrefData(activity, "IntellegentScoreFilter").equalsIgnoreCase("Your Score - High to Low")) {
                    Collections.sort(dataList, ReportCardModelClass.yourScoreDescending);

                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).tag.equalsIgnoreCase("Overall")) {
                            ReportCardModelClass cardModelClass = dataList.get(i);
                            dataList.remove(i);
                            dataList.add(0, cardModelClass);
                        }
                    }
                    // High to Low builds a new adapter with the caption from the last chart parse.
                    reportCardAdapter = new ReportCardAdapter(getActivity(), this, dataList, tag_text);
                    list.setAdapter(reportCardAdapter);


                } else {
                    Collections.sort(dataList, ReportCardModelClass.yourScoreAscending);
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).tag.equalsIgnoreCase("Overall")) {
                            ReportCardModelClass cardModelClass = dataList.get(i);
                            dataList.remove(i);
                            dataList.add(0, cardModelClass);
                        }
                    }
                    // Low to High reuses the existing adapter and only notifies it that the list
                    // was reordered.
                    reportCardAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Nothing is done when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the section and version metadata before writing the tracking record started in
        // onCreateView, then ends the Flurry event.
        Engine.APP_SECTION = "Intelligent Learning";
        Engine.METADATA = Engine.getAppVersionTrack(getContext());
        Utilities.insertUserTrackRecord(getContext());

        FlurryAgent.endTimedEvent("IntellegentLearning_ReportCard_screen");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK runs setUpUI again, which finds the views and installs fresh spinner adapters
        // and listeners.
        if (resultCode == Activity.RESULT_OK) {
            setUpUI();
        }

    }
}
