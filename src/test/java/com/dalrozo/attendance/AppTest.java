package com.dalrozo.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import replacement.ReplacementServer;
import replacement.Store;

/**
 * Base of the app's tests: the replacement server (one per JVM, started before any app class reads server.host),
 * a wait that lets the app's worker threads and the main looper run, and the steps a user takes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** seeded accounts (stubs/server/seed.json): a team manager who approves, and an employee */
    public static final String MANAGER = "13800000001", EMPLOYEE = "13800000002", PASSWORD = "123456";

    public static ReplacementServer server;

    /** Robolectric runs this before it creates the Application (a static initializer of the test class runs after) */
    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.startForTests();
    }

    @Before
    public void freshApp() {
        assertEquals("server.host must be set before ServerConfig loads", server.base(), ServerConfig.HOST);
        // the app's singletons outlive each test's Application; start each test logged out
        PreferencesStore.getInstance().clear();
        // FileProvider keeps each authority's roots in a static cache, but every test has its own external storage
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // the app's worker pool outlives the test too; it is swapped once for one that counts its tasks (see settle)
        if (!(ReflectionHelpers.getField(ExecuteOne.getInstance(), "executorService") instanceof CountingPool)) {
            ReflectionHelpers.setField(ExecuteOne.getInstance(), "executorService", new CountingPool());
        }
    }

    /** the app's worker tasks that have not ended; a task posts its answer to the main looper before it ends */
    private static final AtomicInteger working = new AtomicInteger();

    /** a cached pool, as the app's, that counts the tasks it runs */
    private static class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable task) {
            working.incrementAndGet();
            super.execute(() -> {
                try {
                    task.run();
                } finally {
                    working.decrementAndGet();
                }
            });
        }
    }

    /** runs the main looper until every request the app has sent so far has been answered and its answer handled */
    public static void settle() {
        waitFor("the app's requests to be answered", () -> {
            if (working.get() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return working.get() == 0;
        });
    }

    /** runs the main looper (and lets worker threads answer) until the condition holds; fails after 10 s */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** a fix's time runs with the test clock (the app measures speed between fixes by it) */
    private static final long GPS_EPOCH = System.currentTimeMillis();

    /**
     * feeds GPS fixes at this WGS-84 point (the AMap client turns them into GCJ-02) while the clock runs 100 ms a step
     * (20 ms real, for the client's own threads), until the condition holds; fails after 20 s. A fix names its
     * satellites and altitude: without them the client takes it for a mock location, which the app refuses.
     */
    public static void gpsFixesUntil(double lat, double lng, String what, BooleanSupplier condition) {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out waiting for " + what);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAltitude(50);
            fix.setAccuracy(5);
            Bundle satellites = new Bundle();
            satellites.putInt("satellites", 8);
            fix.setExtras(satellites);
            fix.setTime(GPS_EPOCH + SystemClock.elapsedRealtime());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** builds and shows the activity an intent names */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the manifest's launcher activity, as the device starts it */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent).get();
    }

    /** waits until the app starts an activity of this class and returns the intent */
    public static Intent started(Class<? extends Activity> type) {
        return started(type, ShadowApplication::getNextStartedActivity);
    }

    /** waits until the app starts a service of this class and returns the intent */
    public static Intent startedService(Class<? extends Service> type) {
        return started(type, ShadowApplication::getNextStartedService);
    }

    private static Intent started(Class<?> type, Function<ShadowApplication, Intent> next) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            for (Intent i; (i = next.apply(app)) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** the activity the app started next, shown */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) {
        return (T) start(started(type)).get();
    }

    /** logs in through the launcher screen and returns the home screen it opens */
    public static HomeActivity login(String username, String password) {
        return signIn(username, password).get();
    }

    /** as {@link #login}, with the controller (to pause and resume the home screen) */
    public static ActivityController<HomeActivity> signIn(String username, String password) {
        return start(logIn(launch(), username, password));
    }

    /** fills in and confirms a login screen; returns the intent of the home screen it opens */
    public static Intent logIn(Activity login, String username, String password) {
        type(login, R.id.login_username_textview, username);
        type(login, R.id.login_password_textview, password);
        click(login, R.id.login_confirm_textview);
        return started(HomeActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) fail("nothing happens on a click of " + activity.getResources().getResourceEntryName(id));
    }

    /** clicks an entry and shows the screen it opens */
    public static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        click(from, entry);
        return follow(screen);
    }

    /** clicks and waits for a toast with this text */
    public static void clickForToast(Activity activity, int id, int stringId) {
        click(activity, id);
        toast(stringId);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the view showing this text in a view tree, or null */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** waits for this text to show in the view tree and clicks it (or the row holding it) */
    public static void clickText(View root, String text) {
        waitFor("\"" + text + "\" to show", () -> withText(root, text) != null);
        for (View v = withText(root, text); ; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
    }

    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** waits for a toast with this text */
    public static void toast(int stringId) {
        String expected = string(stringId);
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** waits for the app's latest popup (its dialogs and pickers) to show, and returns its content */
    public static View popup() {
        waitFor("a popup", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** waits for the app's latest popup (its dialogs and pickers) to show with this view, and returns the view */
    public static View popup(int viewId) {
        View[] found = new View[1];
        waitFor("a popup with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId), () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            found[0] = p != null && p.isShowing() ? p.getContentView().findViewById(viewId) : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** opens a screen's date picker by clicking a view and picks a day on its year, month and day wheels */
    public static void pickDay(Activity screen, int openerId, LocalDate day) {
        click(screen, openerId);
        View wheels = popup(R.id.date_picker_day_wheel).getRootView();
        turn(wheels, R.id.date_picker_year_wheel, day.getYear());
        turn(wheels, R.id.date_picker_month_wheel, day.getMonthValue());
        turn(wheels, R.id.date_picker_day_wheel, day.getDayOfMonth());
        wheels.findViewById(R.id.date_picker_confirm).performClick();
    }

    /** turns a picker wheel of a popup (the date picker's) to a value, as a swipe does */
    public static void turn(View popup, int wheelId, int value) {
        NumberPicker wheel = popup.findViewById(wheelId);
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** waits for the app's message dialog and returns its text */
    public static String dialogText() {
        return ((TextView) popup(R.id.dialog_pop_content)).getText().toString();
    }

    /** the time of the day ("HH:mm") in ms */
    public static long at(LocalDate day, String time) {
        return Store.startOf(day) + LocalTime.parse(time).toSecondOfDay() * 1000L;
    }

    /** adds a department of company 1 to the server */
    public static void dept(int id, int parent, String name) {
        synchronized (server.store) {
            Store.Dept d = new Store.Dept();
            d.id = id;
            d.companyId = 1;
            d.parentId = parent;
            d.name = name;
            server.store.depts.add(d);
        }
    }

    /** the code the server "sent" by SMS to this phone (the server logs it in place of the SMS) */
    public static String smsCode(String phone, String purpose) {
        synchronized (server.store) {
            for (int i = server.store.codes.size() - 1; i >= 0; i--) {
                if (server.store.codes.get(i).phone.equals(phone) && server.store.codes.get(i).purpose.equals(purpose)) {
                    return server.store.codes.get(i).code;
                }
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }
}
