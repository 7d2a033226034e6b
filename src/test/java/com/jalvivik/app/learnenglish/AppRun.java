package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.intellegentlearning.PracticeQuestionActivity;
import com.jalvivik.app.intellegentlearning.PracticeResultActivity;
import com.jalvivik.app.intellegentlearning.QuestionsforPractiseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        launch();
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

    /** The first run up to LoginScreen: the terms accepted, then Log in on LoadingScreen. */
    public static LoginScreen openLoginScreen() throws Exception {
        LoadingScreen loading = acceptTermsAndLoad();
        loading.findViewById(R.id.loginBtn).performClick();
        return start(expect(LoginScreen.class, started(5000)));
    }

    /** Taps the home grid's live training and closes the free-offer dialog; the plans show. */
    public static void openLivePlans(NewHomeScreen home) throws InterruptedException {
        waitFor(() -> false, 500);
        tapHomeGridItem(home, HomeEnumModule.LIVE_TRAINING.sectionName);
        if (!waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cross) != null, 10000)) {
            throw new AssertionError("no free-offer dialog");
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cross).performClick();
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

    /**
     * The controller through which the host (the system) takes a started activity through its
     * lifecycle: pause, stop and destroy when the user leaves or it finishes, resume on return.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) ReflectionHelpers.getField(shadowOf(activity), "controller");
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

    /** The first run as a guest: the terms accepted, Skip, Hindi picked; returns NewHomeScreen. */
    public static NewHomeScreen skipToHome() throws Exception {
        LoadingScreen loading = acceptTermsAndLoad();
        loading.findViewById(R.id.skip).performClick();
        LanguageSelectionScreen languages = start(expect(LanguageSelectionScreen.class, started(5000)));
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        return start(expect(NewHomeScreen.class, started(60000)));
    }

    /** Taps the home grid's "Grammar Lessons" tile; returns the lessons fragment it shows. */
    public static com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment openGrammarLessons(
            NewHomeScreen home) throws InterruptedException {
        waitFor(() -> false, 1000);
        clickText(home.findViewById(R.id.gridView), "Grammar Lessons");
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment, 5000);
        return (com.jalvivik.app.learnsection.fragmentsandactivity.GrammarLessonsFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens this lesson from the grammar lessons and its "Test Your Concept" module; returns its screen. */
    public static LearnTestSectionActivity openLessonTest(NewHomeScreen home, String lesson)
            throws Exception {
        clickText(openGrammarLessons(home).getView().findViewById(R.id.level_exp_list), lesson);
        Activity types = start(expect(com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeActivity.class, started(5000)));
        clickText(types.findViewById(R.id.listQuestType), "Test Your Concept");
        return start(expect(LearnTestSectionActivity.class, started(5000)));
    }

    /** The page at this address as a WebView would fetch it from the stand-in server. */
    public static String served(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A later sign-in (as from another device): the reply of usernew/login_by_email_new. */
    public static JSONObject signInElsewhere(String email, String password) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "https://learnapp.example/api_new/usernew/login_by_email_new").openConnection();
        connection.setDoOutput(true);
        String form = "device_id=other-device&email=" + java.net.URLEncoder.encode(email, "UTF-8")
                + "&password=" + java.net.URLEncoder.encode(password, "UTF-8");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Taps the item of a list or grid that shows this text, as a user's tap does. */
    public static void clickText(View list, String text) {
        android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
        for (int i = 0; i < adapterView.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(adapterView.getChildAt(i), texts);
            if (texts.contains(text)) {
                int position = adapterView.getFirstVisiblePosition() + i;
                adapterView.performItemClick(adapterView.getChildAt(i), position, adapterView.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item shows \"" + text + "\"");
    }

    /** Taps the view that shows this text, blanks aside (or the nearest clickable view holding it). */
    public static void tap(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, text)) != null, 2000);
        View view = found[0];
        if (view == null) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().replace("\u202A", "").trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the service of this class that the app started last, as the system would (an
     * IntentService handles it on its worker thread); other started services are passed over.
     */
    public static boolean runStartedService(Class<? extends android.app.Service> type) {
        Intent intent;
        Intent found = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        if (found != null) {
            Robolectric.buildService(type, found).create().startCommand(0, 1);
        }
        return found != null;
    }

    /** Taps the home grid's item with this name and returns the screen it opens. */
    public static <T extends Activity> T openHomeGridItem(NewHomeScreen home, String name) throws Exception {
        tapHomeGridItem(home, name);
        return start(started(5000));
    }

    /**
     * Runs the services of these classes that the app (or an alarm) started, as the system would,
     * one intent after another (also those started meanwhile) until none is left; other started
     * services are passed over. Returns the names of those that ran, in order.
     */
    @SafeVarargs
    public static List<String> runStartedServices(Class<? extends IntentService>... services) {
        List<String> ran = new ArrayList<>();
        ShadowLooper.idleMainLooper();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            for (Class<? extends IntentService> service : services) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                    Robolectric.buildIntentService(service, next).create().handleIntent().destroy();
                    ShadowLooper.idleMainLooper();
                    ran.add(service.getSimpleName());
                }
            }
        }
        return ran;
    }

    /**
     * Delivers a PendingIntent of the app's (an alarm going off, a notification or one of its
     * buttons tapped) as the system would: a new instance of the receiver it names gets the
     * broadcast, a service is run, an activity is started and returned.
     */
    public static Activity fire(PendingIntent pending) throws Exception {
        ShadowPendingIntent shadow = shadowOf(pending);
        Intent intent = new Intent(shadow.getSavedIntent());
        if (shadow.isActivityIntent()) {
            return start(intent);
        }
        Class<?> target = Class.forName(intent.getComponent().getClassName());
        if (shadow.isBroadcastIntent()) {
            ((BroadcastReceiver) target.getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
        } else {
            Robolectric.buildIntentService(target.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        }
        ShadowLooper.idleMainLooper();
        return null;
    }

    /** The alarm set for this receiver or service under this request code, or null. */
    public static PendingIntent alarm(Class<?> target, int requestCode) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent pending = alarm.operation;
            if (pending != null && shadowOf(pending).getRequestCode() == requestCode
                    && shadowOf(pending).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                return pending;
            }
        }
        return null;
    }

    /** The home grid's practice tile tapped: the topics screen, once its list has come. */
    public static QuestionsforPractiseActivity openPracticeTopics(NewHomeScreen home) throws Exception {
        int position = -1;
        for (int i = 0; i < home.listHome.size(); i++) {
            if (home.listHome.get(i).getAppModule() == HomeEnumModule.INTELLIGENT_LEARNING) {
                position = i;
            }
        }
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, position, position);
        QuestionsforPractiseActivity topics = start(expect(QuestionsforPractiseActivity.class, started(5000)));
        ListView list = (ListView) topics.findViewById(R.id.listQuestPractise);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
        return topics;
    }

    /**
     * Taps an option of the shown practice question (its get_practice_quiz item): the right one
     * or a wrong one; after a wrong one, checks the suggestion shown and taps continue.
     */
    public static void answerPractice(PracticeQuestionActivity quiz, JSONObject question, boolean right) throws Exception {
        RecyclerView options = (RecyclerView) quiz.findViewById(R.id.practiceOptionsRecycler);
        TextView shown = (TextView) quiz.findViewById(R.id.practiceQuestionTV);
        JSONArray opts = question.getJSONArray("options");
        waitFor(() -> shown.getText().toString().equals(question.optString("question"))
                && options.getChildCount() == opts.length(), 5000);
        assertEquals(question.getString("question"), shown.getText().toString());
        int pick = -1;
        for (int j = 0; j < opts.length(); j++) {
            if ((opts.getJSONObject(j).getInt("is_correct") == 1) == right && pick < 0) {
                pick = j;
            }
        }
        View child = options.getChildAt(pick);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        options.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        if (!right) {
            View popup = WrongAnswerdialog.continoue.getRootView();
            assertEquals(question.getString("suggestion"), ((TextView) popup.findViewById(R.id.suggestion_ans)).getText().toString());
            WrongAnswerdialog.continoue.performClick();
        } else {
            // The right answer's dialog stays 1.6 s before the next question.
            ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        }
    }

    /** The practice result screen, once the quiz has shown it. */
    public static PracticeResultActivity practiceResult(PracticeQuestionActivity quiz) throws InterruptedException {
        waitFor(() -> quiz.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PracticeResultActivity, 10000);
        return (PracticeResultActivity) quiz.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the home grid's tile with this title (or section name), as the user does. */
    public static void tapHomeGridItem(NewHomeScreen home, String title) {
        android.widget.GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            List<String> texts = new ArrayList<>();
            collect(tile, texts);
            if (texts.contains(title) || ((HomeScreenBean) grid.getAdapter().getItem(i)).getSectionName().equalsIgnoreCase(title)) {
                grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no home tile " + title);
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
        controller(activity).pause().stop().destroy();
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
        tapHomeGridItem(home, com.jalvivik.app.homesections.beanandenum.HomeEnumModule.LIVE_TRAINING.sectionName);
        Dialog[] offer = new Dialog[1];
        waitFor(() -> (offer[0] = ShadowDialog.getLatestDialog()) != null && offer[0].isShowing()
                && offer[0].findViewById(R.id.negativebtn) != null, 10000);
        offer[0].findViewById(R.id.negativebtn).performClick();
        Activity levels = start(started(5000));
        levels.findViewById(R.id.beginner_layout).performClick();
        return start(expect(com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingFragment.class, started(5000)));
    }

    /** From the partner chooser: a stranger, the topic at this row of the list, and the connecting screen. */
    public static void openStrangerTopic(Activity chooser, int row) throws Exception {
        chooser.findViewById(R.id.stranger_layout).performClick();
        Activity topics = start(expect(com.jalvivik.app.live_training.activities_and_fragments.LivePractiseListingActivity.class,
                started(5000)));
        ShadowDialog.getLatestDialog().findViewById(R.id.cross).performClick();
        layout(topics);
        tapRow((android.support.v7.widget.RecyclerView) topics.findViewById(R.id.live_topic_list), row);
        start(expect(com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingConect.class, started(5000)));
    }

    /**
     * Takes part in a live conversation on this screen (list R.id.listView1) until its end bar
     * shows: the partner's lines play by themselves; each line of the user's is recorded (the
     * microphone writes the next of these files), stopped and confirmed. The app's clock follows
     * real time, as a partner on another phone does. Returns the lines shown.
     */
    public static int speakLiveLines(Activity screen, java.io.File... recordings) throws Exception {
        android.widget.ListView lines = screen.findViewById(R.id.listView1);
        View bottom = screen.findViewById(R.id.bottom_lay);
        int recorded = 0;
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end && bottom.getVisibility() != View.VISIBLE) {
            waitFor(() -> false, 500);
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
