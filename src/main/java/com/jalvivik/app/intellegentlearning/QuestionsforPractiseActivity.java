/*
 * Lists the assessment tags fetched from the server, gives each a background color, and can
 * auto-open practice for one tag named by the launching intent. onCreate records the section start
 * on Engine and in the database. setUpUI then shows a loading bar and requests the headers.
 * onResponseReceived clears the list and hands the JSON to parseResponse, which fills dataList and
 * binds QuestionPractiseAdapter. onStop writes a usage record, and onActivityResult closes the
 * screen when a child returns the home extra.
 */
package com.jalvivik.app.intellegentlearning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.adapters.QuestionPractiseAdapter;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.modelclasses.QuestionPractiseBean;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.MyVolleyRequestServices;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QuestionsforPractiseActivity extends AppCompatActivity implements MyVolleyRequestServices.ResponseDataListener {
	ListView list;
	QuestionPractiseAdapter practiseAdapter;
	ToastCustom toastCustom;  
	LoadingBar loadingBar;
	/**
	 * Reused across responses; onResponseReceived clears it before each parse so entries are not
	 * duplicated.
	 */
	ArrayList<QuestionPractiseBean> dataList = new ArrayList<QuestionPractiseBean>();
	/**
	 * Background colors given to tags in list order, cycling after the sixth.
	 */
	String[] colors = {"#008b86","#5b9295","#686489","#76787a","#b7915b","#db856c"};
	AdaptiveDBHelper adaptiveDBHelper;
	Toolbar mToolbar;
	TextView mTitle;  
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_practise_layout);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mTitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setupActionBar();
		// Sets Engine's static start time and section name; onStop resets the section name before
		// calling insertUserTrackRecord.
		Engine.TrackStartTime = Engine.getCurrentTime();
		Engine.APP_SECTION ="Intelligent Learning";
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		int sectionId = HomeEnumModule.INTELLIGENT_LEARNING.moduleId;
		String lastPlayed = Engine.getLastPlayedHomeScreenDate();
		// Stores the current last-played date for the intelligent learning section in the adaptive
		// database.
		adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);
		
		toastCustom = new ToastCustom(this);
		
		StaticMethods.captureDetailsFromFlurry("QuestionsforPractise_screen", "QuestionsforPractise_screen", "start");
		((MyApplication)getApplication()).trackScreenView("Intelligent Learning Assessment Screen");

		setUpUI();
	}

	/**
	 *  Load advertisement banner using google adlibary 
	 */
	public void loadAd() { 
		AddManager.showAdd((AdView) findViewById(R.id.adView),this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new session starts only when SessionConstants reports that the previous one ended;
		// adaptiveDBHelper is already set because onCreate runs before onResume.
		if (SessionConstants.IS_SESSION_END) { 
			SessionConstants.startSession(this, adaptiveDBHelper);
		}
		loadAd();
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
		
		mTitle.setText(AppModule.INTELLIGENT_LEARNING.value);
		mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.questionpractise_header_color));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying "Inteligent_Result_Home" closes this screen; any other result
		// leaves the list open.
		if(resultCode==RESULT_OK){
			if(data.hasExtra("Inteligent_Result_Home")){  
				finish();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setUpUI() {
		list = (ListView) findViewById(R.id.listQuestPractise);
		loadingBar=new LoadingBar(this);
		// Shown before the request and dismissed in onResponseReceived.
		loadingBar.show("Please Wait...", this);
		// The headers call sends no parameters; the reply comes back in onResponseReceived.
		MyVolleyRequestServices.getInstance().getResponseFromServer("https://api.example/api_new/reportcardnew/get_assessment_headers", ServerRequestType.GET_INTELLIGENT_HEADER, this);
	}
	
	private void parseResponse(JSONObject rootObject) {
		try {
			// count_color is the color slot: it rises for each item and wraps to 0 on reaching
			// colors.length. With six colors, the seventh item (i = 6) gets colors[0] again.
			int count_color=-1;
			JSONArray array = rootObject.getJSONArray("data");
			for(int i=0;i<array.length();i++) {
				count_color++;
				QuestionPractiseBean bean = new QuestionPractiseBean();
				JSONObject object = array.getJSONObject(i);
				bean.setTag_id(object.getInt("tag_id"));
				bean.setTagName(object.getString("tag_value"));
			   if(count_color>=colors.length){
				count_color=0; 
				}
				bean.setBackColors(colors[count_color]);
				dataList.add(bean);
			}
			// The adapter is bound before the recommendation lookup, so the list still shows if
			// that lookup throws.
			practiseAdapter = new QuestionPractiseAdapter(this, dataList);
			list.setAdapter(practiseAdapter);


			Intent intent=getIntent();
			if(intent.hasExtra("recomnd_id")) {
				String recomnd_id=intent.getStringExtra("recomnd_id");
				// A missing or empty id becomes -1, which matches only a tag whose tag_id is -1. A
				// non-numeric id makes Integer.valueOf throw, and the catch below only prints the
				// error.
				if(recomnd_id==null||recomnd_id.equals("")){
					recomnd_id="-1";
				}
				 int Grid_item_Position=Integer.valueOf(recomnd_id);
				 for (int i=0;i<dataList.size();i++){
					  QuestionPractiseBean bean=dataList.get(i);
					  if (Grid_item_Position==bean.getTag_id()){
						  // Opens practice for the first matching tag, as if its button were
						  // pressed, then stops searching.
						  practiseAdapter.clickPractiseBtn(bean);
						  return;
					  }
				  }
			  }
		  } catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onStop() {
		super.onStop();
		// Resets the section name, which PractiseGraphActivity's GetReportData sets to "Practice
		// Session", before the usage record is inserted.
		Engine.APP_SECTION="Intelligent Learning";
		Engine.METADATA = Engine.getAppVersionTrack(this);
		Utilities.insertUserTrackRecord(this);
		FlurryAgent.endTimedEvent("QuestionsforPractise_screen");
	}
	
	@Override
	public void onResponseReceived(String result, ServerRequestType TAG) {
		if(loadingBar != null) {
			loadingBar.dismiss();
		}
		try { 
			if(result != null) {
				JSONObject rootObject = new JSONObject(result);
				// An empty "error" string means success; a missing key throws and shows the
				// generic toast.
				if (rootObject.getString("error").length() == 0) {
					dataList.clear();
					parseResponse(rootObject);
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
	
}
