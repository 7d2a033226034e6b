/*
 * Drives six rows of the home screen's share popup under Robolectric and checks what each row
 * starts or posts against the invite and share texts in the server data. The one test loads those
 * texts with social(), reopens the popup with tapShare before every row, and reads each launch
 * with shareStarted, which skips the badge congratulation screens that earlier invites start in
 * between. Dialog buttons are found by their label through the recursive button helper. The @After
 * hook clears the sign-in name property that the test sets before the feed post.
 */
package com.jalvivik.app.share.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.CongratsBadgeActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @After
    public void signOut() {
        // Runs after each test so that the sign-in name set before the feed post is not still set
        // when a later test starts.
        System.clearProperty("stub.signin.name");
    }

    /**
     * The drawer's share popup: WhatsApp, Email and SMS send the server's invite texts in the
     * intents the app builds (WhatsApp installed on this phone); Facebook posts through the feed
     * dialog once signed in; Google+ shares the server's text and reports the post; Twitter (no
     * Twitter app) signs in through TwitterWebviewLogin and posts the status, which the server keeps.
     */
    @Test
    public void inviteAndShareThroughEveryChannel() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Nisha Roy", "nisha.share@example.com", "secret1");
        // The texts are read once, before any tap, so every later assertion compares against the
        // same server data.
        Map<String, String> texts = social();
        // Installing a package named com.whatsapp in the shadow package manager makes the app see
        // that app as present, which the getPackage assertion below depends on.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsApp);

        // Polls for up to 10 s until the SMS invite text in shared preferences equals the server's
        // value, so no row is tapped before the invite texts have arrived.
        assertTrue(AppRun.waitFor(() -> texts.get("inv_sms").equals(
                SharedPrefrnceJalviVik.getSharedPrefData(home, "invite_sms")), 10000));
        tapShare(home, R.id.whatsAppInviteTV);
        Intent chooser = shareStarted();
        // The toast text goes into the failure message, so a run where no chooser starts still
        // shows what the app reported.
        assertTrue(chooser + " / toast: " + AppRun.toastText(), chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent carries
        // the action, the target package and the text.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(texts.get("inv_wapp"), sent.getStringExtra(Intent.EXTRA_TEXT));

        tapShare(home, R.id.emailInviteTV);
        chooser = shareStarted();
        assertTrue(chooser + " / toast: " + AppRun.toastText(), chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(texts.get("inv_email"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Check out the JalviVik App", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        tapShare(home, R.id.smsInviteTV);
        // The SMS row starts its intent directly, not through a chooser, so the started intent
        // itself is checked.
        sent = shareStarted();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The data is the bare smsto: scheme with no number after it.
        assertEquals("smsto:", sent.getDataString());
        assertEquals(texts.get("inv_sms"), sent.getStringExtra("sms_body"));

        // Set just before the first step that posts to an account; signOut clears it again.
        System.setProperty("stub.signin.name", "Nisha Roy");
        tapShare(home, R.id.facebookShareTV);
        // A condition that is never true makes waitFor a plain 300 ms pause, giving the row's
        // handler time to fill the message box.
        AppRun.waitFor(() -> false, 300);
        assertEquals(texts.get("share_fb"), ((EditText) home.findViewById(R.id.msgBoxET)).getText().toString());
        home.findViewById(R.id.facebookPostBtn).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The dialog's Post button is found by its text through button(), searching down from the
        // dialog window's decor view.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Post").performClick();
        assertTrue(AppRun.waitFor(() -> "Post shared".equals(AppRun.toastText()), 3000));
        // Back, then another short pause, before the next row is tapped.
        home.onBackPressed();
        AppRun.waitFor(() -> false, 300);

        tapShare(home, R.id.googleShareTV);
        // The started intent must target GooglePlusInvite, and that activity is then built and run
        // from it.
        GooglePlusInvite plus = AppRun.start(AppRun.expect(GooglePlusInvite.class, shareStarted()));
        // The activity starts the share for a result, and the text to share sits in that intent's
        // EXTRA_INTENT.
        Intent share = shadowOf(plus).getNextStartedActivityForResult().intent;
        sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only a prefix is compared, so text the app adds after the server's text does not fail
        // the check.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(texts.get("share_gplus")));
        // Replaying RESULT_OK into the activity runs its result handler, which must show the
        // success toast and finish.
        shadowOf(plus).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("Posted on Google+ successful", AppRun.toastText());
        assertTrue(plus.isFinishing());

        tapShare(home, R.id.twitterShareTV);
        AppRun.waitFor(() -> false, 300);
        assertEquals(texts.get("share_tw"), ((EditText) home.findViewById(R.id.msgBoxET)).getText().toString());
        home.findViewById(R.id.twiterPostBtn).performClick();
        // Posting with no account signed in starts TwitterWebviewLogin for a result, and that
        // intent is kept to hand the result back later.
        Intent signIn = AppRun.expect(TwitterWebviewLogin.class, shadowOf(home).getNextStartedActivityForResult().intent);
        TwitterWebviewLogin login = AppRun.start(signIn);
        WebView page = login.findViewById(R.id.webview);
        // The WebView, which Robolectric does not run, is played here: the page comes from the
        // stand-in server, and its link back to the app goes to the page's WebViewClient.
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(AppRun.served(shadowOf(page).getLastLoadedUrl()));
        // The first href in the served page is taken as the link back to the app.
        assertTrue(back.find());
        // A true return means the client handled the link itself, and doing so must finish the
        // login activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back.group(1)));
        assertTrue(login.isFinishing());
        // Hands the login's result code and intent to the home screen as the platform would on
        // return, after which the post must go through.
        shadowOf(home).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(AppRun.waitFor(() -> "Post Succesfully".equals(AppRun.toastText()), 5000));
        // The server must hold exactly one status, ending in ": " followed by the share text, so
        // anything the app puts before the colon is allowed.
        List<String> tweets = AppRun.prepare().tweets;
        assertEquals(1, tweets.size());
        assertTrue(tweets.get(0), tweets.get(0).endsWith(": " + texts.get("share_tw")));
        // The run also requires the server to have recorded no failures.
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The next activity the app starts, past the badge congratulations that the invites earn meanwhile. */
    static Intent shareStarted() throws InterruptedException {
        // Each call waits up to 2 s for the next started activity; null after that time ends the
        // loop.
        Intent next = AppRun.started(2000);
        // An intent with no component, such as a chooser, also stops the loop, so only explicit
        // congratulation launches are skipped.
        while (next != null && next.getComponent() != null
                && CongratsBadgeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppRun.started(2000);
        }
        return next;
    }

    /** Opens the drawer's share popup and taps one of its rows. */
    static void tapShare(NewHomeScreen home, int row) {
        // The popup is fetched as the application's latest popup window right after the drawer
        // item opens it, so every tap opens a fresh popup.
        AppRun.tapDrawer(home, DrawerEnumModule.SHARE);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
    }

    /** The invite and share texts of the server's data. */
    static Map<String, String> social() throws Exception {
        Map<String, String> texts = new java.util.HashMap<>();
        // Each top-level member of social.json becomes one entry; getAsString needs a primitive
        // value and Gson throws otherwise.
        AppRun.prepare().data("social.json").getAsJsonObject().entrySet()
                .forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        return texts;
    }


    /**
     * Depth-first search from view for the first Button whose text equals label; contentEquals
     * also matches styled CharSequence text; returns null when none matches.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
