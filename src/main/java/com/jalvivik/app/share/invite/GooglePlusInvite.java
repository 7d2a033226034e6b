/*
 * Activity that opens a Google+ share intent as soon as it is created and finishes when the result
 * comes back. The text comes from the "result_google" extra, else from a stored preference, else
 * from a built-in message, and it is sent with the store link. A RESULT_OK response shows a
 * success toast and reports the share to Engine's badge counter; any other response shows a cancel
 * toast.
 */
package com.jalvivik.app.share.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.google.android.gms.plus.PlusShare;

public class GooglePlusInvite extends Activity {
	
	ToastCustom toastCustom;
	/**
	 * An empty value makes share fall back to the preference or the default text.
	 */
	String playShare="";
	
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.facebook_activity);
 		CommonUtils.setThreadPolicy();
 		Constants.Present_StatusClass="Googleplusshare";
 		
 		toastCustom=new ToastCustom(GooglePlusInvite.this);
 		if(this.getIntent().getExtras()!=null)
 	 		playShare=getIntent().getStringExtra("result_google");
 		share();
 	}
	
	public void share(){
		String msg;
		
		getResources().getString(R.string.fb_msg);
		
		if(!playShare.equals(""))
		{
			msg=playShare;
		}
		else if(SharedPrefrnceJalviVik.getSharedPrefData(GooglePlusInvite.this, "share_google_plus")!=null && !SharedPrefrnceJalviVik.getSharedPrefData(GooglePlusInvite.this, "share_google_plus").equals(""))
		{
			msg=SharedPrefrnceJalviVik.getSharedPrefData(GooglePlusInvite.this, "share_google_plus");
		}
		
		else 
			msg="I know you have always wanted to improve your English. Here is an App that helps you do just that. Get it now - goo.gl/mCpKOI";
		
		Intent shareIntent = new PlusShare.Builder(this).
		        setType("text/plain").
		        setText(msg)
		        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.jalvivik.app.learnenglish"))
		        .getIntent();
		
		// Request code 0 is the only case onActivityResult handles, though it finishes the
		// activity for every code.
		startActivityForResult(shareIntent, 0);	
	}
	
	@Override
 	protected void onActivityResult(int requestCode, int responseCode,
 			Intent intent) {
			super.onActivityResult(requestCode, responseCode, intent);
 		switch (requestCode) {
 		case 0:
 			if (responseCode != RESULT_OK) {
 				toastCustom.show("Post on Google+ is cancelled");
 			} else {
 				toastCustom.show("Posted on Google+ successful");
 				Engine.checkPrefrenceCountBadge(GooglePlusInvite.this, "33");
 			}
 			break;
 		}
 		finish();
 	}

}
