package com.jalvivik.app.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;
import stubserver.Store;

/**
 * The host's part of a run under Robolectric: starts the stand-in server, grants the permissions
 * the user grants, starts the activities the app asks for, lets the main looper and real time run,
 * and reads what a screen shows.
 */
public final class AppRun {

    private static Store store;

    private AppRun() {
    }

    /** Starts the stand-in server (once per JVM) and grants the permissions the app asks for. */
    public static Store prepare() throws Exception {
        if (System.getProperty("stubserver.running") == null) {
            store = AppServer.start();
            System.setProperty("stubserver.running", "true");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        return store;
    }

    /** Starts the launcher, SplashScreen, as the system does. */
    public static SplashScreen launch() throws Exception {
        prepare();
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * Runs the main looper until done, its clock moving on with real time, so that delayed posts
     * and timers fire as they would, while background work runs.
     */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for the app to start an activity, and takes its intent (null when none came). */
    public static Intent started(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return next[0];
    }

    /** Starts the activity that the intent names, as the system would, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first run from the launcher: the terms accepted, then the seeding, then LoadingScreen. */
    public static LoadingScreen acceptTermsAndLoad() throws Exception {
        SplashScreen splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.terms_agree).performClick();
        Intent next = started(120000);
        if (next == null || !next.getComponent().getClassName().equals(LoadingScreen.class.getName())) {
            throw new AssertionError("SplashScreen did not open LoadingScreen: " + next);
        }
        return start(next);
    }

    /**
     * The first run as a new user: the terms accepted, Register on LoadingScreen, the form filled
     * and sent (usernew/register_by_email), then the first language (Hindi) picked on
     * LanguageSelectionScreen; returns NewHomeScreen, signed in.
     */
    public static NewHomeScreen registerAndReachHome(String name, String email, String password) throws Exception {
        LoadingScreen loading = acceptTermsAndLoad();
        loading.findViewById(R.id.registerBtn).performClick();
        RegisterScreen register = start(expect(RegisterScreen.class, started(5000)));
        ((EditText) register.findViewById(R.id.nameET)).setText(name);
        ((EditText) register.findViewById(R.id.emailIdET)).setText(email);
        ((EditText) register.findViewById(R.id.passwordET)).setText(password);
        ((EditText) register.findViewById(R.id.rePasswordET)).setText(password);
        register.findViewById(R.id.registerBtn).performClick();
        LanguageSelectionScreen languages = start(expect(LanguageSelectionScreen.class, started(20000)));
        waitFor(() -> ((android.widget.ListView) languages.findViewById(R.id.listView)).getAdapter() != null, 20000);
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        return start(expect(NewHomeScreen.class, started(60000)));
    }

    /** The intent, checked to open the given screen. */
    public static Intent expect(Class<? extends Activity> screen, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", the app started " + intent);
        }
        return intent;
    }

    /**
     * Runs the activity that the caller started for a result, as the system would, and hands its
     * result back to the caller.
     */
    public static void answerForResult(Activity caller, long millis) throws Exception {
        Intent request = started(millis);
        shadowOf(caller).getNextStartedActivityForResult();
        Activity callee = start(request);
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The text of the latest toast: the app's own (ToastCustom) shows it in its view's msg. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView msg = toast.getView() == null ? null : toast.getView().findViewById(R.id.msg);
        return msg != null ? msg.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of the activity's window and of the dialog on top of it, if any. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Opens the home screen's drawer and taps the group of the given module, as the user does. */
    public static void tapDrawer(NewHomeScreen home, DrawerEnumModule module) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView list = home.findViewById(R.id.right_drawer);
        drawer.openDrawer(list);
        ShadowLooper.idleMainLooper();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g) == module) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(adapter.getGroupView(g, false, null, list), flat, adapter.getGroupId(g));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("the drawer has no " + module);
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
