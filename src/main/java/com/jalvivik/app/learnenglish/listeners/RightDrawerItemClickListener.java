/*
 * Routes taps on the rows and header of a navigation drawer list. The stored "isLogin" preference
 * picks one of two position maps, one for logged-in users and one for guests. A mapped item either
 * swaps a fragment into the HomeScreen's content frame, starts an activity, opens the share popup
 * or a browser page, or shows the login dialog. Items that need the network are checked first and
 * show NoConnectionDialog when offline. After any choice the tapped row is marked checked and the
 * drawer is closed.
 */
package com.jalvivik.app.learnenglish.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyLearningTime;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.settings.fragments.ChangePassword;
import com.jalvivik.app.settings.fragments.Feedback;
import com.jalvivik.app.settings.fragments.NotificationSettings;
import com.jalvivik.app.settings.fragments.PaymentHistory;
import com.jalvivik.app.settings.fragments.ProfileUpdate;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

/**
 * One object handles both row taps (onItemClick) and header taps (onClick), so a single instance
 * can be attached to the list and to its header view.
 */
public class RightDrawerItemClickListener implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private Context context;
	private ListView mDrawerList;
	public DrawerLayout  mDrawerLayout;

	public RightDrawerItemClickListener(Context context,DrawerLayout mDrawerLayout,ListView mDrawerList) {
		this.context = context;
		this.mDrawerLayout=mDrawerLayout;
		this.mDrawerList=mDrawerList;
	}

	// List view click listener from slide menu bar
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The user counts as logged in only when the preference exists and equals "yes"; a missing
		// value or any other value takes the guest branch.
		if (SharedPrefrnceJalviVik.getSharedPrefData(context, "isLogin")!=null && SharedPrefrnceJalviVik.getSharedPrefData(context, "isLogin").equals("yes")) {
			// Logged-in rows map straight to displayViewLoginUser cases with no offset. Rows 2 and
			// 8 open fragments, row 4 starts MyLearningTime, and row 7 matches no case, so it only
			// updates the list and closes the drawer.
			if (position==2 || position==8 || position == 7 || position == 4) { 
				// if we click on these 4 list items then no need of chk the internet connection
				displayViewLoginUser(position);
			} else {
				if (!NetworkAvailablity.chkStatus(context)) {
					new NoConnectionDialog(context).show();
				} else {
					displayViewLoginUser(position);
				}
			}
		} else {
			// Position 0 is the guest header row and is ignored here. Guest rows are shifted down
			// by one: a tap on row 2 reaches case 1 (NotificationSettings) and a tap on row 5
			// reaches case 4 (Feedback), both without a connectivity check.
			if (position > 0) { // as we add one header to list, so subtract one position
				if (position == 2 || position == 5) { 
					// if we click on these 2 list items then no need of chk the internet connection
					displayViewGuestUser(position-1);
				} else { 
					if (!NetworkAvailablity.chkStatus(context)) {
						new NoConnectionDialog(context).show();
					} else {
						displayViewGuestUser(position-1);
					}
				}
			}
		}
	}

	/**
	 * Header click: opens the profile for a logged-in user, the login dialog for a guest
	 * */
	@Override
	public void onClick(View v) {
		// The header maps to logged-in position 0 after the subtraction, which opens ProfileUpdate
		// once the network check passes.
		int position = 1;
		if (SharedPrefrnceJalviVik.getSharedPrefData(context, "isLogin")!=null && SharedPrefrnceJalviVik.getSharedPrefData(context, "isLogin").equals("yes")) {
			if (!NetworkAvailablity.chkStatus(context)) {
				new NoConnectionDialog(context).show();
			} else {
				displayViewLoginUser(position-1);
			}
		} else {
			mDrawerLayout.closeDrawer(mDrawerList);
			// The flag is set before the dialog is shown, so anything the dialog reads from Engine
			// already sees it.
			Engine.isFromSlideMenu=true;
			new LoginDialog(context).show(0);
		}
	}

	/**
	 * Positions 0, 2, 3, 6 and 8 build a fragment. The other mapped positions act directly, and
	 * unmapped positions such as 7 fall to default.
	 */
	private void displayViewLoginUser(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		Bundle args = new Bundle();
		switch (position) {
		case 0:
			fragment = new ProfileUpdate();
			break;// Profile
			
		case 1:
			mDrawerLayout.closeDrawer(mDrawerList);
			shareInviteWindow();
			break;// Invite friends
			
		case 2:
			fragment = new NotificationSettings();
			break;// Notification(On/Off)
			
		case 3:
			fragment = new PaymentHistory();
			break;// Payment History
			
		case 4:
			context.startActivity(new Intent(context, MyLearningTime.class));
			break;// My learning time

		case 5:
			mDrawerLayout.closeDrawer(mDrawerList);
			Engine.rateOnGooglePlay(context);
			break;// Rate It

		case 6:
			fragment = new Feedback();
			break;// Feedback
			
		case 8:
			fragment = new ChangePassword();
			break;// Change password

		case 9:
			openAndroidBrowser(Engine.TERMS_CONDITION_URL);
			break;
		case 10:
			openAndroidBrowser(Engine.PRIVACY_POLICY_URL);
			break;

		default:
			break;
		}

		// The drawer is locked closed whenever a fragment is shown, and nothing in this class
		// unlocks it again. commitAllowingStateLoss lets the commit proceed even after the
		// activity state has been saved, where commit() would throw.
		if (fragment != null) {
			// While fragment going on no one can acess drawer list
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// The context must actually be a HomeScreen here; any other type fails with a
			// ClassCastException.
			FragmentManager fm = ((HomeScreen) context).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment, "check");
			ft.addToBackStack(fm.getClass().getName());
			ft.commitAllowingStateLoss();
		}

		// This runs for every position, including ones that only opened a dialog, activity or
		// browser, so the drawer always ends up closed.
		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Guest positions arrive already reduced by one from onItemClick. Case 5 only closes the
	 * drawer, and case 6 shows the login dialog and relies on the closing step below.
	 */
	private void displayViewGuestUser(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		Bundle args = new Bundle();
		switch (position) {

		case 0:
			mDrawerLayout.closeDrawer(mDrawerList);
			shareInviteWindow();
			break;// Invite friends
			
		case 1:
			fragment = new NotificationSettings();
			break;// Notification(On/Off)
			
		case 2:
			context.startActivity(new Intent(context, MyLearningTime.class));
			break;// My learning time
			
		case 3:
			mDrawerLayout.closeDrawer(mDrawerList);
			Engine.rateOnGooglePlay(context);
			break;// Rate It
			
		case 4:
			fragment = new Feedback();
			break;// Feedback

		case 5:
			mDrawerLayout.closeDrawer(mDrawerList);
			break;
			
		case 6:
			Engine.isFromSlideMenu=true;
			new LoginDialog(context).show(0);
			break;// Sign In

		case 7:
			openAndroidBrowser(Engine.TERMS_CONDITION_URL);
			break;
		case 8:
			openAndroidBrowser(Engine.PRIVACY_POLICY_URL);
			break;
			
		default:
			break;
		}

		if (fragment != null) {
			// While fragment going on no one can acess drawer list
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			FragmentManager fm = ((HomeScreen) context).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment, "check");
			// Unlike the logged-in path, the back stack entry here is named after the fragment's
			// own class.
			ft.addToBackStack(fragment.getClass().getName());
			ft.commitAllowingStateLoss();
		}

		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * The popup is sized to two thirds of the screen width, for example 720 px on a 1080 px
	 * display, and full height. It is anchored below the R.id.action_user view. Focusable and
	 * outside-touchable, together with the transparent background drawable, let a tap outside
	 * dismiss it. One listener that holds the popup serves all six share and invite options.
	 */
	private void shareInviteWindow(){
		DisplayMetrics dimension = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dimension);
		int width = dimension.widthPixels;
		
		View share_icon_action_view = ((Activity)context).findViewById(R.id.action_user);
		PopupWindow popupShareInvite = new PopupWindow(context);
		HomeScreenShareAppClickListener shareAppClickListener = new HomeScreenShareAppClickListener(context,popupShareInvite);
		
		View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.action_bar_share_layout, null);
		popupShareInvite.setContentView(layout);
		popupShareInvite.setHeight(LayoutParams.MATCH_PARENT);
		popupShareInvite.setWidth(width*2/3);
		popupShareInvite.setOutsideTouchable(true);
		popupShareInvite.setFocusable(true);
		popupShareInvite.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupShareInvite.showAsDropDown(share_icon_action_view);
		
		layout.findViewById(R.id.facebookShareTV).setOnClickListener(shareAppClickListener);
		layout.findViewById(R.id.googleShareTV).setOnClickListener(shareAppClickListener);
		layout.findViewById(R.id.twitterShareTV).setOnClickListener(shareAppClickListener);
		layout.findViewById(R.id.whatsAppInviteTV).setOnClickListener(shareAppClickListener);
		layout.findViewById(R.id.emailInviteTV).setOnClickListener(shareAppClickListener);
		layout.findViewById(R.id.smsInviteTV).setOnClickListener(shareAppClickListener);
	}

	private void openAndroidBrowser(String url) {
		// This starts an ACTION_VIEW intent for the parsed URL. If no installed app handles it,
		// startActivity throws ActivityNotFoundException.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		context.startActivity(browserIntent);
	}
}
