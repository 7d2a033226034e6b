/*
 * Static launchers, one per background sync or download service. Each builds an explicit Intent
 * for its service class and hands it to Context.startService, returning at once while the service
 * runs on its own. Only startMasterWordService passes data: the user id under the "userId" extra.
 * Calling a launcher while its service is already running delivers the new Intent to that running
 * instance rather than creating a second one.
 */
package com.jalvivik.app.utils;

import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.CheckUpdatedQuestionService;
import com.app.modelclasses.PlayLanguageService;
import com.app.modelclasses.UpdateTopicService;
import com.app.modelclasses.UpdateTrackHistoryService;
import com.jalvivik.app.intellegentlearning.LearnSyncService;
import com.jalvivik.app.intellegentlearning.PlaySyncService;
import com.jalvivik.app.practisespeaking.PracticsAudioDownloadService;
import com.jalvivik.app.practisespeaking.TrainingMasterSyncService;
import com.jalvivik.app.vocab.services.MasteredWordService;
import com.jalvivik.app.vocab.services.VocabSessionSerives;

public class MyServerSyncClass {
    public static void startLearnSectionSyncService(Context context){
        Intent intent = new Intent(context, LearnSyncService.class);
        // On Android 8 and later, startService from a background app can throw
        // IllegalStateException, which propagates to the caller of these launchers.
        context.startService(intent);
    }

    public static void startUpdateQuestionAndTagService(Context context){
        Intent intent = new Intent(context, CheckUpdatedQuestionService.class);
        context.startService(intent);
    }

    public static void startUpdateTopicService(Context context){
        Intent intent = new Intent(context, UpdateTopicService.class);
        context.startService(intent);
    }

    public static void startTrackHistoryService(Context context){
        Intent intent = new Intent(context, UpdateTrackHistoryService.class);
        context.startService(intent);
    }

    public static void startMasterWordService(Context context, String userId){
        Intent intent = new Intent(context, MasteredWordService.class);
        // A null userId is stored as a null extra under the key rather than being left out.
        intent.putExtra("userId", userId);
        context.startService(intent);
    }

    public static void startVocabSessionSyncService(Context context){
        Intent intent = new Intent(context, VocabSessionSerives.class);
        context.startService(intent);
    }

    public static void startPlaySyncService(Context context){
        Intent intent = new Intent(context, PlaySyncService.class);
        context.startService(intent);
    }

    public static void startTrainingMasterSyncService(Context context){
        Intent intent = new Intent(context, TrainingMasterSyncService.class);
        context.startService(intent);
    }

    public static void startPracticsAudioDownloadSyncService(Context context){
        Intent intent = new Intent(context, PracticsAudioDownloadService.class);
        context.startService(intent);
    }

    public static void startPlayVarnacularSyncService(Context context){
        Intent intent = new Intent(context, PlayLanguageService.class);
        context.startService(intent);
    }
}
