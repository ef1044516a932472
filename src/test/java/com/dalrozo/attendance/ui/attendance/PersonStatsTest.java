/*
 * Drives the app's person statistics screens under Robolectric against the replacement server's
 * store, using the team and helpers of StatsFixture. Each test first writes punches, outings,
 * traces, applications or messages straight into the store. It then logs in, opens a screen from
 * the Attendance tab or by an explicit intent, and waits for the loaded text with waitFor or
 * waitForText. Finally it asserts on what is shown or on the intent the next activity was started
 * with. Expected counts are worked out from today's date, because the fixture's shift makes every
 * day of a month a work day.
 */
package com.dalrozo.attendance.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.login.HomeActivity;
import com.dalrozo.attendance.ui.message.MessageListActivity;
import com.dalrozo.attendance.ui.tool.ApplyCardRelateActivity;
import com.dalrozo.attendance.ui.tool.DetailOutingActivity;
import com.dalrozo.attendance.ui.tool.TraceActivity;
import com.dalrozo.attendance.ui.view.DateSelectorView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import replacement.Store;

/**
 * A person's statistics from the Attendance tab: the month's totals, a day with its punches, outings and
 * traces, the month report, the trace and outing records; then the rules the numbers rest on, and an employee of
 * another department refused.
 */
public class PersonStatsTest extends StatsFixture {

    @Test
    public void monthTotalsCountTheNormalDays() {
        // Today is the only punched day, so the actual attendance total reads 1 day.
        punch(BOSS, today, "09:00", "18:00");
        HomeActivity home = attendanceTab();
        waitFor("the totals", () -> text(home, R.id.fragment_attendance_person_real_count).equals(string(R.string.zhengchangchuqin) + "\n1天"));
        // The fixture's shift lists all seven weekdays, so the due total is the month's length; in
        // a 30-day month it reads "\n30天".
        assertEquals(string(R.string.yingchuqin) + "\n" + today.lengthOfMonth() + "天", text(home, R.id.fragment_attendance_person_theory_count));
        // the team section follows the user's rights, which another request brings
        waitFor("the team section", () -> home.findViewById(R.id.fragment_attendance_team_layout).isShown());
    }

    @Test
    public void dayPageShowsThePunchesOutingsAndTraces() {
        punch(BOSS, today, "09:00", "18:00");
        Store.Apply outing = outing(BOSS, today);
        Store.Track track = track(BOSS, today);
        // The day page here is reached by tapping the person detail view of the Attendance tab.
        PersonDayAttendanceActivity day = open(attendanceTab(), R.id.fragment_attendance_person_detail, PersonDayAttendanceActivity.class);
        View decor = day.getWindow().getDecorView();
        waitForText(day, "上班打卡 09:00");
        assertTrue(withText(decor, string(R.string.wodekaoqinzhuangkuang)) != null);

        click(day, R.id.activity_person_attendance_leave);
        // The row's label comes from the outing's applied window of 10:00-11:00.
        clickText(decor, "10:00-11:00 外出");
        assertEquals(String.valueOf(outing.id), started(DetailOutingActivity.class).getStringExtra("id"));
        // The applied time is 11:00 minus 10:00, or 1 hour; the actual time is sign-out 10:50
        // minus sign-in 10:05, or 45 minutes.
        assertEquals("申请时长 1小时0分钟，实际时长 45分钟", part(day, R.id.activity_person_attendance_count_text, R.id.module_title_main_title_textview).getText().toString());

        click(day, R.id.activity_person_attendance_trace);
        // The trace row is labelled with the trace's begin and end, 09:30-10:00.
        clickText(decor, "09:30-10:00");
        assertEquals(String.valueOf(track.id), started(TraceActivity.class).getStringExtra("id"));
        // The point's distance of 1200 shows as 1.20 km, and 10:00 minus 09:30 gives 30 minutes.
        assertEquals("总里程 1.20公里，总时长 30分钟", part(day, R.id.activity_person_attendance_count_text, R.id.module_title_main_title_textview).getText().toString());
    }

