/*
 * Tests the workbench screen of a logged-in HomeActivity against the test server, whose store the
 * tests read and change directly. Each test pins the server's clock with clock(), logs in, waits
 * for views to reach an expected text, then clicks and feeds GPS fixes, and checks both the screen
 * and the stored slots. Three pieces of server state carry over between tests: the pinned time,
 * the employee's slots for DAY and any leave held in away. The @Before and @After methods reset
 * all three, so the tests do not depend on their order. Every read or change of the store's lists
 * holds the store's monitor.
 */
package com.dalrozo.attendance.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DoSignModel;
import com.dalrozo.attendance.ui.attendance.AttendanceEmployeeActivity;
import com.dalrozo.attendance.ui.attendance.SignTimeExplanationActivity;
import com.dalrozo.attendance.ui.common.ImageActivity;
import com.dalrozo.attendance.ui.login.HomeActivity;
import com.dalrozo.attendance.ui.message.MessageListActivity;
import com.dalrozo.attendance.ui.tool.MyCommitListActivity;
import com.dalrozo.attendance.ui.view.attendance.DoSignResultView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

import replacement.Store;

/**
 * The Workbench tab: today's card, punching in and out by GPS (the real AMap client fed GPS fixes) and
 * WiFi, the punch areas on the map, the shift rule, the machine photo, the team chart, news and notices, shortcuts.
 * The server's clock is pinned to a Monday, whose slots of the employee each test starts afresh.
 */
public class WorkbenchTest extends AppTest {

    /**
     * Every slot check uses DAY. MACHINE_DAY is the earlier Monday that holds the seeded machine
     * punch and its photo.
     */
    private static final LocalDate DAY = LocalDate.of(2024, 5, 13), MACHINE_DAY = LocalDate.of(2024, 5, 6);
    /** WGS-84 fixes: at the office (GCJ-02 39.910219,116.403721, inside 示例科技大厦 and its WiFi) and far away */
    private static final double[] OFFICE = {39.908823, 116.397470}, AWAY = {39.95, 116.30};
    /**
     * This must be the user that EMPLOYEE logs in as. The punches made through the screen are read
     * back by slot() under this id, and approvedLeave() files leave under it.
     */
    private static final int EMPLOYEE_ID = 2;
    /**
     * Only punchDialog sets this, so the punch tests can keep waiting on the same screen's rows.
     * The other tests hold their own local HomeActivity.
     */
    private HomeActivity home;

