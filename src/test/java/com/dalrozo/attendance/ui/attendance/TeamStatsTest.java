/*
 * Drives the team statistics pages of the Attendance tab end to end against the server's store.
 * Each test seeds punches, traces or outings through the StatsFixture helpers. It then opens a
 * page from the tab or with a hand-built intent, waits for the counts or rows that the server's
 * figures produce, and checks the extras of the next activity the page starts. The department and
 * month pickers are driven through pickGroups, pickDay and the wheel popup, and the assertions
 * after each pick prove that the page reloaded for the new choice. The private helpers format
 * hours the way the pages show them and read the ranking's names in layout order.
 */
package com.dalrozo.attendance.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.common.SelectDepartmentActivity;
import com.dalrozo.attendance.ui.login.HomeActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The team statistics of the Attendance tab with the department picker and the month picker: the month by
 * department, the day with a chart per shift, the employees of a bucket and their days, the team's
 * traces and outings, departments compared, the work time ranking. Today 统计甲 is late, the others on time.
 */
public class TeamStatsTest extends StatsFixture {

    /**
     * Seeds today's punches. Against the 09:00-18:00 shift only 统计甲's 09:30 start is late, so the
     * day page shows 2 normal and 1 abnormal and the month page shows 1 late. The hours worked are
     * 9, 8.5 and 10 1/6 (08:50-19:00), which the ranking test adds up.
     */
    private void punchAll() {
        punch(BOSS, today, "09:00", "18:00");
        punch(JIA, today, "09:30", "18:00");
        punch(YI, today, "08:50", "19:00");
    }

    @Test
    public void teamMonthDrillsIntoAGroupAndPicksAnother() {
        punchAll();
        // Waits on the title because the department arrives from the server after the activity
        // starts. 共3人 and the total of 3 cover the whole 统计部, and the late count of 1 is 统计甲.
        DepartmentMonthAttendanceActivity month = open(attendanceTab(), R.id.fragment_attendance_team_detail, DepartmentMonthAttendanceActivity.class);
        TextView dept = part(month, R.id.activity_department_month_attendance_info, R.id.module_title_main_title_textview);
        waitFor("统计部", () -> dept.getText().toString().equals("统计部"));
        assertEquals("共3人", part(month, R.id.activity_department_month_attendance_info, R.id.module_title_minor_title_textview).getText().toString());
        assertEquals("3", text(month, R.id.activity_department_month_attendance_all_text_view));
        assertEquals("1", text(month, R.id.activity_department_month_attendance_late_text_view));

        // Tapping a subgroup row reloads the page for that subgroup. 统计一组 holds only 统计甲, so the
        // total drops to 1.
        clickText(month.getWindow().getDecorView(), "统计一组");
        waitFor("统计一组", () -> dept.getText().toString().equals("统计一组"));
        assertEquals("1", text(month, R.id.activity_department_month_attendance_all_text_view));

        // The title's right button opens the department picker. The month page asks for the myteam
        // list with a single choice, unlike the compare page, which asks for the team list with up
        // to five.
        part(month, R.id.activity_department_month_attendance_info, R.id.module_title_text_view_right).performClick();
        Intent picker = started(SelectDepartmentActivity.class);
        assertEquals("myteam", picker.getStringExtra("URL_TYPE"));
        assertEquals(1, picker.getIntExtra("SELECT_MAX", 0));
        pickGroups(month, picker, "统计二组");
        waitFor("统计二组", () -> dept.getText().toString().equals("统计二组"));
        // 统计二组 holds 统计乙, who came at 08:50, so its late count is 0.
        assertEquals("0", text(month, R.id.activity_department_month_attendance_late_text_view));

        // The late bucket opens its employee list with the picked department's id and gotoActivity
        // 0, the value the month page uses.
        click(month, R.id.activity_department_month_attendance_late_info);
        Intent list = started(AttendanceEmployeeActivity.class);
        assertEquals("late", list.getStringExtra("type"));
        assertEquals(String.valueOf(GROUP2), list.getStringExtra("deptId"));
        assertEquals(0, list.getIntExtra("gotoActivity", -1));
    }

