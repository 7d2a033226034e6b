/*
 * Shows a bar chart of the user's percentage scores for one assessment tag over a chosen period,
 * and lets the user start a practice session for that tag. The tag id, name and color arrive as
 * intent extras in onCreate and are reused by the toolbar, the graph request and the practice
 * request. Choosing a period in the spinner saves it to preferences and sends the graph request
 * through the shared Volley service. onResponseReceived then passes the "data" object to
 * parseResponse, which builds the arrays that openChart draws. The "practice more" button instead
 * runs GetReportData, which fetches a quiz and hands it to PracticeQuestionActivity before closing
 * this screen.
 */
package com.jalvivik.app.intellegentlearning;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.MySpinner;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class PractiseGraphActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, MyVolleyRequestServices.ResponseDataListener{

	
	String[] duration = {"Last Week", "Last 1 Month", "Last 3 Months","Last 6 Months", "Last 12 Months"};
	MySpinner spinnerDay; 
	LinearLayout spinner_lay,practice_more;
	/**
	 * Sort order sent as short_by with every graph request; nothing in this class changes it.
	 */
	String htl="Your Score - High to Low";
	/**
	 * userId comes from preferences, where "0" means no signed-in user; the other three come from
	 * the launching intent and are null if those extras are missing.
	 */
	String userId,tagId,tagName,tagColor;
	
	private LoadingBar loadingBar; 
	private ToastCustom toastCustom;
	Toolbar mToolbar;
	TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practise_graph_layout);
		tagId = getIntent().getStringExtra("tagname_id");
		tagName = getIntent().getStringExtra("tagName");
		tagColor = getIntent().getStringExtra("tagBackColor");  


		// "0" is the default when no userId is stored, and onItemSelected treats that value as a
		// guest.
		userId=PreferenceConnector.readString(PractiseGraphActivity.this,"userId", "0");
		toastCustom = new ToastCustom(this);
		loadingBar=new LoadingBar(this);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setUpUI();
		// Uses the same event name that onStop passes to FlurryAgent.endTimedEvent, so the two
		// strings must stay in step.
		StaticMethods.captureDetailsFromFlurry("QuestionsforPractiseGraph_screen", "QuestionsforPractiseGraph_screen", "start");
		((MyApplication)getApplication()).trackScreenView("Intelligent Learning Graph Screen");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is requested again on every resume, not only at creation.
		loadAd();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("QuestionsforPractiseGraph_screen");
	}
	
	public void loadAd() { 
		AddManager.showAdd((AdView) findViewById(R.id.adView),this);
	}
	
	private void setUpUI() {
		// Must run after mToolbar and mTitle are assigned in onCreate, since it colors and titles
		// them.
		setupActionBar();
		spinnerDay = (MySpinner) findViewById(R.id.spinnerDay);
		spinner_lay = (LinearLayout) findViewById(R.id.spinner_lay);
		practice_more = (LinearLayout) findViewById(R.id.practice_more);
		
		ScoreAndDurationSpinnerAdapter scoreAndDurationSpinnerAdapter=new ScoreAndDurationSpinnerAdapter(this, duration, true);
		spinnerDay.setAdapter(scoreAndDurationSpinnerAdapter);
		
		// The activity itself is the listener; onItemSelected switches on the view id, so only
		// spinnerDay triggers a graph request.
		spinnerDay.setOnItemSelectedListener(this);
		
		// A tap anywhere on the surrounding layout opens the spinner's dropdown.
		spinner_lay.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				spinnerDay.performClick();
			}
		});
		
	    practice_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection no request is started and a dialog is shown instead.
				if(NetworkAvailablity.chkStatus(PractiseGraphActivity.this)) {
					// Stores the tag name in static state on Engine before the practice fetch
					// starts.
					Engine.TrackIntelData=tagName;
					new GetReportData(tagId,tagName,tagColor).execute();
				} else {
					new NoConnectionDialog(PractiseGraphActivity.this).show();
				}
			}
		}); 
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);  
			actionBar.setDisplayShowHomeEnabled(false); 
			actionBar.setDisplayShowTitleEnabled(false); 
			actionBar.setDisplayShowCustomEnabled(false);
		}
		// Color.parseColor throws on a null or malformed string, so a missing tagBackColor extra
		// makes onCreate fail here.
		mToolbar.setBackgroundColor(Color.parseColor(tagColor));
		mTitle.setText(tagName);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
		 	
		switch(adapter.getId()) {
		case R.id.spinnerDay: 
			
			// The period is stored as the selected item's text, not its position, and read
			// straight back for time_period, so the preference holds the latest choice.
			MyPreferences.savePrefData(PractiseGraphActivity.this, "IntellegentDuration",spinnerDay.getSelectedItem().toString());
					
					Map<String, String> params = new HashMap<String, String>();
					String deviceId = Engine.getUniqueID(PractiseGraphActivity.this);
					params.put("device_id", deviceId);
					
					params.put("time_period",MyPreferences.getStringPrefData(PractiseGraphActivity.this, "IntellegentDuration"));
					params.put("short_by",htl); 
					params.put("assessment_header_id",tagId); 
					
					// Signed-in users send is_guest "2" with their id; the "0" default sends
					// is_guest "1" and user_id "0".
					if (!userId.equals("0")) {
						params.put("is_guest","2");
						params.put("user_id",userId);
					} else {
						params.put("is_guest","1");
						params.put("user_id","0");
					}
					loadingBar.show("Please Wait...", this);
					// The reply arrives in onResponseReceived with GET_INTELLIGENT_GRAPH as its
					// tag, and that method does not check the tag.
					MyVolleyRequestServices.getInstance().getResponseFromServer("https://api.example/api_new/reportcardnew/get_report_card_data",ServerRequestType.GET_INTELLIGENT_GRAPH, params, this);
			break;
		}
	} 

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		
	}
	
	@Override
	public void onResponseReceived(String result, ServerRequestType TAG) {
		// Dismissed before parsing so the loading bar closes on every outcome, including parse
		// errors.
		if(loadingBar != null) {
			loadingBar.dismiss(); 
		}
		try { 
			if(result != null) { 
				JSONObject rootObject = new JSONObject(result);
				// An empty "error" string means success. A missing "error" key throws, and that is
				// logged and shown as a toast.
				if (rootObject.getString("error").length() == 0) {
					JSONObject dataObject = rootObject.getJSONObject("data");
					// Re-serializes the "data" object; parseResponse parses it again and reads its
					// "graph" array.
					parseResponse(dataObject.toString());
				} else {
					toastCustom.show("Something went wrong. Please try again later.");
				}
			} else {
				toastCustom.show("Server communication failed.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			toastCustom.show("Something went wrong. Please try again later.");
    }
	}
	
	private void parseResponse(String json) {
		// key and you are sized to the whole graph array, but only their first key_value+1 slots
		// are filled.
		String key[] = null;int you[]=null;
		try { 
			JSONObject obj=new JSONObject(json);
			JSONArray scorearray=obj.getJSONArray("graph");

			// key_value is the index of the last stored entry: it rises for every entry and falls
			// back for entries without "key", so keyed entries are packed at the front. For [A, no
			// key, C], A goes to slot 0, the second entry raises key_value to 1 and drops it back
			// to 0, and C goes to slot 1, ending at 1.
			int key_value=-1;
            key=new String[scorearray.length()];you=new int[scorearray.length()];
			for(int i=0;i<scorearray.length();i++){
				key_value++;
				JSONObject object=scorearray.getJSONObject(i);
				if(object.has("key")) {
				JSONObject scoreoject=object.getJSONObject("scores");
				key[key_value]=object.getString("key");
				you[key_value]=scoreoject.getInt("you");
				}
				else{
					// entries without a key are skipped
					key_value--;
				}
			}
			// openChart reads only the length of count, which is the number of bars: 2 in the
			// example above. An empty graph array gives length 0 and an empty chart.
			int[] count=new int[key_value+1];
			openChart(you,key,count);
		} catch (Exception e) {
			// A parse error is only printed; no chart is drawn and no message is shown.
			e.printStackTrace();
		}
	}
	
	private void openChart(int incoming[],String[] key,int[] count) {
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width;
		// Below HONEYCOMB_MR2 the deprecated Display.getWidth is used; later versions read the
		// width from getSize.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
		 width = display.getWidth();
		}
		else
		{
		 Point size = new Point();
		 display.getSize(size);
		 width = size.x;
		}
		int txtwidth =0;
		int barwidth=0;
		// At 1080 px wide, txtwidth is 18 and barwidth 43, with integer division dropping the
		// fraction. At 720 px they are 9 and 60, so narrower screens get bars that are wider
		// relative to the screen.
		if(width>900){
		    txtwidth = width/60;
			barwidth=width/25;
		}
		else{
			txtwidth =width/80;
			barwidth=width/12;
		}
		Log.i("Check", "width"+width);
		XYSeries incomeSeries = new XYSeries("You");
		// Bar i takes the score in slot i; stopping at count.length skips the unused tail slots of
		// incoming.
		for (int i = 0; i < count.length; i++) {
			incomeSeries.add(i, incoming[i]);
		}
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(incomeSeries);

		XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
		incomeRenderer.setColor(Color.parseColor("#74B2FC"));
		incomeRenderer.setFillPoints(true);
		incomeRenderer.setLineWidth(txtwidth);
		incomeRenderer.setDisplayChartValues(true);
		incomeRenderer.setChartValuesTextSize(14);
		// Replaces the size 14 set just above when the screen is wider than 900 px, the same
		// threshold used for bar width.
		if(width>900) {
		incomeRenderer.setChartValuesTextSize(26);
		}
		incomeRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		
		
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// Zero hides the automatic numeric X labels, so only the text labels added below appear.
		multiRenderer.setXLabels(0);
		multiRenderer.setChartTitle("");
		multiRenderer.setXTitle("");
		multiRenderer.setYTitle("");
		multiRenderer.setChartTitleTextSize(0);
		multiRenderer.setAxisTitleTextSize(0);
		multiRenderer.setShowCustomTextGrid(true);
		multiRenderer.setShowAxes(true);
		multiRenderer.setLabelsTextSize(20f);        
		multiRenderer.setLabelsColor(Color.BLACK);
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setClickEnabled(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setShowGrid(true);
		multiRenderer.setZoomEnabled(false);
		multiRenderer.setExternalZoomEnabled(false);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setInScroll(false);
		multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
		multiRenderer.setYLabels(0);
		multiRenderer.setYAxisMin(0);
		// The axis runs to 110 while the top label is 100%, leaving space above a full-score bar.
		multiRenderer.setYAxisMax(110);
		// Starting at -0.5 keeps the first bar, centered on x=0, from being cut off at the left
		// edge.
		multiRenderer.setXAxisMin(-0.5);
		multiRenderer.setXAxisMax(count.length);
		multiRenderer.setBarSpacing(0d);
		multiRenderer.setBackgroundColor(Color.TRANSPARENT);
		multiRenderer.setAxesColor(ContextCompat.getColor(this, R.color.edit_txt_color));
		multiRenderer.setMarginsColor(Color.parseColor("#00FF0000"));
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setShowLegend(false); 
		multiRenderer.setBarWidth(barwidth); 	
		multiRenderer.setXLabelsColor(ContextCompat.getColor(this, R.color.edit_txt_color));
		multiRenderer.setYLabelsColor(0, ContextCompat.getColor(this, R.color.edit_txt_color));
		// achartengine reads these margins in the order top, left, bottom, right.
		int[] margin = { 5, 55, 10, 10 };
		multiRenderer.setMargins(margin);
		

		for (int i = 0; i < count.length; i++) {
			multiRenderer.addXTextLabel(i, key[i]);
		}
		 // Adds six labels, 0% through 100% in steps of 20.
		 for (int i = 0; i <= 100; i = i+20) {
	            multiRenderer.addYTextLabel(i, i+"% ");
	        } 
		multiRenderer.addSeriesRenderer(incomeRenderer);
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart);
		// Cleared first so choosing another period replaces the previous chart instead of adding a
		// second one.
		chartContainer.removeAllViews();
		View mChart = ChartFactory.getBarChartView(this, dataset, multiRenderer,BarChart.Type.DEFAULT);
		chartContainer.addView(mChart);

	}
	

	/**
	 * Fetches a practice quiz for one tag and opens PracticeQuestionActivity with the raw
	 * response. onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a
	 * worker thread.
	 */
	private class GetReportData extends AsyncTask<String, String, String> {
		
		String assessment_header_id,topicName,topicolor;
		private Map<String, Object> params;
		
		GetReportData(String assessment_header_id,String topicName,String tagColor) {
			this.assessment_header_id=assessment_header_id;
			this.topicName=topicName;
			this.topicolor=tagColor;
		}  

		protected void onPreExecute() { 
			super.onPreExecute();
			loadingBar.show("Please wait...",PractiseGraphActivity.this);
			// Filled before doInBackground reads it; the LinkedHashMap keeps keys in insertion
			// order, and the language prefix defaults to "hi" when none is stored.
			params = new LinkedHashMap<String, Object>();
			params.put("language",PreferenceConnector.readString(PractiseGraphActivity.this, "Language_prefix","hi"));
			params.put("assessment_header_id",assessment_header_id);
		}

		protected String doInBackground(String... args) {
			WebServiceHandler jsonParser = new WebServiceHandler(PractiseGraphActivity.this);
			// Runs off the main thread; onPostExecute reports a null result as a failed
			// connection.
			String json = jsonParser.makeServiceCall("https://api.example/api_new/reportcardnew/get_practice_quiz",2, params);
			Logs.print(json);
			return json;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.dismiss();
			if(result != null) {
				try { 
					JSONObject rootObject = new JSONObject(result);
					// Uses the same success rule as onResponseReceived, an empty "error" string; a
					// missing key throws and is caught below.
					if (rootObject.getString("error").length() == 0) {
						Bundle bundle = new Bundle();
						Engine.APP_SECTION="Practice Session";
						bundle.putString("assessment_header_id",""+assessment_header_id); 
						// The whole response string is passed on for PracticeQuestionActivity to
						// parse.
						bundle.putString("response", result);
						bundle.putString("topicName", topicName);
						bundle.putString("topicColor", topicolor); 
						Intent intent = new Intent(PractiseGraphActivity.this,PracticeQuestionActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent,12372);
						// This activity finishes right after starting the next one, so going back
						// skips the graph screen.
						PractiseGraphActivity.this.finish();
					} else {
						toastCustom.show("Something went wrong. Please try again later.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastCustom.show("Something went wrong. Please try again later.");
		    }
			} else {
				toastCustom.show("Server communication failed.");
			}
		}
	}
	

}
