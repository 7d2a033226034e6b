/*
 * Plays one YouTube video full-screen, taking its id and title from the Intent extras "V_ids" and
 * "V_title". onCreate starts player initialization, and the listener callbacks either load the
 * video and keep the player in mPlayer, or show a recovery dialog or an error toast; returning
 * from recovery retries initialization. On leaving, if playback reached at least one minute,
 * updateBadgesLearn records the video id once in preferences and updates badge stats in the
 * database. onStop ends the session when the app is in the background and closes the Flurry timed
 * event started in onCreate.
 */
package com.jalvivik.app.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.fragments.LearningVideosFragment;
import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

public class Play_LearningVideos_Activity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	/**
	 * Links the recovery dialog shown on initialization failure to the check in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	private static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	/**
	 * Null until onInitializationSuccess runs. If back is pressed before then, the try block in
	 * backclik catches the failed call.
	 */
	private YouTubePlayer mPlayer;
	String V_Ids;
	String title;
	AdaptiveDBHelper adaptiveDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_playlearnvideo);
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(this);
		V_Ids = getIntent().getStringExtra("V_ids");
		title = getIntent().getStringExtra("V_title");
		TextView txthead = (TextView) findViewById(R.id.txtheading);
		txthead.setText(title);
		YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

		// Initialization is asynchronous, and its result comes back through this class's
		// OnInitializedListener methods.
		youTubeView.initialize(YOUTUBE_DEVELOPER_KEY, this);

		// Flurry
		StaticMethods.captureDetailsFromFlurry("play_vedio_screen", "play_vedio_screen", "start");

		((MyApplication) getApplication()).trackScreenView("Learning Video Play Screen");
	}

	/**
	 * The view argument is not used, so onBackPressed can pass null. Integer division gives whole
	 * minutes: 95,000 ms gives 1 and counts toward the badge, while 59,999 ms gives 0 and does
	 * not.
	 */
	public void backclik(View v) {
		LearningVideosFragment.isDestored = false;
		try {
			int t = mPlayer.getCurrentTimeMillis() / 60000;
			Log.i("check", "value time: " + t);
			if (t >= 1)
				updateBadgesLearn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the badge update succeeded, because the try block above swallows any
		// exception.
		Engine.showAdd(this);
		finish();

	}

	@Override
	public void onBackPressed() {
		// Sends the hardware back button through the same badge-and-ad path as the on-screen back
		// control.
		backclik(null);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
										YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
										YouTubePlayer player, boolean wasRestored) {
		// A restored player already holds its video, so the video is loaded only on a fresh
		// initialization.
		if (!wasRestored) {
			player.loadVideo(V_Ids);
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		}
		mPlayer = player;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// After the user returns from the recovery dialog, initialization is retried on the
			// same view with the same key.
			getYouTubePlayerProvider().initialize(
					YOUTUBE_DEVELOPER_KEY, this);
		}
	}

	private YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	/**
	 * Counts each video only once. If the stored comma list does not already contain V_Ids, it is
	 * appended, so stored "a,b" plus "c" becomes "a,b,c", and the badge root id string "30" is
	 * chosen. On a repeat watch the string stays empty and nothing below runs.
	 */
	private void updateBadgesLearn() {
		String updateBadgeRootIds = "";
		MyPreferences authPreferences = MyPreferences.getInstance(this);
		String videoIds = authPreferences.getLearnVideo();
		if (!Engine.checkContainsPrefrence(this, videoIds, V_Ids)) {
			updateBadgeRootIds = "30";
			authPreferences.setLearnVideo(videoIds
					+ "," + V_Ids);
		}

		if (updateBadgeRootIds.length() > 0) {
			String query = "update badge_stats_table set value = value+1 where badge_root_id in ("
					+ updateBadgeRootIds + ")";
			Log.i("badge", "query for updating badge status: " + query);
			adaptiveDBHelper.updateBadgeStatsForPlayWin(query);
			// A positive id means a badge already exists and is checked against its criteria with
			// the new count. Zero means badges are inserted for this root id, and the loop stops
			// at the first successful insert. Negative values do nothing.
			int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist(updateBadgeRootIds);
			int badgeValue = adaptiveDBHelper.getValueCount(Integer.parseInt(updateBadgeRootIds));
			if (badgeId > 0) {
				adaptiveDBHelper.getBadgesCriteria(badgeId, Integer.parseInt(updateBadgeRootIds), badgeValue, this);
			} else if (badgeId == 0) {
				// insert in user badges table
				ArrayList<BadgesBean> badgeIds = new ArrayList<>();
				badgeIds.clear();
				// get all the badge id to insert against one badgerootId
				badgeIds = adaptiveDBHelper.getBadgeId(Integer.parseInt(updateBadgeRootIds));
				for (int j = 0; j < badgeIds.size(); j++) {
					boolean isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, this);
					if (isInserted) {
						return;
					} else {
						badgeIds.get(j).getBadge_id();
					}

				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Utilities.isAppIsInBackground(Play_LearningVideos_Activity.this)) {
			SessionConstants.endSession(Play_LearningVideos_Activity.this, adaptiveDBHelper);
		}
		// Closes the Flurry timed event opened by captureDetailsFromFlurry in onCreate.
		FlurryAgent.endTimedEvent("play_vedio_screen");
	}

}