    @Before
    public void freshDay() {
        // Both location permissions are granted before each test, so the app's location requests
        // are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        synchronized (server.store) {
            // This drops the employee's slots for DAY, so a punch stored by an earlier test cannot
            // show on today's card.
            server.store.slots.removeIf(s -> s.userId == EMPLOYEE_ID && s.date.equals(DAY.toString()));
        }
    }

    @After
    public void realClock() {
        // This clears the time pinned by clock(), so the server reads the real clock again.
        server.store.fixedNow = 0;
    }

    /** the leave a test added */
    private Store.Apply away;

    @After
    public void noLeave() {
        synchronized (server.store) {
            // JUnit makes a new instance for each test, so away is null unless this test called
            // approvedLeave, and then nothing is removed.
            server.store.applies.remove(away);
        }
    }

    private static void clock(LocalDate day, String time) {
        // The time is an "HH:mm" text combined with the day by at(). It must be set before login
        // or a refresh, because the card is built for the server's current time.
        server.store.fixedNow = at(day, time);
    }

    private static Store.Slot slot(String edge) {
        synchronized (server.store) {
            // This always looks at DAY, whatever clock() was last set to. The edge is "start" or
            // "end".
            for (Store.Slot s : server.days.slots(server.store.user(EMPLOYEE_ID), DAY)) if (s.edge.equals(edge)) return s;
        }
        // Failing with the edge as the message shows which slot was missing.
        throw new AssertionError(edge);
    }

    /** the start or end row of today's card, once it shows this status text */
    private static View row(HomeActivity home, int rowId, String status) {
        waitFor("the row " + status, () -> {
            View row = home.findViewById(rowId);
            // A row with this id can already exist while it shows another status, for example
            // before or after a punch, so the text is checked as well.
            return row != null && status.equals(text(row, R.id.item_person_attendance_sign_status_text));
        });
        return home.findViewById(rowId);
    }

    /** the employee, at this time of the day, taps the punch button of the start (or end) row: the punch dialog */
    private View punchDialog(String time, boolean start) {
        clock(DAY, time);
        home = login(EMPLOYEE, PASSWORD);
        // At the tested times the start row waits for the not-yet-punched status, and so does the
        // end row.
        View row = start ? row(home, R.id.item_person_attendance_shifts_work_on, "上班 未打卡")
                : row(home, R.id.item_person_attendance_shifts_work_off, "下班 未打卡");
        // The test clicks the punch button inside the row; the row itself is not clicked.
        row.findViewById(R.id.item_person_attendance_do_sign).performClick();
        return signDialog(home);
    }

    /** the punch dialog once its buttons are set */

    private static View signDialog(HomeActivity home) {
        // A one-element array lets the lambda hand the view out, because a lambda can only capture
        // effectively final locals.
        View[] dialog = new View[1];
        waitFor("the punch dialog", () -> {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag("DoSignDialog");
            dialog[0] = f == null ? null : f.getView();
            // The dialog's view exists before its buttons are ready, so the wait lasts until the
            // GPS button is enabled.
            return dialog[0] != null && dialog[0].findViewById(R.id.do_sign_operator_gps).isEnabled();
        });
        return dialog[0];
    }

    /** presses GPS in the punch dialog while the phone is at this point, until the result page shows this text */
    private static void punchByGps(View dialog, double[] point, String result) {
        dialog.findViewById(R.id.do_sign_operator_gps).performClick();
        // The fixes at the given point continue until the result text matches, so a refusal and a
        // success are both awaited the same way.
        gpsFixesUntil(point[0], point[1], "the punch result " + result, () -> result.equals(text(dialog, R.id.do_sign_result_text)));
    }

    /** half a minute passes without a fix, as when the phone is carried elsewhere (the AMap client keeps a recent fix) */
    private static void walk() {
        // This advances the main looper by thirty seconds of idle time. Without it, the next fixes
        // could be answered from the fix the client kept from the previous point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /** scrolls the workbench down to its news rows, below the header */
    private static void scrollDown(View root) {
        // Selecting the index equal to the header count brings up the first row below the headers.
        // With one header, for example, selection 1 is the first news row.
        if (root instanceof ListView) ((ListView) root).setSelection(((ListView) root).getHeaderViewsCount());
        if (root instanceof ViewGroup) {
            // The walk recurses through every child, so any ListView nested in the screen is
            // scrolled.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollDown(((ViewGroup) root).getChildAt(i));
        }
    }

    /** scrolls the workbench down to its news and opens the item with this title */
    private static CompanyNewsDetailActivity news(HomeActivity home, String title) {
        View screen = home.getWindow().getDecorView();
        waitFor("the news rows", () -> {
            // The scroll is repeated inside the wait because the news rows can arrive after the
            // first scroll.
            scrollDown(screen);
            return withText(screen, title) != null;
        });
        clickText(screen, title);
        return follow(CompanyNewsDetailActivity.class);
    }

    @Test
    public void todaysCardShowsCompanyShiftAndPunchStatus() {
        clock(DAY, "08:30");
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        // At 08:30 the start row is still open, inside the 07:00-09:00 window checked below.
        View start = row(home, R.id.item_person_attendance_shifts_work_on, "上班 未打卡");
        waitFor("the company", () -> text(home, R.id.fragment_workbench_my_info_company).equals("示例科技有限公司"));
        assertEquals("李员工  研发部", text(home, R.id.fragment_workbench_my_info));
        assertEquals("正常班", text(home, R.id.item_person_attendance_title));
        assertEquals("全天 09:00-18:00", text(home, R.id.item_person_attendance_shifts_name));
        assertEquals(View.VISIBLE, start.findViewById(R.id.item_person_attendance_do_sign).getVisibility());
        assertTrue(text(start, R.id.item_person_attendance_sign_time_describe_text).contains("07:00-09:00"));
        View end = row(home, R.id.item_person_attendance_shifts_work_off, "下班 未打卡");
        // The end row is also unpunched, but its punch button is hidden at this time, while the
        // start row's button is shown.
        assertEquals(View.GONE, end.findViewById(R.id.item_person_attendance_do_sign).getVisibility());
    }

    @Test
    public void gpsPunchAtTheOfficeIsStoredAndShown() {
        View dialog = punchDialog("08:50", true);
        // The location line gives the count of punch areas, 2, the same two areas the map test
        // lists.
        assertEquals(string(R.string.canshugebangongshiweizhi, 2), text(dialog, R.id.do_sign_operator_gps_location));
        punchByGps(dialog, OFFICE, "打卡成功");
        assertEquals("08:50", text(dialog, R.id.do_sign_result_time));
        assertEquals("上班正常", text(dialog, R.id.do_sign_result_result));
        // A GPS punch is stored with punchType 2. The WiFi test expects 3.
        assertEquals(2, slot("start").punchType);
        // the dialog tells the workbench, which shows the punch
        View start = row(home, R.id.item_person_attendance_shifts_work_on, "上班打卡 08:50");
        assertEquals("正常", text(start, R.id.item_person_attendance_sign_status_tag));
        assertEquals("示例科技大厦", text(start, R.id.item_person_attendance_sign_location_text));
    }

    @Test
    public void gpsPunchOutsideIsRefusedAndALatePunchIsLate() {
        // 09:10 is past the 09:00 start, so the accepted punch that follows counts as late.
        View dialog = punchDialog("09:10", true);
        punchByGps(dialog, AWAY, "您不在考勤范围内，无法打卡");
        // A refused punch stores nothing, and punchTime stays 0.
        assertEquals(0, slot("start").punchTime);
        // Going back returns the same dialog to its buttons, so it is pressed again below and no
        // new dialog is opened.
        dialog.findViewById(R.id.do_sign_result_back).performClick();
        walk();
        punchByGps(dialog, OFFICE, "打卡成功");
        assertEquals("上班迟到", text(dialog, R.id.do_sign_result_result));
    }

    @Test
    public void earlyLeavingPunchIsRedoneLater() {
        // 17:30 is before the 18:00 end, so the punch counts as leaving early.
        View dialog = punchDialog("17:30", false);
        punchByGps(dialog, OFFICE, "打卡成功");
        assertEquals("下班早退", text(dialog, R.id.do_sign_result_result));
        dialog.findViewById(R.id.do_sign_dialog_quit).performClick();
        waitFor("the dialog to close", () -> home.getSupportFragmentManager().findFragmentByTag("DoSignDialog") == null);

        // The clock moves on while the workbench stays open; the wait below sees the earlier 17:30
        // punch still shown.
        clock(DAY, "18:10");
        View end = row(home, R.id.item_person_attendance_shifts_work_off, "下班打卡 17:30");
        end.findViewById(R.id.item_person_attendance_sign_update_sign).performClick();
        // The update button first asks for confirmation in a popup, and only its right button
        // opens a new punch dialog.
        popup(R.id.dialog_pop_right_button).performClick();
        View again = signDialog(home);
        punchByGps(again, OFFICE, "打卡成功");
        assertEquals("下班正常", text(again, R.id.do_sign_result_result));
        // The second punch replaces the stored end time with 18:10.
        assertEquals(at(DAY, "18:10"), slot("end").punchTime);
    }

    @Test
    public void wifiPunchNeedsAConnectionAndTheOfficeWifi() {
        View dialog = punchDialog("08:40", true);
        dialog.findViewById(R.id.do_sign_operator_wifi).performClick();
        // Without a connection the WiFi button is refused on the phone, before anything is sent to
        // the server.
        waitFor("the refusal", () -> string(R.string.weilianjiewuxianwangluowufadaka).equals(text(dialog, R.id.do_sign_result_text)));

        // with a connection the app punches where AMap's network positioning (out of reach here) puts the phone
        assertEquals("您不在考勤WiFi范围内，无法打卡", wifiPunch(39.9219, 116.4436).message);
        // This point is about 25 m from that office point, inside the office WiFi area.
        DoSignModel.DoSignResponse ok = wifiPunch(39.9104, 116.4039);
        assertEquals("上班正常", ok.data.statusTxt);
        // A WiFi punch is stored with punchType 3.
        assertEquals(3, slot("start").punchType);
    }

    @Test
    public void punchAreasShowOnTheMapWithWhetherIAmInside() {
        View dialog = punchDialog("08:30", true);
        // Tapping the area count opens the map of the punch areas.
        dialog.findViewById(R.id.do_sign_operator_gps_location).performClick();
        DoSignLocationInfoActivity map = follow(DoSignLocationInfoActivity.class);
        RecyclerView list = map.findViewById(R.id.do_sign_location_recycler_view);
        waitFor("the areas", () -> list.getAdapter().getItemCount() == 2);
        gpsFixesUntil(OFFICE[0], OFFICE[1], "inside", () -> text(map, R.id.do_sign_location_status).equals(string(R.string.ninyijinrukaoqinfanwei)));
        // The walk keeps the inside fix from answering the move to AWAY.
        walk();
        gpsFixesUntil(AWAY[0], AWAY[1], "outside", () -> text(map, R.id.do_sign_location_status).equals(string(R.string.ninweijinrukaoqinfanwei)));
    }

    @Test
    public void shiftRuleAndMachinePhotoOpenFromTheirRows() {
        clock(DAY, "08:30");
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        row(home, R.id.item_person_attendance_shifts_work_on, "上班 未打卡")
                .findViewById(R.id.item_person_attendance_sign_time_describe_text).performClick();
        SignTimeExplanationActivity rule = follow(SignTimeExplanationActivity.class);
        WebView web = rule.findViewById(R.id.sign_time_web_view);
        waitFor("the rule", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page content is read from the last loadDataWithBaseURL the shadow recorded, since
        // the WebView renders nothing here.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("上班打卡时间 07:00-09:00，晚于 09:00 为迟到"));

        // the seeded machine punch of an earlier Monday, with its photo
        clock(MACHINE_DAY, "10:00");
        // After the clock is moved, the broadcast makes the open workbench reload its card for
        // MACHINE_DAY without logging in again.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(HomeActivity.ACTION_REFRESH_WORKBENCH));
        View start = row(home, R.id.item_person_attendance_shifts_work_on, "上班打卡 08:52");
        start.findViewById(R.id.item_person_attendance_sign_photo_text).performClick();
        ImageActivity photo = follow(ImageActivity.class);
        // The first entry of the LOAD_DATA extra is the stored photo's URL.
        assertEquals(server.store.fileUrl("sign-photo.png"), photo.getIntent().getStringArrayExtra("LOAD_DATA")[0]);
        waitFor("the photo (faded in over the placeholder)", () -> {
            PhotoView page = (PhotoView) ((ViewGroup) photo.findViewById(R.id.image_view_pager)).getChildAt(0);
            // When the photo arrives it is shown as a two-layer TransitionDrawable over the
            // placeholder, and layer 1 holds the loaded bitmap, so this waits for that second
            // layer.
            return page != null && page.getDrawable() instanceof TransitionDrawable
                    && ((TransitionDrawable) page.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable;
        });
    }

    @Test
    public void teamChartCountsTodayAndABucketListsItsPeople() {
        clock(DAY, "10:00");
        HomeActivity home = login(MANAGER, PASSWORD);
        TextView leave = home.findViewById(R.id.fragment_workbench_team_attendance_leave);
        waitFor("the team chart", () -> leave.getText().toString().startsWith("请假 "));
        // Every non-digit is stripped, so "请假 3人" gives 3. The count is relative because other
        // seeded leave may already be counted.
        int before = Integer.parseInt(leave.getText().toString().replaceAll("\\D", ""));
        // The leave runs from the start of DAY to one unit before the start of the next day,
        // covering the whole day and nothing of the next.
        approvedLeave(Store.startOf(DAY), Store.startOf(DAY.plusDays(1)) - 1);
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(HomeActivity.ACTION_REFRESH_WORKBENCH));
        waitFor("one more on leave", () -> leave.getText().toString().equals("请假 " + (before + 1) + "人"));
        home.findViewById(R.id.fragment_workbench_team_attendance_leave_layout).performClick();
        Intent list = started(AttendanceEmployeeActivity.class);
        assertEquals("signAskLv", list.getStringExtra("type"));
        assertEquals("请假", list.getStringExtra("title"));
        // These three extras are what the leave bucket passes to the list of people.
        assertEquals(1, list.getIntExtra("gotoActivity", 0));
    }

    @Test
    public void anApprovedMorningLeaveShowsItsRowOnTodaysCard() {
        clock(DAY, "08:30");
        // A leave from 09:00 to 12:00 lies in the morning, so only the morning leave row should
        // show.
        approvedLeave(at(DAY, "09:00"), at(DAY, "12:00"));
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        waitFor("the morning leave row", () -> {
            View row = home.findViewById(R.id.item_person_attendance_shifts_morning_leave_layout);
            return row != null && row.isShown() && text(row, R.id.item_person_attendance_shifts_morning_leave_text).equals("事假 09:00-12:00");
        });
        assertEquals("请假", text(home, R.id.item_person_attendance_shifts_morning_leave_describe));
        // The afternoon row may exist but must not be shown.
        assertTrue(!home.findViewById(R.id.item_person_attendance_shifts_afternoon_leave_layout).isShown());
    }

    @Test
    public void mixedNewsShowsItsTextAndPictureRows() {
        CompanyNewsDetailActivity news = news(login(EMPLOYEE, PASSWORD), "团建活动回顾");
        RecyclerView rows = news.findViewById(R.id.company_news_detail_recycler_view);
        // Exactly five rows are expected: title, date, text, picture and text. The date row at
        // index 1 is not checked.
        waitFor("the title, date, text, picture and text rows", () -> rows.getChildCount() == 5);
        assertEquals("团建活动回顾", text(rows.getChildAt(0), R.id.item_news_text));
        assertEquals("周六全体同事前往郊外团建。", text(rows.getChildAt(2), R.id.item_news_text));
        assertTrue(rows.getChildAt(3).findViewById(R.id.item_news_image).isShown());
        assertEquals("感谢行政部的精心组织。", text(rows.getChildAt(4), R.id.item_news_text));
    }

    @Test
    public void newsListMoreAndDetailAndANotice() {
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        View screen = home.getWindow().getDecorView();
        CompanyNewsDetailActivity news = news(home, "公司年会圆满举办");
        waitFor("the news", () -> text(news, R.id.company_news_detail_title).equals("公司年会圆满举办"));
        assertEquals("公司年会于上周五圆满举办，感谢大家的参与。", text(news, R.id.company_news_detail_content));
        // The picture view only has to be visible; its image content is not checked.
        assertEquals(View.VISIBLE, news.findViewById(R.id.company_news_detail_image).getVisibility());

        // The screen is still the workbench's decor view, captured before the detail opened, so
        // "查看更多" is looked up there.
        clickText(screen, "查看更多");
        CompanyNewsActivity all = follow(CompanyNewsActivity.class);
        clickText(all.getWindow().getDecorView(), "关于规范考勤打卡的说明");
        CompanyNewsDetailActivity oldest = follow(CompanyNewsDetailActivity.class);
        waitFor("the oldest news", () -> text(oldest, R.id.company_news_detail_content).startsWith("即日起"));

        // a notice, as its message opens it
        Intent intent = new Intent(home, CompanyNewsDetailActivity.class).putExtra("type", 1).putExtra("id", "1");
        CompanyNewsDetailActivity notice = (CompanyNewsDetailActivity) start(intent).get();
        waitFor("the notice", () -> text(notice, R.id.company_news_detail_title).equals("五一放假通知"));
        // The notice variant shows its own header title.
        assertEquals(string(R.string.gonggaoxiangqing), text(notice, R.id.view_head_title));
    }

    @Test
    public void shortcutsOpenTheirMessagesAndMyApplications() {
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        int[] buttons = {R.id.fragment_workbench_my_department_notify, R.id.fragment_workbench_my_apply, R.id.fragment_workbench_my_location};
        // These rows pair with buttons by index: the expected title and type extra of each
        // MessageListActivity that is started.
        String[][] expected = {{"部门通知", "1"}, {"我的申请", "4"}, {"位置消息", "8"}};
        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            // Each shortcut is disabled until the workbench is ready, so the click waits for it to
            // be enabled.
            waitFor("the shortcut", button::isEnabled);
            button.performClick();
            Intent list = started(MessageListActivity.class);
            assertEquals(expected[i][0], list.getStringExtra("title"));
            assertEquals(expected[i][1], list.getStringExtra("type"));
        }
        click(home, R.id.fragment_workbench_leave_apply);
        // The leave-apply shortcut opens MyCommitListActivity with request type "2".
        assertEquals("2", started(MyCommitListActivity.class).getStringExtra("mRequestType"));
    }

    /** an approved leave of the employee, on the server until the test ends */
    private void approvedLeave(long begin, long end) {
        // Only the last leave added is kept in away, and noLeave removes just that one.
        away = new Store.Apply();
        away.userId = EMPLOYEE_ID;
        away.type = 4;
        away.status = 2;
        away.auditResult = 1;
        away.holidayType = "事假";
        away.beginTime = begin;
        away.endTime = end;
        synchronized (server.store) {
            server.store.applies.add(away);
        }
    }

    /** what the punch dialog sends after a WiFi network fix at this (GCJ-02) point */
    private static DoSignModel.DoSignResponse wifiPunch(double lat, double lng) {
        // A fix built in code stands for a network fix at the given GCJ-02 point, and is handed
        // straight to the punch logic.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The callback stores its result in the array, so the wait below can read it outside the
        // listener.
        DoSignModel.DoSignResponse[] reply = new DoSignModel.DoSignResponse[1];
        AttendanceLogic.getInstance().doSign(new TaskListener<DoSignModel.DoSignResponse>() {
            @Override
            protected void onResponse(DoSignModel.DoSignResponse result) {
                reply[0] = result;
            }
        }, DoSignResultView.SIGN_RESULT_TYPE_WIFI, fix, String.valueOf(slot("start").id));
        waitFor("the WiFi punch", () -> reply[0] != null);
        return reply[0];
    }
}
