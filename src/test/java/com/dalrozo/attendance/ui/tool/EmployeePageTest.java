/*
 * Robolectric tests of the Tools tab's Employee page, driven against the server's in-memory store.
 * Traces are Store.Track objects in that store: reporting seeds them, while track, state and
 * points read them under the store lock. noTraceRuns stops every active trace before each test, so
 * a trace left running by one test does not trigger the 503 in the next. GPS fixes are fed through
 * gpsFixesUntil, which repeats a fix until a condition holds. fromEmployeePage walks from login to
 * the Tools tab, the Employee page and an item, and returns the intent of the started screen,
 * which each test then starts itself.
 */
package com.dalrozo.attendance.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.LocationService;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.Store;

/**
 * The Employee page of the Tools tab: reporting the location (its points filtered and added up, the 503 restart and
 * the 504 stop, the service while the screen is paused), the attendance switch, my traces, one trace, the reporting
 * employees' positions, asking employees to report, the early-arrival ranking and the attendance machines.
 */
public class EmployeePageTest extends AppTest {

    /**
     * The store user id of the EMPLOYEE account, used to match tracks, settings and messages.
     */
    private static final int EMPLOYEE_ID = 2;
    /** WGS-84 points in Beijing: a start, 0.001° (111 m) north of it, and 5 km away */
    private static final double[] START = {39.908823, 116.397470}, NORTH = {39.909823, 116.397470}, FAR = {39.95, 116.40};