    @Test
    public void monthReportGroupsTheDays() {
        punch(BOSS, today, "09:00", "18:00");
        PersonMonthAttendanceActivity month = open(attendanceTab(), R.id.fragment_attendance_person_more, PersonMonthAttendanceActivity.class);
        waitFor("the counts", () -> text(month, R.id.activity_person_month_attendance_normal_tab).equals("正常(1)"));
        // the days before today have no punches
        assertEquals("异常(" + (today.getDayOfMonth() - 1) + ")", text(month, R.id.activity_person_month_attendance_unusual_tab));
        // The page title is the format canshudeyuekaoqin filled in with the manager's name.
        waitForText(month, string(R.string.canshudeyuekaoqin, "统计经理"));

        click(month, R.id.activity_person_month_attendance_normal_tab);
        clickText(month.getWindow().getDecorView(), dayText(today));
        Intent day = started(PersonDayAttendanceActivity.class);
        // The day page learns which day to show from the "day" and "month" extras of the row that
        // was tapped.
        assertEquals(today.getDayOfMonth(), day.getIntExtra("day", 0));
        assertEquals(today.getMonthValue(), day.getIntExtra("month", 0));
    }

    /** the make-up link picker's first tab lists the day's outings, and a row opens its outing */
    @Test
    public void linkPickersOutingTabListsOutings() {
        Store.Apply outing = outing(BOSS, today);
        track(BOSS, today);
        login(BOSS_PHONE, PASSWORD);
        // The picker's window runs from Store.startOf(today) to Store.startOf(tomorrow), so it
        // covers today's outing and trace.
        ApplyCardRelateActivity relate = AppTest.<ApplyCardRelateActivity>start(new Intent(RuntimeEnvironment.getApplication(), ApplyCardRelateActivity.class)
                .putExtra("startTime", Store.startOf(today)).putExtra("endTime", Store.startOf(today.plusDays(1)))).get();
        // The first fragment is the outing tab; tapping the waichushenqing row should open the
        // detail of that outing.
        clickText(relate.getSupportFragmentManager().getFragments().get(0).getView(), string(R.string.waichushenqing));
        assertEquals(String.valueOf(outing.id), started(DetailOutingActivity.class).getStringExtra("id"));
    }

    /** a month answered after the user has turned back to the month shown is kept as its own, not as the one shown */
    @Test
    public void aMonthAnsweredLateIsNotShownAsAnother() {
        punch(BOSS, today, "09:00", "18:00");
        PersonMonthAttendanceActivity month = open(attendanceTab(), R.id.fragment_attendance_person_more, PersonMonthAttendanceActivity.class);
        waitFor("the counts", () -> text(month, R.id.activity_person_month_attendance_normal_tab).equals("正常(1)"));
        // Pending work is finished first, so that both selector calls below are queued from a
        // quiet state.
        settle();
        // the selector's own listener, called twice before the looper runs, so last month's answer comes while this one shows
        DateSelectorView.OnDateSelectorListener pick = ReflectionHelpers.getField(month.findViewById(R.id.activity_person_month_attendance_date_selector), "mOnDateSelectorListener");
        LocalDate last = today.minusMonths(1);
        pick.onDateSelector(last.getYear(), last.getMonthValue(), 1);
        pick.onDateSelector(today.getYear(), today.getMonthValue(), 1);
        settle();
        // Last month has no punches in this test, so if its late answer were shown, this tab would
        // read "正常(0)" rather than "正常(1)".
        assertEquals("正常(1)", text(month, R.id.activity_person_month_attendance_normal_tab));
    }

    @Test
    public void traceAndOutingRecordsListTheDaysOfTheMonth() {
        outing(BOSS, today);
        track(BOSS, today);
        HomeActivity home = attendanceTab();
        PersonTraceAndLeaveActivity traces = open(home, R.id.fragment_attendance_person_trace, PersonTraceAndLeaveActivity.class);
        // There is one trace on one day, so the summary counts one time over one day.
        waitForText(traces, "轨迹 1次，共1天");
        assertEquals("总里程 1.20公里，总时长 30分钟", text(traces, R.id.activity_person_trace_and_leave_event_theory_time));
        clickText(traces.getWindow().getDecorView(), dayText(today));
        Intent day = started(PersonDayAttendanceActivity.class);
        // A day opened from the trace records asks for tab 2; one opened from the outing records
        // asks for tab 1.
        assertEquals(2, day.getIntExtra("tab", 0));
        // The user id is handed over as a string, not an int.
        assertEquals(String.valueOf(BOSS), day.getStringExtra("userId"));

        PersonTraceAndLeaveActivity outings = open(home, R.id.fragment_attendance_person_leave, PersonTraceAndLeaveActivity.class);
        waitForText(outings, "外出 1次，共1天");
        assertEquals("申请时长 1小时0分钟，实际时长 45分钟", text(outings, R.id.activity_person_trace_and_leave_event_theory_time));
        clickText(outings.getWindow().getDecorView(), dayText(today));
        assertEquals(1, started(PersonDayAttendanceActivity.class).getIntExtra("tab", 0));
    }

