package com.jalvivik.app.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.app.homesections.NewHomeScreen;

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
    /** The activities started by {@link #start}, with the controllers that drive their lifecycle. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
            new java.util.HashMap<>();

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
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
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

    /** Taps the home grid's tile of this section. */
    public static void openHomeSection(NewHomeScreen home, String sectionName) {
        android.widget.GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof com.jalvivik.app.homesections.beanandenum.HomeScreenBean
                    && ((com.jalvivik.app.homesections.beanandenum.HomeScreenBean) item).getSectionName().equals(sectionName)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no home tile " + sectionName);
    }

    /**
     * The host's media, as on a device: the SD card is mounted, and MediaPlayer plays any audio
     * file that exists (one second long).
     */
    public static void deviceMedia() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field path = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                return new java.io.File(String.valueOf(path.get(source))).isFile()
                        ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0) : null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The host's microphone: what a recording to this file would have written (a short clip). */
    public static void microphone(java.io.File file) throws java.io.IOException {
        java.nio.file.Files.write(file.toPath(), new byte[2048]);
    }

    /** Lets this much of the app's clock pass on the main looper (media playing, delayed posts), in steps. */
    public static void play(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Measures and lays out the activity's window, as a frame of the screen would. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the child (started by the parent with this intent) to finish, and hands its
     * result to the parent as the system does; the child is then destroyed.
     */
    public static void finishTo(Activity parent, Intent startedWith, Activity child) throws InterruptedException {
        waitFor(child::isFinishing, 5000);
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        int code = shadowOf(child).getResultCode();
        Intent data = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(startedWith, code, data);
        ShadowLooper.idleMainLooper();
    }

    /** Services the app started that a test has not run yet (taken while looking for another). */
    private static final java.util.List<Intent> pendingServices = new ArrayList<>();

    /**
     * Runs the service of this class that the app started (its next start request), as the
     * system would: created and given the intent. Null when the app started none.
     */
    public static <T extends android.app.Service> T runService(Class<T> type) {
        Intent found = null;
        for (Intent pending : pendingServices) {
            if (pending.getComponent().getClassName().equals(type.getName())) {
                found = pending;
                break;
            }
        }
        pendingServices.remove(found);
        Intent next;
        while (found == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            } else {
                pendingServices.add(next);
            }
        }
        if (found == null) {
            return null;
        }
        return Robolectric.buildService(type, found).create().startCommand(0, 1).get();
    }

    /** Takes a finished (or left) activity through onPause, onStop and onDestroy, as the system does. */
    public static void close(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at this adapter position of a RecyclerView (a touch down and up on it). */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A new user's way to live practice: registered, Practice Conversations on the home grid, the
     * free offer's "Try live", the beginner level; returns the partner chooser (LiveTrainingFragment).
     */
    public static Activity reachLivePartnerChooser(String name, String email) throws Exception {
        NewHomeScreen home = registerAndReachHome(name, email, "secret1");
        deviceMedia();
        openHomeSection(home, com.jalvivik.app.homesections.beanandenum.HomeEnumModule.LIVE_TRAINING.sectionName);
        Dialog[] offer = new Dialog[1];
        waitFor(() -> (offer[0] = ShadowDialog.getLatestDialog()) != null && offer[0].isShowing()
                && offer[0].findViewById(R.id.negativebtn) != null, 10000);
        offer[0].findViewById(R.id.negativebtn).performClick();
        Activity levels = start(started(5000));
        levels.findViewById(R.id.beginner_layout).performClick();
        return start(expect(com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingFragment.class, started(5000)));
    }

    /**
     * Takes part in a live conversation on this screen (list R.id.listView1) until its end bar
     * shows: the partner's lines play by themselves; each line of the user's is recorded (the
     * microphone writes the next of these files), stopped and confirmed. Returns the lines shown.
     */
    public static int speakLiveLines(Activity screen, java.io.File... recordings) throws Exception {
        android.widget.ListView lines = screen.findViewById(R.id.listView1);
        View bottom = screen.findViewById(R.id.bottom_lay);
        int recorded = 0;
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end && bottom.getVisibility() != View.VISIBLE) {
            play(2000);
            waitFor(() -> false, 100);
            layout(screen);
            int last = lines.getAdapter().getCount() - 1;
            if (last >= 0 && lines.getAdapter().getItemViewType(last) == 0
                    && liveRow(lines, last).findViewById(R.id.record_lay_sender).isShown()) {
                liveRow(lines, last).findViewById(R.id.record_lay_sender).performClick();
                if (recorded < recordings.length) {
                    microphone(recordings[recorded++]);
                }
                layout(screen);
                liveRow(lines, last).findViewById(R.id.record_lay_sender).performClick();
                layout(screen);
                liveRow(lines, last).findViewById(R.id.ok_lay_sender).performClick();
            }
        }
        return lines.getAdapter().getCount();
    }

    /** The row at this position of a live conversation, scrolled into view. */
    private static View liveRow(android.widget.ListView lines, int position) {
        if (lines.getChildAt(position - lines.getFirstVisiblePosition()) == null) {
            lines.setSelection(position);
            layout((Activity) lines.getContext());
        }
        return lines.getChildAt(position - lines.getFirstVisiblePosition());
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
