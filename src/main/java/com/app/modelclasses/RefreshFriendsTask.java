package com.app.modelclasses;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.playsection.adapter.FriendListAdapter;

import java.util.ArrayList;

/**
 * Pull-to-refresh of the legacy Friends tab: syncs the contacts with the server as
 * SendAllContactTask does, then fills the list with the friends, or shows the no-friends panel.
 * When the server cannot be reached the stored friends are shown.
 */
public class RefreshFriendsTask extends AsyncTask<Void, Void, ArrayList<FriendListModelClass>> {

    private Activity activity;
    private SwipeRefreshLayout pullToRefresh;
    private ListView friendList;
    private View layoutNoFriend, layoutEnterMobile, layoutFriendGuest, layoutActivityGuest,
            layoutActivityLoggedIn;
    private boolean failed;

    public RefreshFriendsTask(Activity activity, SwipeRefreshLayout pullToRefresh, ListView friendList,
                              View layoutNoFriend, View layoutEnterMobile, View layoutFriendGuest,
                              View layoutActivityGuest, View layoutActivityLoggedIn) {
        this.activity = activity;
        this.pullToRefresh = pullToRefresh;
        this.friendList = friendList;
        this.layoutNoFriend = layoutNoFriend;
        this.layoutEnterMobile = layoutEnterMobile;
        this.layoutFriendGuest = layoutFriendGuest;
        this.layoutActivityGuest = layoutActivityGuest;
        this.layoutActivityLoggedIn = layoutActivityLoggedIn;
    }

    @Override
    protected ArrayList<FriendListModelClass> doInBackground(Void... params) {
        ArrayList<FriendListModelClass> friends = SendAllContactTask.syncContacts(activity);
        if (friends == null) {
            failed = true;
            friends = AdaptiveDBHelper.getInstance(activity).getAllFriends();
        }
        return friends;
    }

    @Override
    protected void onPostExecute(ArrayList<FriendListModelClass> friends) {
        super.onPostExecute(friends);
        pullToRefresh.setRefreshing(false);
        if (activity.isFinishing()) {
            return;
        }
        if (failed) {
            new ToastCustom(activity).show("Server communication failed!");
        }
        layoutEnterMobile.setVisibility(View.GONE);
        layoutFriendGuest.setVisibility(View.GONE);
        layoutActivityGuest.setVisibility(View.GONE);
        layoutActivityLoggedIn.setVisibility(View.GONE);
        friendList.setAdapter(new FriendListAdapter(activity, friends));
        if (friends.size() > 0) {
            layoutNoFriend.setVisibility(View.GONE);
            pullToRefresh.bringToFront();
            pullToRefresh.invalidate();
        } else {
            layoutNoFriend.setVisibility(View.VISIBLE);
            layoutNoFriend.bringToFront();
            layoutNoFriend.invalidate();
        }
    }
}
