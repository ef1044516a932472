/*
 * Sets up a small team in the replacement server's store before each test and removes it
 * afterwards. The team is one shift, a department with two groups, and three users, and every
 * store access is done holding server.store's lock. Static helpers write punches, approved
 * applications, outings and traces straight into the store with fixed times, so the tests can
 * compute the totals they expect. Other helpers drive the UI: logging the manager into the
 * Attendance tab, waiting for text, reaching into a ModuleTitleView, and working the department
 * picker while handing its result back.
 */
package com.dalrozo.attendance.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.After;
import org.junit.Before;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import replacement.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The data of the statistics tests, made afresh for each: 统计部 (manager 统计经理, who sees it) with the groups 统计一组
 * (统计甲) and 统计二组 (统计乙), all on a shift due every day 09:00-18:00, so that any day of a month is a work day.
 */
public abstract class StatsFixture extends AppTest {

    /**
     * The shift reuses DEPT (70) as its id; user() and removeTeam both rely on that.
     */
    static final int DEPT = 70, GROUP1 = 71, GROUP2 = 72, BOSS = 7000, JIA = 7001, YI = 7002;
    /**
     * This matches the phone user() builds for BOSS: "1387000" followed by 7000.
     */
    static final String BOSS_PHONE = "13870007000";
    private static final List<Integer> USERS = Arrays.asList(BOSS, JIA, YI), DEPTS = Arrays.asList(DEPT, GROUP1, GROUP2);
    /**
     * The date is read once per test instance, so every date within one test agrees.
     */
    final LocalDate today = LocalDate.now();

    @Before
    public void makeTeam() {
        synchronized (server.store) {
            Store.Shift shift = new Store.Shift();
            shift.id = DEPT;
            shift.companyId = 1;
            shift.name = "统计班";
            // Weekdays 1 to 7 make every day a work day, so month totals equal the month's length.
            shift.workdays.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
            Store.ShiftItem item = new Store.ShiftItem();
            item.name = "全天";
            item.start = "09:00";
            item.end = "18:00";
            shift.items.add(item);
            server.store.shifts.add(shift);
            dept(DEPT, 1, "统计部");
            dept(GROUP1, DEPT, "统计一组");
            dept(GROUP2, DEPT, "统计二组");
            // Only the manager gets a scope, and it holds just this department; the refusal tests
            // rest on that.
            user(BOSS, DEPT, "统计经理").scope.add(DEPT);
            user(JIA, GROUP1, "统计甲");
            user(YI, GROUP2, "统计乙");
        }
    }

    @After
    public void removeTeam() {
        synchronized (server.store) {
            // Everything keyed by the fixed ids is removed, so the next test's makeTeam adds them
            // again without duplicates.
            server.store.users.removeIf(u -> USERS.contains(u.id));
            server.store.depts.removeIf(d -> DEPTS.contains(d.id));
            server.store.shifts.removeIf(s -> s.id == DEPT);
            server.store.slots.removeIf(s -> USERS.contains(s.userId));
            server.store.applies.removeIf(a -> USERS.contains(a.userId));
            server.store.tracks.removeIf(t -> USERS.contains(t.userId));
            server.store.messages.removeIf(m -> USERS.contains(m.userId));
        }
    }

    private static Store.User user(int id, int dept, String name) {
        Store.User u = new Store.User();
        u.id = id;
        u.companyId = 1;
        u.deptId = dept;
        u.shiftId = DEPT;
        // For JIA this gives "13870007001"; the username and the phone are the same string.
        u.username = u.phone = "1387000" + id;
        u.password = PASSWORD;
        u.name = name;
        u.postName = "专员";
        // Only the manager gets the team and audit rights.
        if (id == BOSS) u.authTeam = u.authAudit = "1";
        server.store.users.add(u);
        return u;
    }

    /** the user's punches of the day, in and out at these times ("HH:mm"; null: none) */
    static void punch(int userId, LocalDate day, String in, String out) {
        synchronized (server.store) {
            // Each of the day's slots is filled: a slot whose edge is "start" gets the in time,
            // and any other slot gets the out time.
            for (Store.Slot s : server.days.slots(server.store.user(userId), day)) {
                String time = s.edge.equals("start") ? in : out;
                // A null time clears the slot, setting both punchTime and punchType to 0; any
                // other time sets punchType to 2.
                s.punchTime = time == null ? 0 : at(day, time);
                s.punchType = time == null ? 0 : 2;
                s.address = "示例科技大厦";
            }
        }
    }

