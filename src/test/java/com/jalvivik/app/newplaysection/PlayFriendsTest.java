/*
 * Drives the play section's Friends tab end to end under Robolectric against a stub server. The
 * registered user grants contacts access, gives a phone number, has contacts synced, then
 * challenges a friend offline and again online, and finally sees two failing server calls
 * reported. The stub store and a fake contacts provider are seeded first. Screens are then reached
 * in order through PlayRun.next, with idle advancing the main looper so delayed work runs. The
 * test reads the store's challenge records directly to check what the app sent. The bot game test
 * also uses fragment.
 */
package com.jalvivik.app.newplaysection;

import static com.jalvivik.app.newplaysection.PlayBotGameTest.idle;
import static com.jalvivik.app.newplaysection.PlayBotGameTest.runService;
import static com.jalvivik.app.newplaysection.PlayBotGameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.modelclasses.SendAllContactTask;
import com.jalvivik.app.newplaysection.fragments.FriendsFragments;
import com.google.gson.JsonObject;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlayFriendsTest {

    /**
     * Friends tab: the phone given (a short one refused first), the invite panel while no friend
     * is known, the contacts synced to the server, which answers the registered ones; then the
     * friend challenged: offline → start_async_quiz, each answer sent (a tap after the time is up
     * counts for nothing), PlayResult and done_asynch_quiz, the challenge kept for him; online →
     * start_sync_quiz, given up.
     */
    @Test
    public void friendsFromContactsThenChallenged() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meera Nair", "meera.nair@example.com", "secret1");
        // Other users and contacts are seeded straight into the store before the app asks the
        // server about them.
        Store store = AppRun.prepare();
        String me = SharedPrefrnceJalviVik.getSharedPrefData(home, "userId");
        // Ravi is registered under the number that the first contact carries in another format.
        // Sunil is registered but has no contact, so he must not appear as a friend.
        Map<String, String> ravi = PlayRun.otherUser(store, "Ravi Kumar", "9876500002");
        PlayRun.otherUser(store, "Sunil Rao", "9876500009");
        // The test provider is registered under the real contacts authority so the app's contact
        // queries read these rows.
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
        addContact(home, "Ravi", "+91 98765 00002");
        addContact(home, "Dentist", "011-2345678");
        // Denying the permission first makes the tab show its own explanation dialog before the
        // system request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);

        // Contacts not yet allowed: the Friends tab asks, and the user allows them.
        PlaySectionHome play = PlayRun.openPlay(home);
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the newly selected tab attach and show the contacts dialog. The first showing
        // AlertDialog's positive button is then the allow choice.
        idle(100);
        ((AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
                .findFirst().get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The system's prompt (the request the host takes), answered Allow.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.started(1000).getAction());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant result goes to the host activity with the request code it used, as the system
        // would deliver it after Allow.
        play.onRequestPermissionsResult(shadowOf(play).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        View friends = fragment(play, FriendsFragments.class).getView();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.enter_mobile_lay).getVisibility());
        ((EditText) friends.findViewById(R.id.mobile_edt)).setText("98765");
        friends.findViewById(R.id.send_btn).performClick();
        idle(100);
        assertEquals("Enter a 10-digit mobile number.", ShadowToast.getTextOfLatestToast());
        ((EditText) friends.findViewById(R.id.mobile_edt)).setText("9876500003");
        friends.findViewById(R.id.send_btn).performClick();
        // Locally the number is kept as +91 plus a space; the server's copy, checked below, is 91
        // with no plus or space.
        assertTrue(AppRun.waitFor(() -> "+91 9876500003".equals(SharedPrefrnceJalviVik.getSharedPrefData(play, "userPhone")), 10000));
        // With no friend known yet, the invite panel replaces the phone entry.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.no_fnd_lay).getVisibility());
        assertEquals(View.GONE, friends.findViewById(R.id.enter_mobile_lay).getVisibility());
        assertEquals("919876500003", store.users.get(me).get("phone"));

        // The sync that the allowed contacts started: Ravi's number is a registered user, the dentist's is not.
        runService(SendAllContactTask.class);
        // Only one row is expected. The dentist's number matches no user and Sunil is not in the
        // contacts, so Ravi alone is a friend.
        RecyclerView list = friends.findViewById(R.id.fnd_list);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(list, 1), 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(0).findViewById(R.id.friendName)).getText().toString());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.friend_list_Lay).getVisibility());

        // Challenge Ravi (offline): no topic yet, so the Topics tab; the topic goes straight to ConnectingActivity.
        list.getChildAt(0).findViewById(R.id.challangeTV).performClick();
        // Pager item 0 is the Topics tab. Challenging before any topic is chosen switches there
        // instead of starting a game.
        assertEquals(0, ((ViewPager) play.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView topics = play.findViewById(R.id.topic_recycler);
        assertTrue(AppRun.waitFor(() -> PlayRun.rows(topics, 5), 10000));
        PlayRun.clockOnlyAsTold();
        topics.getChildAt(PlayHubTest.titles(topics).indexOf("Simple Present Tense")).findViewById(R.id.top_lay).performClick();
        PlayRun.next(ConnectingActivity.class, 5000);
        // This wait allows 20000 ms, longer than the others, because the game opens only after the
        // connecting screen's delay.
        PlayChallengeActivity game = PlayRun.next(PlayChallengeActivity.class, 20000);
        assertEquals("Ravi Kumar", text(game, R.id.other_user_name));
        // The store holds only this challenge so far, so its first value is the one just created.
        JsonObject challenge = store.challenges.values().iterator().next();
        // Ravi has no online device yet, so the challenge goes out in async mode.
        assertEquals("async", challenge.get("mode").getAsString());
        assertEquals(ravi.get("id"), challenge.get("user_2").getAsString());

        // Only question 1 is answered right, scoring the value of game.time when tapped plus 10;
        // for example, 18 gives 28.
        int expected = 0;
        for (int q = 1; q <= 5; q++) {
            final int shown = q;
            assertTrue(AppRun.waitFor(() -> game.attemptedQstCount == shown, 5000));
            idle(100);
            // Each shown question must match the challenge's stored list at the same position, so
            // the app plays the questions the server keeps.
            String question = challenge.getAsJsonArray("questions").get(q - 1).getAsJsonObject().get("question").getAsString();
            assertEquals(question, ((TextView) game.findViewById(R.id.question_tv)).getText().toString());
            if (q == 1) {
                expected += (int) game.time + 10;
                tap(game, game.rightAnswerIndex);
            } else if (q == 2) {
                // The next index, wrapped by the option count, is never the right one; with 4
                // options, a right index of 3 gives 0.
                tap(game, (game.rightAnswerIndex + 1) % game.OptionList.size());
            } else if (q == 3) {
                // A tap after the time has run out counts for nothing and moves nothing on.
                for (int s = 0; s < 46 && !"0".equals(text(game, R.id.timerTv)); s++) {
                    // Steps of 500 ms, at most 46 of them (23 s), run until the timer text reads
                    // 0.
                    idle(500);
                }
                tap(game, game.rightAnswerIndex);
            }
            // Waits until the question count moves on, or the screen finishes after question 5,
            // again for at most 23 s.
            for (int s = 0; s < 46 && game.attemptedQstCount == shown && !game.isFinishing(); s++) {
                idle(500);
            }
        }
        PlayResult result = PlayRun.next(PlayResult.class, 5000);
        PlayRun.clockFree();
        // An async game ends on the opponent's turn, not with a win or a loss.
        assertEquals("Ravi Kumar's turn", text(result, R.id.status_txt));
        assertEquals(String.valueOf(expected), text(result, R.id.user_score));
        assertTrue(AppRun.waitFor(() -> "sent".equals(challenge.get("status").getAsString()), 10000));
        // Only the taps on questions 1 and 2 reach the server; the late tap on 3 adds no answer.
        assertEquals(2, challenge.getAsJsonObject("answers_1").size());
        assertEquals(expected, challenge.get("points_1").getAsInt());
        // Ravi's request count of 1 shows the finished challenge now waits on him.
        assertEquals(1, PlayRun.call("playnew/get_user_quiz_requestdata", "user_id", ravi.get("id"))
                .get("total_challenges").getAsInt());

        // Ravi online now: the same topic is kept, so challenge opens ConnectingActivity at once → sync quiz; given up.
        result.onBackPressed();
        idle(100);
        // A device record with status 1 for Ravi's id marks him online, which makes the next
        // challenge a sync game.
        store.device("ravi-phone").put("user_id", ravi.get("id"));
        store.device("ravi-phone").put("user_status", "1");
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(100);
        // The friend list is still filled from before, so row 0 is Ravi.
        assertTrue(PlayRun.rows(list, 1));
        PlayRun.clockOnlyAsTold();
        // The topic chosen earlier is kept, so this tap skips the Topics tab and goes straight to
        // connecting.
        list.getChildAt(0).findViewById(R.id.challangeTV).performClick();
        PlayRun.next(ConnectingActivity.class, 5000);
        PlayChallengeActivity second = PlayRun.next(PlayChallengeActivity.class, 20000);
        JsonObject online = store.challenges.get(2);
        assertEquals("sync", online.get("mode").getAsString());
        second.onBackPressed();
        // Yes in the confirm dialog gives the game up.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTv).performClick();
        PlayResult given = PlayRun.next(PlayResult.class, 5000);
        assertEquals("YOU SURRENDER!", text(given, R.id.status_txt));
        // The given-up sync challenge becomes withdrawn, and Ravi's count stays 1, so it is not
        // added to his pending requests.
        assertTrue(AppRun.waitFor(() -> "withdrawn".equals(online.get("status").getAsString()), 10000));
        assertEquals(1, PlayRun.call("playnew/get_user_quiz_requestdata", "user_id", ravi.get("id"))
                .get("total_challenges").getAsInt());
        assertEquals("[]", AppServer.failures().toString());

        // A quiz start, then a challenge, that the server fails is told on the connecting screen.
        PlayRun.clockFree();
        // Backing out of the result returns to the hub, where the Friends tab is reselected for
        // the failure cases.
        given.onBackPressed();
        idle(100);
        ((TabLayout) play.findViewById(R.id.tabs)).getTabAt(1).select();
        idle(100);
        // Each call is made to throw in turn. The tap must then leave the connecting screen
        // showing the failure toast.
        for (String call : new String[] {"playnew/start_sync_quiz", "playnew/asyn_quiz_challenge_friend"}) {
            AppServer.on(call, p -> {
                throw new IllegalStateException("down");
            });
            // Clearing toasts stops an earlier message from satisfying the wait.
            ShadowToast.reset();
            list.getChildAt(0).findViewById(R.id.challangeTV).performClick();
            ConnectingActivity failed = PlayRun.next(ConnectingActivity.class, 5000);
            assertTrue(call, AppRun.waitFor(() -> "Server communication failed!".equals(AppRun.toastText()), 10000));
            // Leaving the failed screen returns to the friend list for the next round.
            failed.onBackPressed();
        }
    }

    /**
     * Inserts one phone row as written, spaces, dashes and prefix included, so Ravi is found only
     * if the sync matches his number despite its format.
     */
    private static void addContact(NewHomeScreen home, String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        home.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    /**
     * The option rows must all be laid out, so that the child position passed in is the option
     * index.
     */
    private static void tap(PlayChallengeActivity game, int option) {
        RecyclerView options = game.findViewById(R.id.recycler);
        assertTrue(PlayRun.rows(options, game.OptionList.size()));
        options.getChildAt(option).performClick();
    }

    /**
     * Returns the first fragment of the given class held by the hub's fragment manager, and fails
     * the test when none is attached.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(PlaySectionHome play, Class<T> type) {
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
