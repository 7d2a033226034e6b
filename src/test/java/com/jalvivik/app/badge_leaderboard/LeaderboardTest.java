/*
 * Runs the badge section's leaderboard end to end under Robolectric against a local server. The
 * test first taps the badge entry as a guest and expects a sign-in prompt with no activity
 * started. It then signs in, adds two users to the server's store, and uploads their practice
 * sessions through the app's own web-service handler before opening the leaderboard tab. It checks
 * that the rows on screen, the rows kept in the app database and the server's failure list agree.
 * practice builds each upload payload, and text reads one cell of a list row.
 */
package com.jalvivik.app.badge_leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.app.badge_leaderboard.fragments.LeaderBoardFragment;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LoginScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * A guest's badge count asks to sign in; signed in (Meera, of the server's data), the
     * leaderboard ranks the users the server holds by the scores it keeps (her lesson score, two
     * other users' practice sessions), and the app stores and shows that order.
     */
    @Test
    public void leaderboardRanksTheServersUsersByTheirScores() throws Exception {
        // skipToHome reaches home without signing in, so the badge tap below takes the guest path.
        NewHomeScreen guest = AppRun.skipToHome();
        guest.findViewById(R.id.badge_notify_layout).performClick();
        assertTrue(AppRun.visibleTexts(guest).contains("Please sign in to continue."));
        // No activity was started by the guest tap; only the prompt dialog appeared.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // expect asserts that the next started intent targets LoginScreen within 5 seconds, and
        // start then launches it.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginTV).performClick();
        LoginScreen login = AppRun.start(AppRun.expect(LoginScreen.class, AppRun.started(5000)));
        ((EditText) login.findViewById(R.id.emailIdET)).setText("meera@example.com");
        ((EditText) login.findViewById(R.id.passwordET)).setText("meera123");
        login.findViewById(R.id.signInBtn).performClick();
        // The 60-second wait covers the sign-in round trip before home is started again.
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));

        // Two more users, with practice sessions sent to the server: Zoya all right in a quiz of
        // ten Tenses questions and one of four Articles ones (140 points), Arjun three right of
        // four Articles ones (30 points). Meera's lesson score is 100.
        Store store = AppRun.prepare();
        // newUser returns a map whose "id" entry becomes the user id inside the practice payload.
        String zoya = store.newUser("Zoya Ali", "zoya@example.com").get("id");
        String arjun = store.newUser("Arjun Mehta", "arjun@example.com").get("id");
        // Each practice call is one session, so the first added user's two sessions add up to one
        // total.
        practice(zoya, "1001:10012,1002:10021,1003:10032,1004:10042,1005:10051,1006:10062,1007:10072,1008:10081,1009:10092,1010:10101");
        practice(zoya, "2001:20012,2002:20022,2003:20032,2004:20041");
        practice(arjun, "2001:20012,2002:20022,2003:20032,2004:20043");

        // The same badge entry now opens BadgeSectionHome, because a user is signed in.
        home.findViewById(R.id.badge_notify_layout).performClick();
        BadgeSectionHome section = AppRun.start(AppRun.expect(BadgeSectionHome.class, AppRun.started(5000)));
        ((TabLayout) section.findViewById(R.id.tabs)).getTabAt(1).select();
        // The fragment is found by type among those the manager holds, and the last match wins; if
        // none matches, board stays null and getView below throws.
        LeaderBoardFragment board = null;
        for (Fragment fragment : section.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LeaderBoardFragment) {
                board = (LeaderBoardFragment) fragment;
            }
        }
        RecyclerView list = (RecyclerView) board.getView().findViewById(R.id.recycler);
        // The waitFor result is not asserted here; if the list never reaches three rows, the
        // equality below fails instead.
        AppRun.waitFor(() -> list.getChildCount() == 3, 10000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads "rank name score", so the first row is rank 1 with 140 points.
            shown.add(text(list.getChildAt(i), R.id.srno) + " " + text(list.getChildAt(i), R.id.name) + " " + text(list.getChildAt(i), R.id.leap_score));
        }
        // The rows run in descending score order: 140, then 100, then 30.
        assertEquals("[1 Zoya Ali 140, 2 Meera Iyer 100, 3 Arjun Mehta 30]", shown.toString());
        List<String> kept = new ArrayList<>();
        // getLeaderboardData reads what the app stored after fetching, and only rank and name are
        // compared.
        for (LeaderboardBean bean : AdaptiveDBHelper.getInstance(home).getLeaderboardData()) {
            kept.add(bean.getRank() + " " + bean.getName());
        }
        assertEquals("[1 Zoya Ali, 2 Meera Iyer, 3 Arjun Mehta]", kept.toString());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** A practice session of the user, sent to the server: "question:option,..." answered today. */
    private static void practice(String userId, String answers) {
        // Each "question:option" pair becomes {"question_id":q,"option_id":o}, joined by commas;
        // the builder is empty for the first pair, so no leading comma is written. For example,
        // "2001:20012" gives {"question_id":2001,"option_id":20012}. Both values go in unquoted,
        // so they must be numeric text, and a pair without a colon throws at pair[1].
        StringBuilder questions = new StringBuilder();
        for (String answer : answers.split(",")) {
            String[] pair = answer.split(":");
            questions.append(questions.length() == 0 ? "" : ",")
                    .append("{\"question_id\":").append(pair[0]).append(",\"option_id\":").append(pair[1]).append("}");
        }
        Map<String, Object> params = new HashMap<>();
        // The device id is "d" plus the user id, and the date is today at 09:00:00, so the session
        // falls on the current day.
        params.put("practice_quiz_data", "{\"user_id\":\"" + userId + "\",\"device_id\":\"d" + userId
                + "\",\"date\":\"" + java.time.LocalDate.now() + " 09:00:00\",\"questions\":[" + questions + "]}");
        // The payload goes as the single parameter practice_quiz_data, and the call's return value
        // is not checked.
        new WebServiceHandler(null).makeServiceCall("https://api.quizapp.example/api_new/reportcardnew/save_practice_quiz_data", 2, params);
    }

    /**
     * A row without that id makes getText throw a NullPointerException.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
