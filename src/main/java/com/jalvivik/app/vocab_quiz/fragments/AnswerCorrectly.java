/*
 * Shows the words the user answered correctly, taken either from all past tests or from the
 * current session, and opens the dictionary page for a tapped word. On every resume the data is
 * reloaded and a fresh AnswerCorrectlyAdapter is attached. This means changes made elsewhere, such
 * as My Words edits in the dictionary screen, show up when the user returns.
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
import com.jalvivik.app.vocab_quiz.adapters.AnswerCorrectlyAdapter;
import com.jalvivik.app.vocab_quiz.beans.AnswerCorrectlyBeans;

import java.util.ArrayList;

public class AnswerCorrectly extends Fragment implements OnRecycleItemClick {
    View mainView;
    RecyclerView recyclerView;
    AnswerCorrectlyAdapter adapter;
    VocabWordsDatabaseAdapter databaseAdapter;
    ArrayList<AnswerCorrectlyBeans> dataList = new ArrayList<>();

    /**
     * Read from the "fromall" argument: true picks all-time results, false picks the current
     * session only.
     */
    boolean isAll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.answer_correctly, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler);
        databaseAdapter = new VocabWordsDatabaseAdapter(getActivity());

        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced directly.
        isAll = getArguments().getBoolean("fromall");

        return mainView;
    }

    @Override
    public void onListItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // dataList is the same list the adapter draws, so the position maps to the word that was
        // tapped.
        goToSearchWord(dataList.get(position).getWord(), dataList.get(position).getWordId());
    }

    private void goToSearchWord(String word, int wordId) {
        // Without a connection only a dialog is shown, and the word is not recorded.
        if (!NetworkAvailablity.chkStatus(getActivity())) {
            new NoConnectionDialog(getActivity()).show();
        } else {

            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<>();
            }

            // Each opened word is added to a shared list on Engine, and METADATA holds that list's
            // text form, for example "[apple, river]" after two taps.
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
        if (isAll) {
            // Passing 1 asks for correct answers; AnswerIncorrectly passes 0 for wrong ones.
            dataList = databaseAdapter.getUserAnswerCorrectly(1);
        } else {
            dataList = databaseAdapter.getUserSessionAnswerCorrectly(1);
        }
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AnswerCorrectlyAdapter(getActivity(), dataList, this);
        recyclerView.setAdapter(adapter);
    }
}
