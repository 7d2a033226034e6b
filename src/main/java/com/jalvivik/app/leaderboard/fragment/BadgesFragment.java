/*
 * Shows the badge list. On view creation it gets the shared database helper, loads the badge
 * master data as a list of lists, binds it to the list view through BadgesListAdapter and reports
 * a screen view. On each resume it restarts the session flow when SessionConstants marks the
 * session as ended.
 */
package com.jalvivik.app.leaderboard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.leaderboard.adapter.BadgesListAdapter;
import com.jalvivik.app.leaderboard.bo.BadgeFragmentBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;

import java.util.ArrayList;

public class BadgesFragment extends Fragment {
    View mainView;
    private ListView badgesList;
    AdaptiveDBHelper dbHelper;
    /**
     * Replaced by the list that the database returns in initView, so this empty list only serves
     * until then.
     */
    ArrayList<ArrayList<BadgeFragmentBean>> badgedata = new ArrayList<ArrayList<BadgeFragmentBean>>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.badges_fragment, container, false);
        // The helper must be set before initView, which reads from it, and before onResume passes
        // it on.
        dbHelper=AdaptiveDBHelper.getInstance(getActivity());
        initView();

        return mainView;
    }

    private void initView() {

        badgesList = (ListView) mainView.findViewById(R.id.badgelist);
        badgedata.clear();
        badgedata = dbHelper.getBagesMasterData();
        BadgesListAdapter badgeadapter = new BadgesListAdapter(getActivity(), badgedata);
        badgesList.setAdapter(badgeadapter);

        MyApplication application = ((MyApplication) getActivity().getApplication());
        application.trackScreenView("Badge Screen");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this tab after the session has ended starts a
        // new session from here.
        if( SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),dbHelper);//To start the session flow
        }
    }
}
