/*
 * Shows a splash screen whose progress bar advances until the app moves on to LoadingScreen. On
 * resume it first requires accepted terms, then on API 23 and up checks the phone-state and
 * external-storage permissions, and only after that checks whether the audio folder under the app
 * files directory has any files. An empty folder starts background parsing and unzipping, with a
 * broadcast receiver moving the bar by file count, and the unzip task starts the timer when it
 * ends. A folder with files starts the timer at once. Either timer task opens LoadingScreen on its
 * third tick, so timer, timerTask and counter are shared state.
 */
package com.jalvivik.app.learnenglish;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.Parser;
import com.jalvivik.app.dialogs.screen.TermsAndConditionDialog;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyServerSyncClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
	SeekBar splashSeekBar;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Starts true so the first onResume runs the setup. It is cleared only once terms are accepted
	 * and is set again in onStop, so setup reruns while terms are pending and after returning from
	 * another activity.
	 */
	boolean isOnStopCalled = true;
	final Handler handler = new Handler();
	int counter = 0;
	/**
	 * Set while the unzip runs so that a repeated resume does not start a second parse and copy;
	 * cleared in the unzip task's onPostExecute.
	 */
	boolean isAudioCopyRunning = false;
	BroadcastReceiver splashReceiver;
	/**
	 * The receiver built in onCreate is registered with this action in onResume and unregistered
	 * in onDestroy.
	 */
	IntentFilter filter = new IntentFilter("audio_file_copy_action");
	MyPreferences authPreferences = null;
	TermsAndConditionDialog conditionDialog = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		((MyApplication)getApplication()).trackScreenView("Splash Screen");
		splashSeekBar = (SeekBar) findViewById(R.id.splashSeekBar);
		// Two sources move this one bar: the file count from copy broadcasts, and the timer
		// counter, which only reaches 3.
		splashSeekBar.setMax(2100);
		splashSeekBar.setProgress(0);
		// Returning true consumes every touch, so the user cannot drag the bar.
		splashSeekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		MyServerSyncClass.startLearnSectionSyncService(SplashScreen.this);

		getScreenSize();
		authPreferences = MyPreferences.getInstance(this);
		conditionDialog = new TermsAndConditionDialog();

		/*
		 * THIS IS USED TO UPDATE THE DIALER PROGRESSBAR AS PER THE FILE COUNT
		 */
		splashReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the count extra resets the bar to 0.
                int count = intent.getIntExtra("count", 0);
                splashSeekBar.setProgress(count);
            }
        };


	}

	/**
	 * Cancels any running timer first so two tasks never tick the shared counter together. The
	 * first tick comes after 1000 ms and the rest every 350 ms.
	 */
	public void startTimer(){
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		initializeTimerTask();
		this.timer.scheduleAtFixedRate(this.timerTask, 1000, 350);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped once a setup run has cleared the flag, so a plain pause and resume does not
		// repeat the checks.
		if (isOnStopCalled) {
			if (splashReceiver != null) {
				registerReceiver(splashReceiver, this.filter);
			}
			initializeSplashScreen();
		}
	}

	public void initializeSplashScreen(){

		if(authPreferences.getTermsConditionAccepted()) {
			isOnStopCalled = false;
			// Runtime permissions apply only above API 22; older versions go straight to the audio
			// check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				checkAndAskAccessPermission();
			}
			else{
				checkForLocalAudioAndProceed();
			}
		}
		else{
			// The flag stays true here, so the terms dialog is offered again on the next resume.
			conditionDialog.showTermsAndConditionDialog(SplashScreen.this);
		}
	}

	private void checkAndAskAccessPermission(){
		boolean phoneStatePer = MyPermissionHandler.checkPermissionsGranted(this,Manifest.permission.READ_PHONE_STATE);
		boolean extStoragePer = MyPermissionHandler.checkPermissionsGranted(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both missing leads to one combined request; otherwise only the missing one is asked.
		// onRequestPermissionsResult ignores requestCode, so the phone and storage codes are
		// handled alike.
		if(!phoneStatePer && !extStoragePer){
			MyPermissionHandler.showPermissionAccessMessage(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					"Phone - This allows JalviVik to manage the app during any ongoing call."+"\n\n"+
					"External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",
					"Phone state & External storage"
					,MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
		}
		else{
			if(!phoneStatePer) {
				MyPermissionHandler.showPermissionAccessMessage(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE},
						"Phone - This allows JalviVik to manage the app during any ongoing call.",
						"Phone state"
						,MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
			}
			else if(!extStoragePer) {
				MyPermissionHandler.showPermissionAccessMessage(SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						"External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.",
						"External storage"
						,MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE);
			}
			else{
				checkForLocalAudioAndProceed();
			}
		}
	}

	public void checkForLocalAudioAndProceed(){
		// Prevents a second parse and unzip when the activity resumes or permission results arrive
		// while the copy is still running.
		if (isAudioCopyRunning) {
			return;
		}
		final String fileAudio = this.getFilesDir().getAbsolutePath();
		File mydir = new File(this.getFilesDir()+ File.separator+"new_raw");
		int lenght = 0;
		// listFiles returns null when the folder does not exist, so a missing folder counts as
		// length 0 and triggers the unzip.
		File[] totalFiles = mydir.listFiles();
		if (totalFiles != null) {
			lenght = totalFiles.length;
		}
		if (lenght == 0) {
			isAudioCopyRunning = true;
			// On API 11 and up, AsyncTask.execute runs tasks one at a time in order, so the parse
			// finishes before the unzip starts.
			new ParsePeerToPeerClass().execute();
			new CopyAudioFiles().execute(fileAudio);
		}
		else{
			startTimer();
		}
	}

	/**
	 * Builds the task used when the audio is already present; unlike the copy path, this task also
	 * shows the counter on the bar.
	 */
	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				// A TimerTask runs on the timer's own thread. Posting to the handler, which is
				// created with the activity on the main thread, moves the view updates and
				// startActivity onto the UI thread.
				handler.post(new Runnable() {
					public void run() {
						++counter;
						splashSeekBar.setProgress(counter);

						// With the 1000 ms delay and 350 ms period, the third tick lands about
						// 1700 ms (1000 + 2 × 350) after scheduling. The timer is stopped first so
						// that no later tick launches LoadingScreen again.
						if (counter == 3) {

							if (timer != null) {
								timer.cancel();
								timer.purge();
							}

							if (timerTask != null) {
								timerTask.cancel();
							}

							startActivity(new Intent(SplashScreen.this, LoadingScreen.class));
							finish();
							return;
						}
					}
				});
			}
		};
	}

	/**
	 * Same flow as initializeTimerTask, but it leaves the bar alone because the copy broadcasts
	 * have already set it.
	 */
	public void initializeTimerTaskNew() {
		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						++counter;
						if (counter == 3) {

							if (timer != null) {
								timer.cancel();
								timer.purge();
							}

							if (timerTask != null) {
								timerTask.cancel();
							}
							startActivity(new Intent(SplashScreen.this, LoadingScreen.class));
							finish();
							return;
						}
					}
				});
			}
		};
	}

	/**
	 * Unzips the bundled archive into the directory passed as params[0] (the app files directory)
	 * on a background thread.
	 */
	private class CopyAudioFiles extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			Engine.unzipLearnFile(SplashScreen.this, "new_raw.zip", params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isAudioCopyRunning = false;
			// Runs on the UI thread after the unzip: it clears the flag and starts the same
			// 1000/350 ms schedule with the task that does not touch the bar.
			timer = new Timer();
			initializeTimerTaskNew();
			timer.scheduleAtFixedRate(timerTask, 1000, 350);
		}
	}

	/**
	 * Collects every permission that was not granted and builds a readable list for the alert. If
	 * any denied permission can still be asked, the plain alert is shown. Only when every denied
	 * one is marked do-not-ask does the message point to Settings. With nothing denied, including
	 * an empty result array, it goes on to the audio check. requestCode is never read.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		StringBuilder request_Denied_String = new StringBuilder();
		boolean isDeniedWithNeverAsk = false;
		boolean isDeniedWithoutNeverAsk = false;
		ArrayList<String> deniedPermissionList = new ArrayList<String>();
		boolean shouldShowRequestPermissionRationale = false;
		for(int i = 0; i < grantResults.length;i++){
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
				// The code treats a false result after a denial as a denial with do-not-ask-again.
				shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, permissions[i]);
				if(!shouldShowRequestPermissionRationale){
					if(!isDeniedWithNeverAsk){
						isDeniedWithNeverAsk = true;
					}
				}
				else{
					if(!isDeniedWithoutNeverAsk){
						isDeniedWithoutNeverAsk = true;
					}
				}
				deniedPermissionList.add(permissions[i]);
				switch (permissions[i]) {
					case Manifest.permission.READ_PHONE_STATE:{
						request_Denied_String.append("phone state, ");
						break;
					}
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:{
						request_Denied_String.append("external storage , ");
						break;
					}
				}

			}
		}
		// Trace with both denied: "phone state, external storage , " loses its last two
		// characters, and the last comma is found at index 11. " and" is inserted after that comma
		// and the comma is removed, giving "phone state and external storage ". A single entry has
		// no comma left (index -1), so only the trim applies.
		if(request_Denied_String.length()>1){
			request_Denied_String.delete(request_Denied_String.length() - 2, request_Denied_String.length());
			int lastCommaIndex = request_Denied_String.lastIndexOf(",");
			if(lastCommaIndex>0) {
				request_Denied_String.insert(lastCommaIndex + 1, " and");
				request_Denied_String.deleteCharAt(lastCommaIndex);
			}
		}
		if(isDeniedWithoutNeverAsk){
			String message = "You need to provide access to "+request_Denied_String.toString()+ " in order to use JalviVik.";
			MyPermissionHandler.showAlert(SplashScreen.this, message, false, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
		}
		else if(isDeniedWithNeverAsk){
			String message = "You need to provide access to "+request_Denied_String.toString()+ " in order to use JalviVik. To enable tap Settings > Permissions and turn "+request_Denied_String.toString() + " on.";
			MyPermissionHandler.showAlert(SplashScreen.this, message, true, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), MyPermissionHandler.PHONE_STATE_PERMISSION_REQUEST_CODE);
		}
		else{
			checkForLocalAudioAndProceed();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks that the activity left the foreground, so the next onResume registers the receiver
		// and reruns the setup.
		isOnStopCalled = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(splashReceiver != null) {
			unregisterReceiver(splashReceiver);
		}
	}

	/**
	 * To calculate the screen dimensions
	 */
	private void getScreenSize() {
		// Computes the diagonal in inches from pixel size over density and rounds it to two
		// decimals. Example: 1080 × 1920 at 480 dpi gives 2.25 and 4.0 inches, sqrt(21.0625) ≈
		// 4.589, which rounds to 459 / 100 = 4.59.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		double wi = (double) width / (double) dens; // inches
		double hi = (double) height / (double) dens; // inches
		double x = Math.pow(wi, 2.0);
		double y = Math.pow(hi, 2.0);
		double screenInches = Math.sqrt(x + y);
		Engine.SCREEN_SIZE = (double) Math.round(screenInches * 100) / 100;
	}

	/**
	 * Inner class parsing and saving the peer to peer data in the background on first launch
	 */
	private class ParsePeerToPeerClass extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the parser on a background thread with the activity as context; its result is
			// not read here.
			Parser.PeerToPeerParseAndSaveMethod(SplashScreen.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}


}
