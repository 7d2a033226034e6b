/*
 * Taps each drawer row as a signed-in user and checks what it opens. Activities are checked by
 * their started intents and fragments by the home's content frame. Share opens a popup, and About
 * Us expands into children that open pages in the app or as view intents. Waits on stored state
 * and the stub store gate the order of steps. The helpers are shared with the guest and boot
 * tests: clickGroup taps a row as the list does, content reads the frame, nextStarted takes the
 * next recorded start, and signInMessage reads and closes the sign-in dialog.
 */
package com.jalvivik.app.homesections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.badge_leaderboard.BadgeSectionHome;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.CongratsBadgeActivity;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.WebViewActivity;
import com.jalvivik.app.paytmpayment.AddFreePlanActivity;
import com.jalvivik.app.settings.fragments.Feedback;
import com.jalvivik.app.settings.fragments.NewProfileFragment;
import com.jalvivik.app.settings.fragments.NotificationSettings;
import com.jalvivik.app.settings.fragments.PaymentHistory;
import com.jalvivik.app.share.invite.GooglePlusInvite;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /** Each drawer row of a signed-in user opens what its code opens; the header opens the profile. */
    @Test
    public void signedInRowsOpenTheirScreens() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meena Iyer", "meena@example.com", "secret1");
        AppRun.waitFor(() -> false, 1500);
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.right_drawer);
        // A signed-in user's drawer has no REGISTER row.
        assertFalse(home.listDataHeader.contains(DrawerEnumModule.REGISTER));
        // The invite text, and the answer to the home's own badge sync (the app drops a sync
        // asked for while one runs), come before the email invite.
        Store store = AppRun.prepare();
        String userId = store.userByEmail("meena@example.com").get("id");
        // Three things must hold within 10 s: the invite text saved, the store holding badges for
        // this user's id, and Engine.BADGESYNCCHECK cleared.
        assertTrue(AppRun.waitFor(() -> SharedPrefrnceJalviVik.getSharedPrefData(home, "invite_whatsapp") != null
                && store.badges.containsKey(userId) && !Engine.BADGESYNCCHECK, 10000));

        // Share & Invite: the popup's Google+ row opens its invite; the email row the chooser.
        clickGroup(home, drawer, DrawerEnumModule.SHARE);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Its row closes the popup and starts GooglePlusInvite.
        popup.getContentView().findViewById(R.id.googleShareTV).performClick();
        assertFalse(popup.isShowing());
        AppRun.expect(GooglePlusInvite.class, AppRun.started(3000));
        clickGroup(home, drawer, DrawerEnumModule.SHARE);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.emailInviteTV).performClick();
        // The first email invite earns a sharing badge, which the badge sync then congratulates.
        // The app starts that on its own time, and Robolectric hands the latest start first: the
        // chooser is looked for past it.
        Intent next, chooser = null, congrats = null;
        // Starts are taken until both are found, or started gives null after 5 s; any start that
        // is not CongratsBadgeActivity counts as the chooser, so the check below must also find
        // ACTION_CHOOSER on it.
        while ((chooser == null || congrats == null) && (next = AppRun.started(5000)) != null) {
            if (next.getComponent() != null && CongratsBadgeActivity.class.getName().equals(next.getComponent().getClassName())) {
                congrats = next;
            } else {
                chooser = next;
            }
        }
        // The message includes the intent taken, so a wrong start shows what was started.
        assertEquals("the app started " + chooser, Intent.ACTION_CHOOSER, chooser == null ? null : chooser.getAction());
        assertTrue(congrats != null);

        clickGroup(home, drawer, DrawerEnumModule.DICTIONARY);
        AppRun.expect(DictionaryAndPronunciationActivity.class, AppRun.started(3000));
        clickGroup(home, drawer, DrawerEnumModule.ADFREE);
        AppRun.expect(AddFreePlanActivity.class, AppRun.started(3000));
        clickGroup(home, drawer, DrawerEnumModule.BADGES);
        AppRun.expect(BadgeSectionHome.class, AppRun.started(3000));
        clickGroup(home, drawer, DrawerEnumModule.RATING);
        // Rating starts no activity of the app: the next start's data string must equal the whole
        // store address.
        assertEquals("market://details?id=com.jalvivik.app.learnenglish", nextStarted().getDataString());

        // The payment history is left only once its answer has come, as the screen can't take it later.
        opensFragment(home, drawer, DrawerEnumModule.PAYMENTHISTORY, PaymentHistory.class,
                () -> "You haven't made any payment yet.".equals(AppRun.toastText()));
        // Settings and Feedback need only the fragment itself, so their readiness check is always
        // true.
        opensFragment(home, drawer, DrawerEnumModule.SETTINGS, NotificationSettings.class, () -> true);
        opensFragment(home, drawer, DrawerEnumModule.FEEDBACK, Feedback.class, () -> true);

        // About Us: the first two pages open in WebViewActivity, which loads what the server serves.
        clickGroup(home, drawer, DrawerEnumModule.ABOUTUS);
        // The row's index in listDataHeader serves as its group position, which isGroupExpanded
        // takes.
        int aboutUs = home.listDataHeader.indexOf(DrawerEnumModule.ABOUTUS);
        assertTrue(drawer.isGroupExpanded(aboutUs));
        String[] titles = {"Terms and Conditions", "Privacy Policy"};
        for (int child = 0; child < 2; child++) {
            // Child positions are packed together with the group and turned into flat list
            // positions, as performItemClick expects.
            int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(aboutUs, child));
            drawer.performItemClick(drawer.getExpandableListAdapter().getChildView(aboutUs, child, false, null, drawer),
                    flat, 0);
            Intent web = AppRun.expect(WebViewActivity.class, AppRun.started(3000));
            // web_type is 1 for the first child and 2 for the second, hence child + 1.
            assertEquals(child + 1, web.getIntExtra("web_type", 0));
            WebViewActivity page = AppRun.start(web);
            assertEquals(titles[child], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            // The WebView shadow records the last URL loaded; it must match the Engine constant,
            // and the page the stub serves for it must carry the title as an h1.
            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(child == 0 ? Engine.TERMS_CONDITION_URL : Engine.PRIVACY_POLICY_URL, url);
            assertTrue(AppRun.served(url).contains("<h1>" + titles[child] + "</h1>"));
        }
        for (int child = 2; child < 4; child++) {
            // Children 2 and 3 open the same two URLs as the data of a started intent, not through
            // WebViewActivity.
            int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(aboutUs, child));
            drawer.performItemClick(drawer.getExpandableListAdapter().getChildView(aboutUs, child, false, null, drawer),
                    flat, 0);
            assertEquals(child == 2 ? Engine.TERMS_CONDITION_URL : Engine.PRIVACY_POLICY_URL, nextStarted().getDataString());
        }

        home.leftDrawerHeader.findViewById(R.id.profile_back_layout).performClick();
        // The profile fragment may appear after the tap, hence the wait before the check.
        AppRun.waitFor(() -> content(home) instanceof NewProfileFragment, 5000);
        assertTrue(content(home) instanceof NewProfileFragment);
        assertEquals("[]", AppServer.failures().toString());
    }

    /** Taps the drawer row of this module, as the list delivers a tap on it. */
    static void clickGroup(NewHomeScreen home, ExpandableListView drawer, DrawerEnumModule module) throws InterruptedException {
        // The module's index in listDataHeader is used as its group position.
        int group = home.listDataHeader.indexOf(module);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The tap is delivered with the group view the adapter builds, its flat position, and the
        // group as the row id.
        drawer.performItemClick(drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer), flat, group);
        AppRun.waitFor(() -> true, 200);
    }

    /**
     * Taps the row, then waits up to 5 s for the fragment and its readiness check and asserts
     * both. It then presses back and waits for the frame to empty, so the next row starts from a
     * bare home screen.
     */
    static void opensFragment(NewHomeScreen home, ExpandableListView drawer, DrawerEnumModule module,
                              Class<? extends Fragment> screen, BooleanSupplier ready) throws InterruptedException {
        clickGroup(home, drawer, module);
        AppRun.waitFor(() -> screen.isInstance(content(home)) && ready.getAsBoolean(), 5000);
        assertTrue(module + " opened " + content(home), screen.isInstance(content(home)));
        assertTrue(ready.getAsBoolean());
        home.onBackPressed();
        AppRun.waitFor(() -> content(home) == null, 5000);
    }

    static Fragment content(NewHomeScreen home) {
        // Returns null when no fragment sits in content_frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static Intent nextStarted() {
        // Each call removes and returns the next recorded activity start, or null when none
        // remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first line of the sign-in dialog now showing, which is then closed. */
    static String signInMessage() {
        // The dialog must be showing; it is dismissed here so the next sign-in tap shows a new
        // latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.signInMsgTV1)).getText().toString();
        dialog.dismiss();
        return text;
    }
}