    @Test
    @Config(qualifiers = "h1600dp") // the rows under the tall head show
    public void teamDayCountsTheBucketsAndPassesThePickedDepartmentOn() {
        punchAll();
        // One trace for 统计甲 gives the 轨迹 1人 title, while the counts come from the punches of
        // punchAll.
        track(JIA, today);
        DepartmentDayAttendanceActivity day = open(attendanceTab(), R.id.fragment_attendance_team_attendance, DepartmentDayAttendanceActivity.class);
        waitFor("the counts", () -> text(day, R.id.activity_department_day_attendancenormal).equals("2\n正常"));
        assertEquals("1\n异常", text(day, R.id.activity_department_day_attendanceunusual));
        waitForText(day, "统计班 09:00-18:00");
        assertEquals("轨迹 1人", part(day, R.id.activity_department_day_attendancetrace_info, R.id.module_title_main_title_textview).getText().toString());

        // The group picked here must carry into every later launch. 统计一组 shows 0 normal because
        // its only member is late.
        part(day, R.id.activity_department_day_attendancedepartment_info, R.id.module_title_text_view_right).performClick();
        pickGroups(day, started(SelectDepartmentActivity.class), "统计一组");
        waitFor("统计一组's counts", () -> text(day, R.id.activity_department_day_attendancenormal).equals("0\n正常"));
        // the trace list keeps the department picked
        part(day, R.id.activity_department_day_attendancetrace_info, R.id.module_title_text_view_right).performClick();
        // The trace list is opened with type 1 and the group's id, not the whole team's.
        Intent traces = started(TeamTraceAndLeaveActivity.class);
        assertEquals(String.valueOf(GROUP1), traces.getStringExtra("deptId"));
        assertEquals(1, traces.getIntExtra("type", 0));

        // The abnormal count opens the signAbnormal bucket for the same group, with gotoActivity
        // 1, the day page's value.
        click(day, R.id.activity_department_day_attendanceunusual);
        Intent list = started(AttendanceEmployeeActivity.class);
        assertEquals(1, list.getIntExtra("gotoActivity", 0));
        assertEquals(String.valueOf(GROUP1), list.getStringExtra("deptId"));
        assertEquals("signAbnormal", list.getStringExtra("type"));
    }

    @Test
    public void teamDayOfAnotherMonthCountsThatDay() {
        punchAll();
        // with(WEDNESDAY) moves within the ISO week of the 15th, so the day falls between the 11th
        // and the 17th of last month. For example, a Sunday 15th gives Wednesday the 11th.
        LocalDate other = today.minusMonths(1).withDayOfMonth(15).with(DayOfWeek.WEDNESDAY);
        punch(JIA, other, "09:00", "18:00");
        DepartmentDayAttendanceActivity day = open(attendanceTab(), R.id.fragment_attendance_team_attendance, DepartmentDayAttendanceActivity.class);
        waitFor("today's counts", () -> text(day, R.id.activity_department_day_attendancenormal).equals("2\n正常"));
        settle();
        pickDay(day, R.id.activity_department_day_attendancedate_selector, other);
        // Only 统计甲 punched on that day, on time, so the normal count falls to 1.
        waitFor("that day's counts", () -> text(day, R.id.activity_department_day_attendancenormal).equals("1\n正常"));
    }

    @Test
    public void bucketListsItsEmployeesOfTheMonthAndOfTheDay() {
        punchAll();
        login(BOSS_PHONE, PASSWORD);
        // Starts a month (0) late bucket directly. Only 统计甲 is late, so 统计乙 must be absent and the
        // row reads 迟到 1天.
        Activity late = start(employees("late", 0)).get();
        waitForText(late, "迟到 1天");
        assertNull(withText(late.getWindow().getDecorView(), "统计乙"));
        clickText(late.getWindow().getDecorView(), "统计甲");
        // A row of a month bucket opens that person's record list, titled with the name and the
        // status.
        Intent record = started(AttendanceEmployeeRecordActivity.class);
        assertEquals(JIA, record.getIntExtra("userId", 0));
        assertEquals("统计甲的迟到记录", record.getStringExtra("title"));

        // A row of a day (1) bucket opens the person's day page instead, passing the user id and
        // the department as strings.
        Activity normal = start(employees("signNormal", 1)).get();
        waitForText(normal, "统计经理");
        clickText(normal.getWindow().getDecorView(), "统计乙");
        Intent day = started(PersonDayAttendanceActivity.class);
        assertEquals(String.valueOf(YI), day.getStringExtra("userId"));
        assertEquals(String.valueOf(GROUP2), day.getStringExtra("deptId"));
    }

