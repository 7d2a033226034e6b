/*
 * Fragment screen where the user edits an invitation message and posts it to Facebook. setUpUI
 * fills the message box from the "shareplaydata" argument, else from a stored preference, else
 * from a built-in text. The post button copies any edit into msg, checks the network and opens a
 * publish session. When the session callback reports an opened session, newFbShare shows the
 * native share dialog if it can, otherwise a web feed dialog, and both paths report the share to
 * Engine's badge counter. Home and back return to PlayScreenFragment in the play section and
 * perform a plain back press elsewhere.
 */
package com.jalvivik.app.share.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.fragments.QuestionActivity;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FacebookScreenInvite extends Fragment implements View.OnClickListener  {
	
	String name = "Hey! Check out the JalviVik App.";
	
	/**
	 * Store link attached by both the share dialog and the feed dialog.
	 */
	String link = "https://play.google.com/store/apps/details?id=com.jalvivik.app.learnenglish";
	/**
	 * Text for the share dialog; set in setUpUI and replaced by the box contents in onClick when
	 * the user has edited it.
	 */
	String msg;
	EditText msgBoxET;
	ToastCustom toastCustom;
	View viewMain;
	/**
	 * Session built on each post press; onSessionStateChange acts only on callbacks from this
	 * instance, and onActivityResult forwards results to it once it exists.
	 */
	private Session currentSession;
	private Session.StatusCallback sessionStatusCallback;
	/**
	 * Created without a status callback; it only tracks the pending share dialog call.
	 */
	private UiLifecycleHelper helper;
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.facebook_invite, container, false);
		
		Constants.Present_StatusClass="Facebookshare";
		setupActionBar();
		setHasOptionsMenu(true);
		 helper = new UiLifecycleHelper(getActivity(), null);
		
		setUpUI();
		toastCustom=new ToastCustom(getActivity());
		
		return viewMain;
	}
	@SuppressLint("NewApi")
	private void setUpUI()
	{


		// getArguments() must not be null here; a missing "shareplaydata" key yields an empty
		// string, which selects the preference or default text.
		String playShare=getArguments().getString("shareplaydata","");
		if(!playShare.equals(""))
		{
			msgBoxET=(EditText)viewMain.findViewById(R.id.msgBoxET);
			msg = playShare;
		}
		else
		{
			
			msgBoxET=(EditText)viewMain.findViewById(R.id.msgBoxET);
			msg=getResources().getString(R.string.fb_msg);
			if(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_facebook")!=null && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_facebook").equals(""))
			{
				msg=SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "share_facebook");
			}
			else
			{
				msg="I know you have always wanted to improve your English. Here is an App that helps you do just that. Get it now - goo.gl/fFyjFA";
			}
			
				
		}
		
		msgBoxET.setText(msg);
		LinearLayout postButton=(LinearLayout)viewMain.findViewById(R.id.facebookPostBtn);
		postButton.setOnClickListener(this);
		
		LinearLayout homebtn=(LinearLayout)viewMain.findViewById(R.id.home_layout);
		LinearLayout backbtn=(LinearLayout)viewMain.findViewById(R.id.back_layout);
		// Inside QuestionActivity the home and back buttons are hidden and never get a listener.
		if(getActivity() instanceof QuestionActivity)
		{
			homebtn.setVisibility(View.GONE);
			backbtn.setVisibility(View.GONE);
		}
		else
		{
			homebtn.setOnClickListener(this);
			backbtn.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebookPostBtn:
			
			// Only an edited box replaces msg, so an untouched box posts the prepared text.
			if(!msgBoxET.getText().toString().equals(msg))
			{
				msg=msgBoxET.getText().toString();	
			}
			// Without a connection a dialog is shown and no session is opened.
			if(NetworkAvailablity.chkStatus(getActivity()))
				loginWithFb();
			else
				new NoConnectionDialog(getActivity()).show();
			
			break;
			
		case R.id.home_layout:
		case R.id.back_layout:
			
			// In the play section the content frame is replaced by PlayScreenFragment with pos 0
			// and the transaction is added to the back stack; any other section just performs a
			// back press.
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
	
	////////////
	//Facebook
	///////////
	private void loginWithFb() {
		
		// A fresh callback and session are created on every press, and each state change is routed
		// to onSessionStateChange.
		sessionStatusCallback = new Session.StatusCallback() {
            
            @Override
            public void call(Session session, SessionState state,
                    Exception exception) {
                onSessionStateChange(session, state, exception);
                
            }
        };

        List<String> permissions = new ArrayList<String>();
        permissions.add("publish_actions");

        currentSession = new Session.Builder(getActivity()).build();
        currentSession.addCallback(sessionStatusCallback);
        Session.OpenRequest openRequest = new Session.OpenRequest(this);
        // SUPPRESS_SSO skips native single sign-on, and the default authorize request code lets
        // onActivityResult hand the login result back to the session.
        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        openRequest.setPermissions(permissions);
        // Requests publish_actions; the outcome arrives later on the status callback, not as a
        // return value.
        currentSession.openForPublish(openRequest);
    }

    private void onSessionStateChange(Session session,
            SessionState state, Exception exception) {
        
        // Only opened and closed states act: opened starts the share, closed shows an error toast,
        // and other states do nothing.
        if (session == currentSession) {
            
            if (state.isOpened()) {
            	
                newFbShare();
            
            }
            else if (state.isClosed()) {
            	new ToastCustom(getActivity()).show("Something went wrong. Please try again later.");
                
            }
            
        }
    }
	
	private void newFbShare()
	{
		// Facebook Dialog. The user posts the message
		// on its Facebook profile
		if (FacebookDialog.canPresentShareDialog(getActivity(),FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// msg is used as both name and description with the store link; the badge is counted
			// as soon as the dialog is presented, whether or not the user then posts.
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
			.setName(msg)
			.setLink(link)
			.setDescription(msg)
			.setRequestCode(2)
			.build();
			helper.trackPendingDialogCall(shareDialog.present());
			Engine.checkPrefrenceCountBadge(getActivity(), "32");
	
		}
		else
		{
			publishFeedDialog();
		}
	}
	
	private void publishFeedDialog() {

		// Feed dialog fallback when the share dialog is unavailable.
		// The user posts the message on its
		// Facebook profile
	
	Bundle params = new Bundle();
	params.putString("name", "test-name");
	params.putString("caption", "test-caption");
	params.putString("description", "test-description");
	params.putString("link", link);
	// The feed dialog reuses currentSession, so it relies on the session opened by loginWithFb,
	// and it shares the store link.
	WebDialog feedDialog = (
	new WebDialog.FeedDialogBuilder(getActivity(),currentSession,params))
	.setOnCompleteListener(new WebDialog.OnCompleteListener() {
	@Override
	public void onComplete(Bundle values,FacebookException error) {
	// The badge is counted only when error is null and a post_id came back.
	if (error == null) {
	// When the story is posted, report the success.
	final String postId = values.getString("post_id");
	if (postId != null) {
		toastCustom.show("Post shared");
		Engine.checkPrefrenceCountBadge(getActivity(), "32");
	}
	}
	}
	}).build();
	feedDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Passes the authorize result to the session so that it can finish opening and fire the
	    // status callback.
	    if(currentSession!=null)
	    currentSession.onActivityResult(getActivity(), requestCode,resultCode, data);
	    
	    // A cancelled result with any request code finishes the host activity.
	    if(resultCode==Activity.RESULT_CANCELED)
	    {
	    	getActivity().finish();
	    }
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
