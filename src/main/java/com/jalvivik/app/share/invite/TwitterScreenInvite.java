/*
 * Fragment screen where the user edits a tweet of up to 140 characters and posts it. setUpUI fills
 * the box from the "result_twitter" argument, else from a stored preference, else from a built-in
 * text, and a text watcher keeps the remaining-characters label in step. On post, if an installed
 * Twitter app accepts a text/plain send intent, the message goes to that app directly. Otherwise
 * loginButtonClick stores an OAuth request token in shared Constants fields and opens
 * TwitterWebviewLogin, and onActivityResult exchanges the returned oauth_verifier for an access
 * token that posts the status. Home and back return to PlayScreenFragment in the play section and
 * perform a plain back press elsewhere.
 */
package com.jalvivik.app.share.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.fragments.QuestionActivity;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

@SuppressLint("HandlerLeak")
public class TwitterScreenInvite extends Fragment implements View.OnClickListener {
	
	String name = "Hey! Check out the JalviVik App.";
	
	String link = "https://play.google.com/store/apps/details?id=com.jalvivik.app.learnenglish";
	/**
	 * Text to tweet; onClick copies any edit into it before either path runs, and onActivityResult
	 * builds the status from it.
	 */
	private String msg;
	private TextView charcterCount;
	EditText msgBoxET;
	ToastCustom toastCustom;
	View viewMain;
	/**
	 * Application-wide typeface, applied to the message box in setUpUI.
	 */
	Typeface typeface;
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.twitter_invite, container, false);
		
		MyApplication application=(MyApplication) getActivity().getApplicationContext();
		typeface=application.getTypeface();
		
		Constants.Present_StatusClass="Twittershare";
		setupActionBar();
		setHasOptionsMenu(true);
		
				
		setUpUI();
		toastCustom=new ToastCustom(getActivity());
		
		return viewMain;
	}
	
	
		
		private void setUpUI()
		{
			msgBoxET=(EditText)viewMain.findViewById(R.id.msgBoxET);
			charcterCount=(TextView)viewMain.findViewById(R.id.charcterCount);
			
			msgBoxET.setTypeface(typeface);  
			
			// A null arguments bundle is allowed here and is treated like an empty
			// "result_twitter".
			Bundle bundle =  getArguments();
			
			String playShare="";
			if(bundle!=null)
			{
				playShare=bundle.getString("result_twitter","");
			}
			
			if(!playShare.equals(""))
			{
				msg = playShare;
			}
			else if(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_twitter")!=null && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_twitter").equals(""))
			{
				msg=SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_twitter");
			}
			else
			{
				msg="I know you have always wanted to improve your English. Here is an App that helps you do just that. Get it now - goo.gl/JhJJl4";
			}
			
			msgBoxET.setText(msg);
			int charsLeft;
			charsLeft=msg.length();
			// Initial remaining count is 140 minus the prepared length; for example a
			// 100-character message shows 40, and a text longer than 140 shows a negative number.
			charsLeft=140-charsLeft;
			charcterCount.setText(""+charsLeft);
			Log.e("maxlines", ""+charsLeft);
			// The filter allows 140 characters, the same limit used in the counts.
			msgBoxET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
			
			// keeps the remaining character count up to date
		    msgBoxET.addTextChangedListener(new TextWatcher() {

		            @Override
		            public void onTextChanged(CharSequence s, int start,
		                            int before, int count) {

		            	  // afterTextChanged runs after this and sets the label from the full
		            	  // length, so its value is the one left on screen.
		            	  int countvalue=140;

		                      countvalue =countvalue - start;
		                     

		                  charcterCount.setText(""+countvalue);
		            }

		            @Override
		            public void beforeTextChanged(CharSequence s, int start,
		                            int count, int after) {

		            }

		            @Override
		            public void afterTextChanged(Editable s) {


		                    int countvalue=140;

		                      // This computes 140 - length, so 100 characters shows 40.
		                      countvalue=countvalue - s.length();
		                
		                    charcterCount.setText(""+countvalue);

		            }
		    });
			
			LinearLayout postButton=(LinearLayout)viewMain.findViewById(R.id.twiterPostBtn);
			postButton.setOnClickListener(this);
			
			LinearLayout homebtn=(LinearLayout)viewMain.findViewById(R.id.home_layout);
			LinearLayout backbtn=(LinearLayout)viewMain.findViewById(R.id.back_layout);
			homebtn.setOnClickListener(this);
			backbtn.setOnClickListener(this);
			// In QuestionActivity the listeners are still set, but both buttons are hidden.
			if(getActivity() instanceof QuestionActivity)
			{
				homebtn.setVisibility(View.GONE);
				backbtn.setVisibility(View.GONE);
			}
			
			Uri uri =getActivity().getIntent().getData();
			if (uri != null && uri.toString().startsWith("oauth://jalvivik_twitter")) {
				Log.e("twitter callback", "true");
		            uri.getQueryParameter("oauth_verifier");
		    }
		}
		
		private boolean appInstalledOrNot(String uri) {
		    PackageManager pm = getActivity().getPackageManager();
		    boolean app_installed = false;
		    try {
		        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		        app_installed = true;
		    }
		    catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		    return app_installed;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.twiterPostBtn:
				
				if(!msgBoxET.getText().toString().equals(msg))
				{
					msg=msgBoxET.getText().toString();	
				}
				
				if(NetworkAvailablity.chkStatus(getActivity()))
				{
				    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				    tweetIntent.putExtra(Intent.EXTRA_TEXT, msg);
				    tweetIntent.setType("text/plain");
				    PackageManager packManager = getActivity().getPackageManager();
				    // Lists every activity that handles the plain-text send; the first one whose
				    // package starts with com.twitter.android becomes the explicit target.
				    List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);

				    boolean resolved = false;
				    for(ResolveInfo resolveInfo: resolvedInfoList){
				        if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
				            tweetIntent.setClassName(
				            resolveInfo.activityInfo.packageName, 
				            resolveInfo.activityInfo.name );
				        resolved = true;
				        break;
				        }
				    }
				    
				    if(resolved){
				    	// Both the app path and the web login use request code 101;
				    	// onActivityResult posts only when an oauth_verifier is returned.
				    	startActivityForResult(tweetIntent, 101);
				    }
				    else
				    {
						loginButtonClick();
				    }
				}
				else
					new NoConnectionDialog(getActivity()).show();
			break;
			
			case R.id.home_layout:
			case R.id.back_layout:
			// In the play section the content frame is replaced by PlayScreenFragment with pos 0
			// on the back stack; any other section just performs a back press.
			if(Engine.UserSection.equalsIgnoreCase("play")) {
				
				
				Bundle args1 = new Bundle();
				args1.putInt("pos", 0);
		    	FragmentManager fmt = getFragmentManager();
		         Fragment fragmentTopic = new PlayScreenFragment();
		        fragmentTopic.setArguments(args1);
		        FragmentTransaction ftTopic = fmt.beginTransaction();
		        ftTopic.replace(R.id.content_frame, fragmentTopic,
						"learnsection");
		        ftTopic.addToBackStack(null);
				ftTopic.commit();
		    	
		    		
		        }
		    	else
		    {
		    	getActivity().onBackPressed();
			}
			break;

			default:
				break;
			}
			
		}
		
		
		public void loginButtonClick()
		{
		// The Twitter instance and request token are kept in static Constants fields because
		// onActivityResult needs both after the login activity returns.
		Constants.twitter = new TwitterFactory().getInstance();  
		      try {  
		      Constants.twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");  
		      Constants.rToken = Constants.twitter.getOAuthRequestToken("oauth://jalvivik_twitter");  
		      Intent intent = new Intent(getActivity(), TwitterWebviewLogin.class);
		      intent.putExtra(Constants.EXTRA_URL, Constants.rToken.getAuthenticationURL());
		      startActivityForResult(intent, 101);  
		      } catch (java.lang.IllegalStateException e) {  
		    
		          if (!Constants.twitter.getAuthorization().isEnabled()) {
		              System.exit(-1);
		          }
		          e.printStackTrace();
		      }catch (Exception e) {
		    	  // Any other failure, such as a failed request-token call, only shows a toast and
		    	  // leaves the screen unchanged.
		    	  toastCustom.show("Network Host not responding");
		    	  e.printStackTrace();
		     }
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    
		         // The badge is counted on every RESULT_OK with code 101, before the verifier
		         // check, so the Twitter app path counts as well.
		         if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
		        	 
		        	 Engine.checkPrefrenceCountBadge(getActivity(), "34");
		        	 // A result without an oauth_verifier extra, as from the Twitter app path,
		        	 // stops here without posting.
		        	 if (data == null || !data.hasExtra("oauth_verifier")) return;
		                String  yourResult = data.getExtras().getString("oauth_verifier");
		                AccessToken at = null; 
		            	try {  
		            		// Exchanges the stored request token and the verifier for an access
		            		// token, then posts msg through a new Twitter instance built from the
		            		// consumer key, the secret and that token.
		            		at = Constants.twitter.getOAuthAccessToken(Constants.rToken, yourResult);
		            		StatusUpdate status = new StatusUpdate(msg);
		            		Log.e("status twitter1", ""+status.getStatus());
		            		try{
		                        ConfigurationBuilder builder = new ConfigurationBuilder();
		                        builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		                        builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

		                        // Access Token
		                       AccessToken accessToken = new AccessToken(at.getToken(), at.getTokenSecret());
		                       Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

		                       twitter.updateStatus(status);
		                       toastCustom.show("Post Succesfully");
		                    }catch(TwitterException e){e.printStackTrace();
		                       toastCustom.show("Network Host not responding");}
		            	} catch (NullPointerException e){
		            		 
		            	}catch (TwitterException e) {
		            		e.printStackTrace();
		            	}
		            	try {  
		            		// Saves the access token on the shared instance; any failure here is
		            		// caught and printed.
		            		Constants.twitter.setOAuthAccessToken(at); 
		            	}catch (Exception e) {
		    				e.printStackTrace();
		    			}
		              
		            	} 
		    
		}

		@Override
		public void onResume() {
		    	super.onResume();
		}
		/**
		 * Any other host than HomeScreen or NewHomeScreen (QuestionActivity, the share activities) is
		 * read as an AppCompatActivity.
		 */
		private void setupActionBar() 
		{
			ActionBar actionBar;
			if(getActivity() instanceof HomeScreen)
			{
				actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
			}
			else if(getActivity() instanceof NewHomeScreen)
			{
				actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
			}
			else
			{
				actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
			}
			
			 // A host without a support action bar skips this setup.
			 if (actionBar != null) {
				 actionBar.setHomeButtonEnabled(true);
		         actionBar.setDisplayHomeAsUpEnabled(true);
		         actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
		         actionBar.setTitle("Share");
		    }
		}

}