    @Test
    public void bucketRefreshedEmptyShowsNoRows() {
        punchAll();
        login(BOSS_PHONE, PASSWORD);
        AttendanceEmployeeActivity late = AppTest.<AttendanceEmployeeActivity>start(employees("late", 0)).get();
        View decor = late.getWindow().getDecorView();
        waitForText(late, "统计甲");
        // Re-punching 统计甲 on time leaves the late bucket with nobody in it. The refresh must then
        // replace the old rows with the empty hint rather than keep them.
        punch(JIA, today, "09:00", "18:00");
        late.onListViewRefresh(); // as a pull down does
        waitFor("the emptied list", () -> withText(decor, "统计甲") == null && withText(decor, string(R.string.dianjikongbaichuchongshi)) != null);
    }

    /** the employees of a bucket of the team's month (0) or today (1), as the month and day pages open them */
    private Intent employees(String type, int gotoActivity) {
        // The extras mirror what the month and day pages pass. Year, month and day are today's, so
        // the buckets match the punches of punchAll.
        return new Intent(RuntimeEnvironment.getApplication(), AttendanceEmployeeActivity.class).putExtra("title", "迟到")
                .putExtra("text1", "统计部").putExtra("deptId", "").putExtra("year", today.getYear()).putExtra("month", today.getMonthValue())
                .putExtra("day", today.getDayOfMonth()).putExtra("type", type).putExtra("gotoActivity", gotoActivity);
    }

