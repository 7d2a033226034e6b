/*
 * Checks three outcomes of tapping the live training tile on home for one registered user,
 * changing that user's state on the store between taps. A blocked speaker gets a dialog with the
 * server's blocked message. With five free conversations used, the subscription dialog leads to
 * the plan picker, where a Google Play payment fails and no duration is stored. Once the store
 * gives the user plan minutes, the tile opens PracticeSpeakingLevelActivity directly. Dialog
 * lookups and texts come from PlanGateTest helpers.
 */
package com.jalvivik.app.live_training.activities_and_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.PracticeSpeakingLevelActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlanGateRulesTest {

    /**
     * The gate's rules: a blocked user sees the server's message; with the free conversations
     * used, only subscribing is offered, and the plan's payment by Google Play answers unpaid; a paid plan (set on the server by the test) opens the live
     * level picker at once.
     */
    @Test
    public void blockedFreeUsedAndPaidUsers() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Imran Shaikh", "imran@example.com", "secret1");
        Store.Speaker speaker = AppRun.prepare().speaker(PreferenceConnector.readString(home, "userId", "0"));
        speaker.blocked = true;
        AppRun.tapHomeGridItem(home, HomeEnumModule.LIVE_TRAINING.sectionName);
        Dialog blocked = PlanGateTest.waitForDialog(R.id.okTv);
        // The expected text is read from the speaking.json data the store serves, so the dialog
        // must show it unchanged.
        assertEquals(AppRun.prepare().data("speaking.json").getAsJsonObject().get("blocked_msg").getAsString(),
                PlanGateTest.text(blocked, R.id.answerTv));
        blocked.findViewById(R.id.okTv).performClick();

        speaker.blocked = false;
        // Five used free conversations leave subscribing as the only way in.
        MyPreferences.getInstance(home).setFreeFrequency(5);
        AppRun.tapHomeGridItem(home, HomeEnumModule.LIVE_TRAINING.sectionName);
        Dialog subscribe = PlanGateTest.waitForDialog(R.id.negativebtn);
        assertEquals(home.getString(R.string.subscription_msg), PlanGateTest.text(subscribe, R.id.answerTv));
        // The negative button is hidden, so the positive button is the only choice offered.
        assertEquals(android.view.View.GONE, subscribe.findViewById(R.id.negativebtn).getVisibility());
        subscribe.findViewById(R.id.positivebtn).performClick();
        // A condition that never holds makes waitFor simply let the full 1000 pass, giving the
        // plan fragment time to be shown.
        AppRun.waitFor(() -> false, 1000);
        PickYourPlanFragment plans = (PickYourPlanFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(plans.getArguments().getBoolean("userWantsToSubscribe"));
        plans.getView().findViewById(R.id.plan_fifteen_rs).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        methods.findViewById(R.id.pay_google).performClick();
        AppRun.waitFor(() -> false, 500);
        // The purchase ends in this error dialog, and the payment duration stays 0.
        assertEquals("Error purchasing.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, AdaptiveDBHelper.getInstance(home).getPaymentDuration());

        // 90 plan minutes on the store let the next tap go straight through; the app then stores a
        // duration of 90 and marks the user as having paid.
        speaker.planMinutes = 90;
        AppRun.tapHomeGridItem(home, HomeEnumModule.LIVE_TRAINING.sectionName);
        Intent live = AppRun.started(10000);
        PracticeSpeakingLevelActivity levels = AppRun.start(AppRun.expect(PracticeSpeakingLevelActivity.class, live));
        assertEquals(90, AdaptiveDBHelper.getInstance(home).getPaymentDuration());
        assertTrue(MyPreferences.getInstance(home).getUserPaidBefore());
        // The intermediate level leads to a started intent for LiveTrainingFragment.
        levels.findViewById(R.id.intermediate_layout).performClick();
        AppRun.expect(LiveTrainingFragment.class, AppRun.started(5000));
        assertEquals("[]", AppServer.failures().toString());
    }
}
