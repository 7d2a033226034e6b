/*
 * Shows the words the user answered incorrectly and opens the dictionary page for a tapped word,
 * reusing AnswerCorrectlyAdapter and the same layout as the correct-answers list. Whether the
 * results cover all tests or only the current session comes from the host UserAnsActivity, not
 * from fragment arguments. The list is loaded once when the view is built and again on every
 * resume, each time with a new adapter.
 */
package com.jalvivik.app.vocab_quiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab_quiz.UserAnsActivity;
import com.jalvivik.app.vocab_quiz.adapters.AnswerCorrectlyAdapter;
import com.jalvivik.app.vocab_quiz.beans.AnswerCorrectlyBeans;

import java.util.ArrayList;

public class AnswerIncorrectly extends Fragment implements OnRecycleItemClick {

    View mainView;
    RecyclerView recyclerView;
    ArrayList<AnswerCorrectlyBeans> dataList = new ArrayList<>();
    AnswerCorrectlyAdapter adapter;
    VocabWordsDatabaseAdapter databaseAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.answer_correctly, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler);
        databaseAdapter = new VocabWordsDatabaseAdapter(getActivity());
        // Fills the list with all-time incorrect answers before the first resume; onResume then
        // replaces it according to the host's setting.
        dataList = databaseAdapter.getUserAnswerCorrectly(0);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AnswerCorrectlyAdapter(getActivity(), dataList, this);
        recyclerView.setAdapter(adapter);

        return mainView;
    }

    @Override
    public void onListItemClick(int position) {
        // RecyclerView.NO_POSITION arrives when the tapped row is no longer bound, and returning
        // early avoids indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        goToSearchWord(dataList.get(position).getWord(), dataList.get(position).getWordId());
    }

    private void goToSearchWord(String word, int wordId) {
        if (!NetworkAvailablity.chkStatus(getActivity())) {
            new NoConnectionDialog(getActivity()).show();
        } else {

            // The shared history list is created on first use, so the first word opened from
            // either answer list starts it.
            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<>();
            }

            // Adds to the same Engine history that AnswerCorrectly uses, so words opened from
            // either list are kept together in tap order.
            Engine.TrackRecordWordDict.add(word);
            Engine.METADATA = Engine.TrackRecordWordDict.toString();

            Intent intent = new Intent(getActivity(), DictionarySearchWordActivity.class);
            intent.putExtra("word", word);
            intent.putExtra("id", wordId);
            startActivity(intent);
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        // The host activity must be a UserAnsActivity, because it is cast without a check to read
        // isFromAll.
        if (((UserAnsActivity)getActivity()).isFromAll){
            dataList = databaseAdapter.getUserAnswerCorrectly(0);
        }else {
            dataList = databaseAdapter.getUserSessionAnswerCorrectly(0);
        }

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter over the freshly loaded list keeps click positions and drawn rows in step,
        // since both use dataList.
        adapter = new AnswerCorrectlyAdapter(getActivity(), dataList, this);
        recyclerView.setAdapter(adapter);
    }
}