    /** an approved application (2 going out, 4 leave) of the user */
    static Store.Apply approved(int userId, int type, long begin, long end) {
        Store.Apply a = new Store.Apply();
        synchronized (server.store) {
            // The id is taken under the lock, so it cannot clash with ids the server hands out.
            a.id = server.store.nextId();
            a.userId = userId;
            a.type = type;
            a.beginTime = a.ctime = begin;
            a.endTime = end;
            a.reason = "拜访客户";
            // Status 2 and audit result 1, with BOSS as the auditor, make the application count as
            // approved.
            a.status = 2;
            a.auditResult = 1;
            a.auditors.add(BOSS);
            server.store.applies.add(a);
        }
        return a;
    }

    /** an approved outing of the day 10:00-11:00, out from 10:05 to 10:50 */
    static Store.Apply outing(int userId, LocalDate day) {
        Store.Apply a = approved(userId, 2, at(day, "10:00"), at(day, "11:00"));
        Map<String, Object> place = new HashMap<>();
        // Signing in at 10:05 and out at 10:50 gives the 45 minutes of actual time the tests
        // expect.
        place.put("signInTime", at(day, "10:05"));
        place.put("signOutTime", at(day, "10:50"));
        a.outingList.add(place);
        return a;
    }

    /** a finished trace of the day 09:30-10:00 over 1.2 km */
    static Store.Track track(int userId, LocalDate day) {
        Store.Track t = new Store.Track();
        Store.Point p = new Store.Point();
        p.time = at(day, "09:40");
        // This single point's distance of 1200 is what the screens show as 1.20 km.
        p.distance = 1200;
        t.points.add(p);
        synchronized (server.store) {
            t.id = (int) server.store.nextId();
            t.userId = userId;
            t.begin = at(day, "09:30");
            t.end = at(day, "10:00");
            // The "stopped" state marks the trace as finished.
            t.state = "stopped";
            server.store.tracks.add(t);
        }
        return t;
    }

    /** "12月6日 周日", as the day lists show a day */
    static String dayText(LocalDate d) {
        // getValue runs from 1 for Monday to 7 for Sunday, so a Sunday picks index 6, "日".
        return d.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)) + " 周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    /** logs the manager in and shows the Attendance tab */
    static HomeActivity attendanceTab() {
        HomeActivity home = login(BOSS_PHONE, PASSWORD);
        click(home, R.id.home_bottom_attendance_button);
        // The tab counts as shown once its person-more view exists in the hierarchy.
        waitFor("the Attendance tab", () -> home.findViewById(R.id.fragment_attendance_person_more) != null);
        return home;
    }

    static void waitForText(Activity screen, String text) {
        waitFor("\"" + text + "\" to show", () -> withText(screen.getWindow().getDecorView(), text) != null);
    }

    /** a part (main title, right text) of a ModuleTitleView */
    static TextView part(Activity screen, int titleViewId, int partId) {
        return screen.findViewById(titleViewId).findViewById(partId);
    }

    /** in the department picker the intent opens: into 统计部, ticks these groups, confirms, and hands the pick back */
    static void pickGroups(Activity screen, Intent intent, String... names) {
        Activity picker = start(intent).get();
        View list = picker.findViewById(R.id.activity_select_employee_content);
        // The top row's text is the department name filled in with xiajibumen and a count of 2,
        // one for each group.
        String top = string(R.string.canshukuohaocanshukuohao, "统计部", string(R.string.xiajibumen), 2);
        waitFor("统计部 in the picker", () -> withText(list, top) != null);
        View row = withText(list, top);
        while (row.findViewById(R.id.item_select_employee_department_next) == null) row = (View) row.getParent();
        row.findViewById(R.id.item_select_employee_department_next).performClick();
        // Each group row is matched by its name with a count of 0.
        for (String name : names) clickText(list, string(R.string.canshukuohaocanshukuohao, name, string(R.string.xiajibumen), 0));
        click(picker, R.id.confirm_select_view);
        waitFor("the picker to close", picker::isFinishing);
        // The picker's result code and intent are delivered back to the screen as an activity
        // result for the given intent.
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
