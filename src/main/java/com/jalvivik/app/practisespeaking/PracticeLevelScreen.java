/*
 * Shows the practice-speaking topics for the level named in the launching intent, read from the
 * local database, as either a list or a two-column grid that a header icon toggles. A search view
 * filters whichever adapter is showing, and tapping a row opens the practice screen for that topic
 * if it has conversation data. On return the screen either forwards a subscribe request to its own
 * caller and closes, or reloads the topics and clears the search. Opening also stamps the
 * section's last-played date and deletes two earlier user recordings, while ads and session
 * tracking hang on resume and stop.
 */
package com.jalvivik.app.practisespeaking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.adapter.PractiseCatagoryGridAdapter;
import com.jalvivik.app.practisespeaking.adapter.PractiseCatagoryListAdapter;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.utils.AddManager;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PracticeLevelScreen extends AppCompatActivity implements SearchView.OnQueryTextListener {

	GridView gridView;
	ListView listPractise;
	PractiseCatagoryListAdapter practiseadapter;
	PractiseCatagoryGridAdapter practiseadaptergrid;
	AdaptiveDBHelper dbHelper;
	Button searchCross;
	public SearchView searchEdt;
	ImageView headericon;
	/**
	 * Both lists go to each adapter together, and clicked positions are looked up in
	 * searchPractiseList.
	 */
	ArrayList<LanguageFunctionDataBeans> practisebeanlist = null;
	ArrayList<LanguageFunctionDataBeans> searchPractiseList = new ArrayList<LanguageFunctionDataBeans>();
	/**
	 * 1 means the list is showing and 0 the grid; it also picks which adapter search filters.
	 */
	private int gridlistCount = 0;

	UserLevelEnum userLevelEnum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.practicelevel_selection);

		// Starts the timed analytics event that onStop ends under the same name.
		StaticMethods.captureDetailsFromFlurry("Practise_Speaking_Listing",
				"SpeakingList", "start");

		dbHelper = AdaptiveDBHelper.getInstance(PracticeLevelScreen.this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupActionBar();

		final int sectionId = HomeEnumModule.PRACTICE_SPEAKING.moduleId;
		final String lastPlayed = Engine.getLastPlayedHomeScreenDate();
		dbHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);

		// Runs before the views are built, so earlier recordings are gone when any topic can be
		// opened.
		deleteUserRecordedFiles();

		InitView();

	}

	/**
	 * Called from onResume, so the banner is requested on every resume.
	 */
	public void loadAd() {
		AddManager.showAdd(
				(AdView) findViewById(R.id.prac_adview),
				PracticeLevelScreen.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		setTitle(HomeEnumModule.PRACTICE_SPEAKING.toString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle item selection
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

	private void InitView() {
		listPractise = (ListView) findViewById(R.id.listcatagory);
		gridView = (GridView) findViewById(R.id.gridViewcatagory);
		searchCross = (Button) findViewById(R.id.search_end);
		headericon = (ImageView) findViewById(R.id.engleap_character);
		searchEdt = (SearchView) findViewById(R.id.searchView1);

		// Receiving User Selected level
		userLevelEnum = (UserLevelEnum) getIntent().getSerializableExtra(
				"userSelectedLevel");

		// The intent extra must be present, since switching on a null enum throws; only a default
		// branch exists, so every level gets the same setup.
		switch (userLevelEnum) {
		default:
			listPractise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startPractiseScren(position);
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startPractiseScren(position);

				}
			});

			headericon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gridChangeTo();

				}
			});
			// Must be loaded before gridChangeTo builds the first adapter from it.
			practisebeanlist = dbHelper
					.getLanguageFunctionMasterData(userLevelEnum.value);
			searchPractiseList.addAll(practisebeanlist);
			// With gridlistCount still 0 this first call shows the list and sets it to 1; later
			// header taps alternate.
			gridChangeTo();
			listPractise.setTextFilterEnabled(true);
			gridView.setTextFilterEnabled(true);
			setupSearchView();
			searchCross.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cross button empties the query rather than closing the search view.
					searchEdt.setQuery("", true);

				}
			});

			((MyApplication) getApplication())
					.trackScreenView("Practice Speaking Topic Screen");
			break;
		}
	}

	public void startPractiseScren(int position) {
		// The position indexes searchPractiseList, not practisebeanlist.
		LanguageFunctionDataBeans beans = searchPractiseList.get(position);
		ArrayList<PracticesConversationBeans> practisecon_data = dbHelper
				.getConversationData(beans.getId(), userLevelEnum.value);
		// Topics with no conversation rows show a toast and do not open.
		if (practisecon_data.size() > 0) {
			String name = beans.getName();
			String date = DateFormat.getDateTimeInstance().format(new Date());
			// Records the opening time as last used, in the default locale's date-time format.
			dbHelper.UpdateLastUsedInPracticeTable(date, beans.getId());

			Intent i = new Intent(PracticeLevelScreen.this,
					PracticeScreenRenewActivtiy.class);
			i.putExtra("level_pos", position);
			i.putExtra("ttl_txt", name);
			i.putExtra("prac_ids", beans.getId());
			i.putExtra("prac_duration", beans.getDuration());
			i.putExtra("userSelectedLevel", userLevelEnum);
			// This request code is how onActivityResult recognizes the return.
			startActivityForResult(i, Engine.PRACTISE_RESULT_ACTIVITY);
		} else {
			new ToastCustom(PracticeLevelScreen.this).show("There is no data to show.");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (requestCode == Engine.PRACTISE_RESULT_ACTIVITY) {
				// A subscribe choice from the practice screen is copied into a fresh result for
				// this screen's caller, and this screen closes.
				if (data != null
						&& data.hasExtra("userWantsToSubscribe")) {

					Intent intent = new Intent();
					intent.putExtra(
							"userWantsToSubscribe",
							data.getBooleanExtra(
									"userWantsToSubscribe", false));
					setResult(RESULT_OK, intent);
					this.finish();

				} else {
					// Otherwise the topics are re-read from the database for the same level.
					searchPractiseList.clear();
					practisebeanlist = dbHelper
							.getLanguageFunctionMasterData(userLevelEnum.value);

					searchPractiseList.addAll(practisebeanlist);
					// Only adapters that already exist are rebuilt; the other mode's adapter is
					// still created on its first toggle.
					if (practiseadapter != null) {
						practiseadapter = new PractiseCatagoryListAdapter(
								PracticeLevelScreen.this, practisebeanlist,
								searchPractiseList);
						listPractise.setAdapter(practiseadapter);
					}

					if (practiseadaptergrid != null) {
						practiseadaptergrid = new PractiseCatagoryGridAdapter(
								PracticeLevelScreen.this, practisebeanlist,
								searchPractiseList);
						gridView.setAdapter(practiseadaptergrid);
					}
					searchEdt.setQuery("", true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Setting up search view
	private void setupSearchView() {
		searchEdt.setIconifiedByDefault(false);
		searchEdt.setOnQueryTextListener(this);
		searchEdt.setSubmitButtonEnabled(true);
		searchEdt.setQueryHint("Search here");
		 // Reaches the search view's inner text field through the support design id to restyle its
		 // text, hint and background.
		 int id = android.support.design.R.id.search_src_text;
		 EditText searchEditText = (EditText) searchEdt.findViewById(id);
		 searchEditText.setTextColor(ContextCompat.getColor(this, R.color.edit_txt_color));
		 searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.hint_backcolor));
		 searchEditText.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// For empty text the active view's text filter is cleared, its adapter is filtered with
		// the empty string, and the plain search icon returns.
		if (TextUtils.isEmpty(newText) || newText.equals("")) {
			if (gridlistCount == 1) {
				listPractise.clearTextFilter();
				practiseadapter.getFilter().filter(newText.toString());
			} else {
				gridView.clearTextFilter();
				practiseadaptergrid.getFilter().filter(newText.toString());
			}
			searchCross.setBackgroundResource(R.drawable.icon_search);
		} else {

			// Example: right after onCreate gridlistCount is 1, so typing "ab" filters
			// practiseadapter and shows the cross icon.
			if (gridlistCount == 1) {
				practiseadapter.getFilter().filter(newText.toString());
			} else {
				practiseadaptergrid.getFilter().filter(newText.toString());
			}

			searchCross.setBackgroundResource(R.drawable.icon_search_cross);

		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView's default behavior.
		return false;

	}

	public void gridChangeTo() {

		// Each call switches mode and builds a fresh adapter for the view being shown; the header
		// icon then shows the mode the next tap switches to.
		if (gridlistCount == 0) {
			gridlistCount = 1;
			listPractise.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			practiseadapter = new PractiseCatagoryListAdapter(this,
					practisebeanlist, searchPractiseList);
			listPractise.setAdapter(practiseadapter);
			headericon.setBackgroundResource(R.drawable.section_icons_grid_view);
		} else {
			gridlistCount = 0;
			listPractise.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setNumColumns(2);
			practiseadaptergrid = new PractiseCatagoryGridAdapter(this,
					practisebeanlist, searchPractiseList);
			gridView.setAdapter(practiseadaptergrid);
			headericon.setBackgroundResource(R.drawable.section_icons_list_view);
		}

	}

	// Deleting user recorded files on opening the activity
	private void deleteUserRecordedFiles() {
		try {
			// File.delete just returns false when a recording does not exist, so a first launch
			// passes quietly.
			File file = new File(MyFileManager.getConversationDirectory()
					+ "/Practice_User_File_first.mp3");
			file.delete();
			File file1 = new File(MyFileManager.getConversationDirectory()
					+ "/Practice_User_File_second.mp3");
			file1.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The session ends only when Utilities reports the app in the background, not when moving
		// to another screen of the app.
		if (Utilities.isAppIsInBackground(PracticeLevelScreen.this)) {
			SessionConstants
					.endSession(PracticeLevelScreen.this, dbHelper);
		}
		// Ends the timed event begun in onCreate on every stop.
		FlurryAgent.endTimedEvent("Practise_Speaking_Listing");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts a new session only if one was ended, pairing with onStop.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(PracticeLevelScreen.this, dbHelper);
		}
		loadAd();
	}
}