    @Test
    public void employeeRecordListsTheDaysOfTheStatus() {
        // Only this punch is seeded, so the record holds a single late day, today.
        punch(JIA, today, "09:30", "18:00");
        login(BOSS_PHONE, PASSWORD);
        Activity record = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), AttendanceEmployeeRecordActivity.class)
                .putExtra("type", "late").putExtra("deptId", String.valueOf(GROUP1)).putExtra("userId", JIA).putExtra("username", "统计甲")
                .putExtra("year", today.getYear()).putExtra("month", today.getMonthValue()).putExtra("title", "统计甲的迟到记录")).get();
        // The row text is the day followed by 上班迟到. Tapping it opens that day for the user, with
        // the day passed as an int extra.
        clickText(record.getWindow().getDecorView(), dayText(today) + " 上班迟到");
        Intent day = started(PersonDayAttendanceActivity.class);
        assertEquals(String.valueOf(JIA), day.getStringExtra("userId"));
        assertEquals(today.getDayOfMonth(), day.getIntExtra("day", 0));

        // The check button opens the whole month for the same user.
        click(record, R.id.activity_attendance_employee_check);
        assertEquals(String.valueOf(JIA), started(PersonMonthAttendanceActivity.class).getStringExtra("userId"));
    }

    @Test
    public void teamTracesAndOutingsListTheirEmployees() {
        // 统计甲 gets a trace and 统计乙 an outing, so each list names exactly one of them.
        track(JIA, today);
        outing(YI, today);
        HomeActivity home = attendanceTab();
        // The traces list shows a one-person summary for all of 统计部, and its row opens the
        // person's page with activity 0.
        TeamTraceAndLeaveActivity traces = open(home, R.id.fragment_attendance_team_trace, TeamTraceAndLeaveActivity.class);
        waitForText(traces, "1人轨迹 1次");
        assertEquals("统计部", text(traces, R.id.activity_team_trace_and_leave_name));
        assertNull(withText(traces.getWindow().getDecorView(), "统计乙"));
        clickText(traces.getWindow().getDecorView(), "统计甲");
        Intent person = started(PersonTraceAndLeaveActivity.class);
        assertEquals(0, person.getIntExtra("activity", -1));
        assertEquals(String.valueOf(JIA), person.getStringExtra("userId"));

        // The outings list opens from its own tab entry into the same activity class, and its row
        // leads to 统计乙.
        TeamTraceAndLeaveActivity outings = open(home, R.id.fragment_attendance_team_leave, TeamTraceAndLeaveActivity.class);
        waitForText(outings, "外出 1次 · 实际 45分钟");
        clickText(outings.getWindow().getDecorView(), "统计乙");
        assertEquals(String.valueOf(YI), started(PersonTraceAndLeaveActivity.class).getStringExtra("userId"));
    }

    @Test
    @Config(qualifiers = "h1600dp") // the rows under the tall head show
    public void departmentsCompareTheirMonths() {
        // 统计甲 (统计一组) works 9 hours and 统计乙 (统计二组) 4 hours today. Each group's average is that
        // total divided by today's day of the month, so on the 10th the page shows 0.9小时 and
        // 0.4小时.
        punch(JIA, today, "09:00", "18:00");
        punch(YI, today, "09:00", "13:00");
        DepartmentCompareActivity compare = open(attendanceTab(), R.id.fragment_attendance_team_department_compare, DepartmentCompareActivity.class);
        click(compare, R.id.activity_department_compare_add);
        Intent picker = started(SelectDepartmentActivity.class);
        assertEquals("team", picker.getStringExtra("URL_TYPE"));
        assertEquals(5, picker.getIntExtra("SELECT_MAX", 0));
        pickGroups(compare, picker, "统计一组", "统计二组");

        // this month's average work time a due day: 9 and 4 hours on one day of them
        waitForText(compare, hours(9.0 / today.getDayOfMonth()));
        assertNotNull(withText(compare.getWindow().getDecorView(), hours(4.0 / today.getDayOfMonth())));
        LineChart chart = compare.findViewById(R.id.activity_department_compare_line_chart);
        // Two groups give two chart data sets, and after the delete the second data set is gone.
        assertNotNull(chart.getData().getDataSetByIndex(1));

        // Climbs from the name's text view up to the ancestor that holds the row's delete button,
        // because the name view alone gives no handle on the row.
        View row = withText(compare.getWindow().getDecorView(), "统计一组");
        while (row.findViewById(R.id.item_department_compare_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.item_department_compare_delete).performClick();
        waitFor("统计一组 to go", () -> withText(compare.getWindow().getDecorView(), "统计一组") == null);
        assertNotNull(withText(compare.getWindow().getDecorView(), "统计二组"));
        assertNull(chart.getData().getDataSetByIndex(1));
    }

    @Test
    public void workTimeRankingOrdersTheTeamForTheMonthPicked() {
        punchAll();
        LocalDate other = today.minusMonths(1);
        while (other.lengthOfMonth() < 31) other = other.minusMonths(1); // the picker keeps today's day of the month
        // This 08:00-20:00 punch is 统计甲's only one in that month, giving 12 hours. The month
        // average divides by three people times all 31 days: 12/93 = 0.129, shown as 0.1小时.
        punch(JIA, other.withDayOfMonth(1), "08:00", "20:00");
        TeamWorkTimeActivity rank = open(attendanceTab(), R.id.fragment_attendance_team_month_work_rank, TeamWorkTimeActivity.class);
        // Today's team average adds 9, 8.5 and 10 1/6 hours and divides by three people times
        // today's day of the month; on the 10th that is 27.67/30 = 0.92, shown as 0.9小时. The
        // ranking puts 统计乙 (10h10) ahead of 统计经理 (9h) and 统计甲 (8.5h).
        waitForText(rank, "团队日均工时：" + hours((9 + 8.5 + 10 + 1 / 6.0) / (3 * today.getDayOfMonth())));
        waitFor("the ranking", () -> names(rank).size() == 3);
        assertEquals("[统计乙, 统计经理, 统计甲]", names(rank).toString());

        click(rank, R.id.activity_team_work_time_date_selector);
        View wheels = popup(R.id.date_picker_month_wheel).getRootView();
        // The year wheel is turned only when the chosen month falls in an earlier year, as it does
        // from January.
        if (other.getYear() != today.getYear()) turn(wheels, R.id.date_picker_year_wheel, other.getYear());
        turn(wheels, R.id.date_picker_month_wheel, other.getMonthValue());
        wheels.findViewById(R.id.date_picker_confirm).performClick();
        waitForText(rank, "团队日均工时：" + hours(12.0 / (3 * other.lengthOfMonth())));
        // In that month only 统计甲 worked, so that employee tops the list.
        waitFor("统计甲 first", () -> names(rank).get(0).equals("统计甲"));
    }

    /**
     * Formats with Locale.ROOT so the decimal separator is a dot whatever the default locale,
     * rounded to one place. For example, 0.922 gives 0.9小时.
     */
    private static String hours(double h) {
        return String.format(Locale.ROOT, "%.1f小时", h);
    }

    /** the names of the ranking's rows, top down */
    private static List<String> names(Activity rank) {
        List<String> names = new ArrayList<>();
        collect(rank.findViewById(R.id.activity_team_work_time_content), names);
        return names;
    }

    /**
     * Walks the view tree depth first in child order and keeps only name views that are shown.
     * Hidden rows are skipped, and the order follows the layout.
     */
    private static void collect(View v, List<String> names) {
        if (v.getId() == R.id.item_team_work_time_name && v.isShown()) names.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), names);
    }
}