    @Before
    public void noTraceRuns() {
        // Granting both location permissions lets the app's location requests go ahead without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        synchronized (server.store) {
            for (Store.Track t : server.store.tracks) {
                // Only active tracks are stopped; replaced and stopped ones keep their state and
                // end.
                if (!t.state.equals("active")) continue;
                t.state = "stopped";
                t.end = server.store.now();
            }
        }
    }

    @Test
    public void reportingSendsFilteredPointsUntilStopped() {
        StartTraceActivity trace = (StartTraceActivity) start(fromEmployeePage(EMPLOYEE, R.id.fragment_tools_tab_text5,
                StartTraceActivity.class)).get();
        assertEquals(string(R.string.weishangbao), text(trace, R.id.activity_start_trace_status));
        click(trace, R.id.activity_start_trace_button);
        waitFor("reporting", () -> text(trace, R.id.activity_start_trace_status).equals(string(R.string.weizhishangbaozhong)));
        // The trace id the app saved in preferences names the server's track for this run.
        Store.Track track = track(PreferencesStore.getInstance().getTraceId());
        assertEquals(EMPLOYEE_ID, track.userId);

        gpsFixesUntil(START[0], START[1], "the first point", () -> points(track).size() == 1);
        gpsFixesUntil(NORTH[0], NORTH[1], "the second point", () -> points(track).size() == 2);
        // 5 km in one 15 s step: the app sends the last good point again, with no distance
        gpsFixesUntil(FAR[0], FAR[1], "the third point", () -> points(track).size() == 3);
        List<Store.Point> points = points(track);
        // The first point has distance 0; the second, 0.001° north, should be about 111 m, checked
        // loosely as 100 to 120.
        assertEquals(0, points.get(0).distance, 0);
        assertTrue(points.get(1).distance > 100 && points.get(1).distance < 120);
        assertEquals(points.get(1).lat, points.get(2).lat, 0);
        assertEquals(points.get(1).lng, points.get(2).lng, 0);
        assertEquals(0, points.get(2).distance, 0);
        // The track's total is the sum of its points: 0, then about 111, then 0 gives the second
        // point's distance.
        assertEquals(points.get(1).distance, track.distance(), 0);

        click(trace, R.id.activity_start_trace_button);
        waitFor("stopped", () -> text(trace, R.id.activity_start_trace_status).equals(string(R.string.weishangbao)));
        assertEquals("stopped", state(track));
        // Stopping clears the upload flag, which login reads to decide whether to start the
        // location service again.
        assertFalse(PreferencesStore.getInstance().getIsTraceUpload());
    }

    @Test
    public void anotherDeviceTakesTheTraceOverAndThisOneStops() {
        // An active trace of the employee already exists before login, so starting here gets the
        // 503 answer.
        Store.Track elsewhere = reporting(EMPLOYEE_ID);
        login(EMPLOYEE, PASSWORD);
        StartTraceActivity trace = Robolectric.buildActivity(StartTraceActivity.class).setup().get();
        click(trace, R.id.activity_start_trace_button);
        // 503: already reporting on another device; the user restarts it here
        assertEquals("您的账号正在其他设备上报位置，是否在本设备重新开始上报？", dialogText());
        // The right button restarts here, and the server marks the old trace replaced.
        popup(R.id.dialog_pop_right_button).performClick();
        waitFor("reporting", () -> text(trace, R.id.activity_start_trace_status).equals(string(R.string.weizhishangbaozhong)));
        assertEquals("replaced", state(elsewhere));
        Store.Track here = track(PreferencesStore.getInstance().getTraceId());

        // the other device takes it back: this trace takes no more points and the screen stops (504)
        synchronized (server.store) {
            // Marking this trace replaced and starting another acts as the other device; the next
            // fix sent from here is answered with 504.
            here.state = "replaced";
        }
        reporting(EMPLOYEE_ID);
        gpsFixesUntil(START[0], START[1], "the stop", () -> text(trace, R.id.activity_start_trace_status).equals(string(R.string.weishangbao)));
        // The stopped trace took no points, its id is cleared from preferences, and a notification
        // with id 2 tells of the stop.
        assertTrue(points(here).isEmpty());
        assertEquals("", PreferencesStore.getInstance().getTraceId());
        NotificationManager notifications = (NotificationManager) trace.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getNotification(2) != null);
        assertEquals(string(R.string.weizhishangbaoyizhongzhi),
                shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle().toString());
    }

    @Test
    public void theServiceReportsWhileTheScreenIsPaused() {
        login(EMPLOYEE, PASSWORD);
        // The controller is kept so the screen can be paused while reporting continues.
        ActivityController<StartTraceActivity> screen = Robolectric.buildActivity(StartTraceActivity.class).setup();
        click(screen.get(), R.id.activity_start_trace_button);
        waitFor("reporting", () -> PreferencesStore.getInstance().getIsTraceUpload());
        Store.Track track = track(PreferencesStore.getInstance().getTraceId());
        screen.pause();
        // The service is built from the intent the app started, because Robolectric only records
        // startService; after the pause, points come from it alone.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                startedService(LocationService.class)).create().startCommand(0, 1);
        gpsFixesUntil(START[0], START[1], "a point from the service", () -> points(track).size() == 1);
        service.destroy();
    }

    @Test
    public void loginStartsTheServiceAgainWhenReportingWasOn() {
        // Reporting is flagged on before login; startedService then fails the test if login did
        // not start LocationService.
        PreferencesStore.getInstance().saveIsTraceUpload(true);
        login(EMPLOYEE, PASSWORD);
        startedService(LocationService.class);
    }

    @Test
    public void settingSwitchesWhetherTheTraceCountsAsAttendance() {
        login(EMPLOYEE, PASSWORD);
        synchronized (server.store) {
            // Removing the setting makes the switch start off; one click must store "1".
            server.store.settingsOf(EMPLOYEE_ID).remove("trace.attend");
        }
        StartTraceActivity trace = Robolectric.buildActivity(StartTraceActivity.class).setup().get();
        TraceSettingActivity setting = open(trace, R.id.activity_start_trace_setting, TraceSettingActivity.class);
        waitFor("the switch", () -> setting.findViewById(R.id.item_trace_setting_switch) != null);
        View toggle = setting.findViewById(R.id.item_trace_setting_switch);
        assertFalse(toggle.isSelected());
        toggle.performClick();
        waitFor("the switch on", () -> setting.findViewById(R.id.item_trace_setting_switch).isSelected());
        synchronized (server.store) {
            assertEquals("1", server.store.settingsOf(EMPLOYEE_ID).get("trace.attend"));
        }
    }

    @Test
    public void recordListsMyTracesOfTheDayAndOpensOne() {
        login(EMPLOYEE, PASSWORD);
        Store.Track mine = reporting(EMPLOYEE_ID);
        StartTraceActivity trace = Robolectric.buildActivity(StartTraceActivity.class).setup().get();
        click(trace, R.id.activity_start_trace_record);
        Intent intent = started(PersonDayAttendanceActivity.class);
        // The record button opens the day screen at tab 2.
        assertEquals(2, intent.getIntExtra("tab", 0));
        PersonDayAttendanceActivity day = (PersonDayAttendanceActivity) start(intent).get();
        // the day's traces: scroll to mine and tap it
        ListView list = listIn(day.getWindow().getDecorView());
        // A one-element array lets the lambda report the row whose bean id matches the seeded
        // trace.
        int[] row = {-1};
        waitFor("my trace in the list", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PersonTraceModel.PersonTraceBean && ((PersonTraceModel.PersonTraceBean) item).id.equals(String.valueOf(mine.id))) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Scrolling to the row lays it out so clickText can find it; a running trace shows its
        // start as HH:mm followed by the running label.
        list.setSelection(row[0]);
        clickText(list, hhmm(mine.begin) + "-进行中");
        assertEquals(String.valueOf(mine.id), started(TraceActivity.class).getStringExtra("id"));
    }

    @Test
    public void traceShowsItsTimesDistanceAndLine() {
        login(EMPLOYEE, PASSWORD);
        // Yesterday, so a stopped trace with fixed times sits on a finished day.
        LocalDate day = LocalDate.now().minusDays(1);
        // The third numbers are metres from the point before: 0 + 1111 + 1112 = 2223 m, shown as
        // 2.22 km; 09:00 to 10:30 gives 1 hour 30 minutes.
        Store.Track t = reporting(EMPLOYEE_ID, new double[]{39.90, 116.40, 0}, new double[]{39.91, 116.40, 1111},
                new double[]{39.92, 116.40, 1112});
        synchronized (server.store) {
            t.begin = at(day, "09:00");
            t.end = at(day, "10:30");
            t.state = "stopped";
        }
        TraceActivity trace = (TraceActivity) start(new Intent(RuntimeEnvironment.getApplication(), TraceActivity.class)
                .putExtra("id", String.valueOf(t.id))).get();
        waitFor("the trace", () -> text(trace, R.id.activity_trace_distance).equals("2.22公里"));
        assertEquals("09:00", text(trace, R.id.activity_trace_start_time));
        assertEquals("10:30", text(trace, R.id.activity_trace_end_time));
        assertEquals("1小时30分钟", text(trace, R.id.activity_trace_time));
        MapView map = trace.findViewById(R.id.map_view);
        // The camera centres on 39.91, the middle of the line from 39.90 to 39.92.
        waitFor("the map on the line", () -> Math.abs(map.getMap().getCameraPosition().target.latitude - 39.91) < 1e-9);
    }

    @Test
    public void managerSeesWhereReportingEmployeesAreAndItRefreshes() {
        Store.Track t = reporting(EMPLOYEE_ID, new double[]{39.90, 116.40, 0});
        EmployeeLocationActivity map = (EmployeeLocationActivity) start(fromEmployeePage(MANAGER, R.id.fragment_tools_tab_text2,
                EmployeeLocationActivity.class)).get();
        TextView name = (TextView) shown(map, R.id.item_employee_location_name, "李员工");
        // The name turns enabled once the employee has a position on the map.
        waitFor("李员工 located", name::isEnabled);
        tap(name);
        assertEquals("李员工", text(map, R.id.pop_employee_location_name));
        // Tapping the name moves the camera to the employee's only point.
        assertEquals(39.90, camera(map).latitude, 1e-5);

        // 30 s later the screen asks for the latest points again
        synchronized (server.store) {
            // The added point has no distance or time; only its position is checked.
            Store.Point p = new Store.Point();
            p.lat = 39.95;
            p.lng = 116.45;
            t.points.add(p);
        }
        // the refresh is armed 30 s after the latest reply, which may still be on its way: the clock runs until it fires
        waitFor("the new position", () -> {
            // Each pass moves the main looper 30 s ahead and taps the name again, until the camera
            // reaches the new point.
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            tap(name);
            return Math.abs(camera(map).latitude - 39.95) < 1e-5;
        });
    }

    @Test
    public void managerAsksChosenEmployeesToReport() {
        // The ids already present are taken first, so messages from earlier tests are ignored and
        // exactly one new one must appear.
        List<Long> before = locationMessages();
        EmployeeLocationActivity map = (EmployeeLocationActivity) start(fromEmployeePage(MANAGER, R.id.fragment_tools_tab_text2,
                EmployeeLocationActivity.class)).get();
        LocationNotifyActivity notify = open(map, R.id.view_head_right1layout, LocationNotifyActivity.class);
        OfficeTest.pickInTree(notify, R.id.activity_location_notify_grid_view, "研发部", "李员工");
        shown(notify, R.id.item_location_notify_name, "李员工");
        click(notify, R.id.view_head_right1layout);
        waitFor("the screen to close", notify::isFinishing);
        List<Long> after = locationMessages();
        after.removeAll(before);
        assertEquals(1, after.size());
    }

    @Test
    public void rankingOrdersTheDaysFirstPunches() {
        // A Tuesday two weeks back, a weekday already in the past.
        LocalDate day = LocalDate.now().minusWeeks(2).with(DayOfWeek.TUESDAY);
        // User 3 punches at 07:05, before user 1 at 07:15, so user 3's row must come first.
        punch(3, day, "07:05");
        punch(1, day, "07:15");
        RankActivity rank = (RankActivity) start(fromEmployeePage(EMPLOYEE, R.id.fragment_tools_tab_text6, RankActivity.class)).get();
        TextView header = rank.findViewById(R.id.module_title_main_title_textview);
        waitFor("today's ranking loaded", () -> {
            PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The ranking counts as loaded once the header ends with its suffix and no loading
            // popup is still showing over the calendar.
            return header.getText().toString().endsWith("人到岗") && (loading == null || !loading.isShowing());
        });
        pickDay(rank, R.id.head_rank_calendar_layout, day);
        TextView first = (TextView) shown(rank, R.id.item_rank_sub_title_text, "07:05 到岗");
        // Climbs from the time label to the ancestor holding the row's title.
        View row = (View) first.getParent();
        while (row.findViewById(R.id.item_rank_title_text) == null) row = (View) row.getParent();
        assertEquals("王总监", ((TextView) row.findViewById(R.id.item_rank_title_text)).getText().toString());
        shown(rank, R.id.item_rank_sub_title_text, "07:15 到岗");
        assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(rank, R.id.head_rank_calendar_text));
        // The header begins with the chosen month and day, as in "3月5日共".
        assertTrue(header.getText().toString().startsWith(day.getMonthValue() + "月" + day.getDayOfMonth() + "日共"));
    }

    @Test
    public void aDayOf31KeptInto30DayMonthIsItsLastDay() {
        RankActivity rank = (RankActivity) start(fromEmployeePage(EMPLOYEE, R.id.fragment_tools_tab_text6, RankActivity.class)).get();
        // today's ranking is in, so no loading popup comes over the picker
        settle();
        click(rank, R.id.head_rank_calendar_layout);
        View wheels = popup(R.id.date_picker_day_wheel).getRootView();
        // In last year, picking October 31 and then November must keep the day at 30, November's
        // last day.
        int year = LocalDate.now().getYear() - 1;
        turn(wheels, R.id.date_picker_year_wheel, year);
        turn(wheels, R.id.date_picker_month_wheel, 10);
        turn(wheels, R.id.date_picker_day_wheel, 31);
        turn(wheels, R.id.date_picker_month_wheel, 11);
        wheels.findViewById(R.id.date_picker_confirm).performClick();
        assertEquals(year + "年11月30日", text(rank, R.id.head_rank_calendar_text));
    }

    @Test
    public void machinesAreListedWithTheirState() {
        Activity machines = start(fromEmployeePage(EMPLOYEE, R.id.fragment_tools_tab_text7, AttendanceMachineActivity.class)).get();
        shown(machines, R.id.item_attendance_machine_title_text, "前台考勤机");
        TextView offline = (TextView) shown(machines, R.id.item_attendance_machine_status_text, "离线");
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_red), offline.getCurrentTextColor());
    }

    /** logs in, opens the Tools tab's Employee page and taps an item there; returns the screen it starts */
    private static Intent fromEmployeePage(String user, int item, Class<? extends Activity> screen) {
        HomeActivity home = login(user, PASSWORD);
        // the Employee page picks its rows by the user's rights, which the workbench stores first
        waitFor("the user's rights", () -> PreferencesStore.getInstance().getUserData() != null);
        click(home, R.id.home_bottom_tools_button);
        waitFor("the Tools tab", () -> home.findViewById(R.id.fragment_tools_radiobutton2) != null);
        home.findViewById(R.id.fragment_tools_radiobutton2).performClick();
        // A one-element array lets the lambda return the visible EmployeeFragment's view; it is
        // found among the Tools fragment's children.
        View[] page = new View[1];
        waitFor("the Employee page", () -> {
            Fragment tools = home.getSupportFragmentManager().findFragmentByTag(ToolsFragment.class.getName());
            for (Fragment f : tools.getChildFragmentManager().getFragments()) {
                if (f instanceof EmployeeFragment && f.getView() != null && f.getView().isShown()) page[0] = f.getView();
            }
            return page[0] != null;
        });
        // The item is clicked only once it is shown, since the page lays its rows out after
        // loading.
        waitFor("the item", () -> page[0].findViewById(item).isShown());
        page[0].findViewById(item).performClick();
        return started(screen);
    }

    /** a trace the user runs (on some device), with points {lat, lng, metres from the one before} */
    private static Store.Track reporting(int userId, double[]... points) {
        // A trace of the given user starting now, with each point timed now; its id comes from the
        // store's counter, cast to int.
        Store.Track t = new Store.Track();
        synchronized (server.store) {
            t.id = (int) server.store.nextId();
            t.userId = userId;
            t.begin = server.store.now();
            for (double[] p : points) {
                Store.Point point = new Store.Point();
                point.lat = p[0];
                point.lng = p[1];
                point.distance = p[2];
                point.time = server.store.now();
                t.points.add(point);
            }
            server.store.tracks.add(t);
        }
        return t;
    }

    private static Store.Track track(String id) {
        synchronized (server.store) {
            // Ids are compared as strings because preferences keep the trace id as a string.
            for (Store.Track t : server.store.tracks) if (String.valueOf(t.id).equals(id)) return t;
        }
        // No track with this id fails the test.
        throw new AssertionError("no trace " + id);
    }

    private static String state(Store.Track t) {
        synchronized (server.store) {
            return t.state;
        }
    }

    private static List<Store.Point> points(Store.Track t) {
        synchronized (server.store) {
            // A copy is returned so callers can read it outside the lock while the app keeps
            // adding points.
            return new ArrayList<>(t.points);
        }
    }

    /** the user's first punch of the day at this time */
    private static void punch(int userId, LocalDate day, String time) {
        synchronized (server.store) {
            // Sets the user's first slot of that day to the given time.
            Store.Slot start = server.days.slots(server.store.user(userId), day).get(0);
            start.punchTime = at(day, time);
            start.punchType = 2;
        }
    }

    private static String hhmm(long time) {
        // Formats in the default time zone, as the trace list shows start times.
        return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    /** the ids of the employee's location requests (messages of type 8) */
    private static List<Long> locationMessages() {
        List<Long> ids = new ArrayList<>();
        synchronized (server.store) {
            for (Store.Message m : server.store.messages) if (m.userId == EMPLOYEE_ID && m.type.equals("8")) ids.add(m.id);
        }
        return ids;
    }

    private static ListView listIn(View view) {
        // A depth-first search that returns the first ListView found under the view, or null.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static LatLng camera(EmployeeLocationActivity map) {
        // The point the map's camera looks at.
        return ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraPosition().target;
    }

    private static View shown(Activity screen, int id, String start) {
        // Searches the whole window for a view with this id whose text starts with the given text,
        // using OfficeTest's helper.
        return OfficeTest.shown(screen.getWindow().getDecorView(), id, start);
    }

    private static void tap(View view) {
        OfficeTest.tap(view);
    }
}