    @Test
    public void lateIsAbnormalApprovedLeaveIsLeaveAndNoPunchIsAbsent() {
        LocalDate first = today.minusMonths(1).withDayOfMonth(1);
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            // On day 10 the clock-in at 09:30 is late against the 09:00 shift start, so that day
            // is abnormal.
            if (d.getDayOfMonth() == 10) punch(BOSS, d, "09:30", "18:00");
            else if (d.getDayOfMonth() == 11) approved(BOSS, 4, at(d, "09:00"), at(d, "18:00"));
            else if (d.getDayOfMonth() != 12) punch(BOSS, d, "09:00", "18:00");
        }
        // The login makes the requests authenticated; the month page is then started directly with
        // last month's year and month.
        login(BOSS_PHONE, PASSWORD);
        PersonMonthAttendanceActivity month = AppTest.<PersonMonthAttendanceActivity>start(new Intent(RuntimeEnvironment.getApplication(),
                PersonMonthAttendanceActivity.class).putExtra("year", first.getYear()).putExtra("month", first.getMonthValue())).get();
        // Abnormal days are 10 (late) and 12 (no punch), which gives 2. Day 11 is covered by an
        // approved leave of type 4 and counts under leave.
        waitFor("the counts", () -> text(month, R.id.activity_person_month_attendance_unusual_tab).equals("异常(2)"));
        assertEquals("请假(1)", text(month, R.id.activity_person_month_attendance_absent_tab));
        // Every other day is punched on time, so in a 31-day month this tab reads "正常(28)".
        assertEquals("正常(" + (first.lengthOfMonth() - 3) + ")", text(month, R.id.activity_person_month_attendance_normal_tab));

        click(month, R.id.activity_person_month_attendance_unusual_tab);
        waitForText(month, "上班迟到");
        // The abnormal list shows both kinds: the late day and the day with no punch at all.
        waitForText(month, "旷工");
        click(month, R.id.activity_person_month_attendance_absent_tab);
        waitForText(month, "请假");
        // The leave tab must list day 11, the day the approved leave covers.
        assertTrue(withText(month.getWindow().getDecorView(), dayText(first.withDayOfMonth(11))) != null);
    }

    @Test
    public void anotherDepartmentsEmployeeOrDepartmentIsRefused() {
        login(BOSS_PHONE, PASSWORD);
        start(new Intent(RuntimeEnvironment.getApplication(), PersonDayAttendanceActivity.class)
                .putExtra("title", "李员工").putExtra("userId", "2").putExtra("deptId", "2"));
        assertEquals("您无权查看该员工的考勤", dialogText());
        start(new Intent(RuntimeEnvironment.getApplication(), DepartmentMonthAttendanceActivity.class).putExtra("deptId", "2"));
        // The department refusal is waited for, while the employee refusal above is read at once.
        waitFor("the refusal", () -> "您无权查看该部门的考勤".equals(dialogText()));
    }

    /** a watched employee's message opens that employee's day, outings included */
    @Test
    public void watchMessageOpensTheEmployeesDay() {
        outing(JIA, today);
        // The message's fields are set while holding the store's lock, the same lock every fixture
        // write holds.
        synchronized (server.store) {
            Store.Message m = server.store.message(BOSS, "6", "统计甲考勤异常", "统计甲今日迟到");
            // contentId, deptId and contentTime point the message at 统计甲's day in 统计一组; its type
            // "6" matches the list opened below.
            m.contentId = String.valueOf(JIA);
            m.deptId = String.valueOf(GROUP1);
            m.contentTime = String.valueOf(Store.startOf(today));
        }
        login(BOSS_PHONE, PASSWORD);
        MessageListActivity list = AppTest.<MessageListActivity>start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("title", "特别关注").putExtra("type", "6")).get();
        clickText(list.getWindow().getDecorView(), "统计甲考勤异常");
        // follow returns the activity started by the tap, so the steps below act on that
        // employee's day page.
        PersonDayAttendanceActivity day = follow(PersonDayAttendanceActivity.class);
        waitForText(day, string(R.string.canshudekaoqinzhuangkuang, "统计甲"));
        click(day, R.id.activity_person_attendance_leave);
        // The outing belongs to 统计甲 and not to the logged-in manager, so its showing proves the
        // page loads the watched employee's records.
        waitForText(day, "10:00-11:00 外出");
    }
}
