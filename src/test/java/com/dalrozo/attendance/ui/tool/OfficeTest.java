/*
 * Robolectric tests that drive the app's office-application screens and check what the server
 * object behind them has stored. Each test picks a session user with as(...) or login(...), then
 * drives the forms, lists and detail screens. Any activity started for a result is run by hand,
 * and its answer is passed back with receiveResult. The helpers at the end can also submit,
 * withdraw or decide applications through ToolsLogic directly, so a test can set up its case
 * without the UI. Every read of server.store or server.days takes the store's lock, and the tests
 * poll with waitFor because the app's answers arrive asynchronously.
 */
package com.dalrozo.attendance.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.ApplyItemModel;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.common.ImageActivity;
import com.dalrozo.attendance.ui.common.SelectEmployeeActivity;
import com.dalrozo.attendance.ui.common.SelectLocationActivity;
import com.dalrozo.attendance.ui.common.ShowLocationActivity;
import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import replacement.Days;
import replacement.Store;

/**
 * The Office page of the Tools tab: the four application forms (with the employee, date, time and leave-type
 * pickers), the lists and the detail, approving, withdrawing and commenting, the check-in places of an outing and a
 * trip (place picker, place viewer); then the approval rules.
 */
public class OfficeTest extends AppTest {

    /** the seeded users: 张经理 (MANAGER), 李员工 (EMPLOYEE) and 王总监, who approves in another department */
    static final int ZHANG = 1, LI = 2, WANG = 3;
    /**
     * Login name used by as(...) for the user whose id is WANG; acting as it passes the approval
     * step assigned to WANG in anApplicationPassesItsTwoApproversInOrder.
     */
    static final String DIRECTOR = "13800000003";

    /**
     * Each press of submit with a field still empty must toast the message for the first missing
     * field, in the order type, start, end, approver, description, and only then does the form
     * send. The copy list is never required, since the description check comes before any copied
     * person is picked.
     */
    @Test
    public void leaveFormChecksItsFieldsInOrderAndSubmits() {
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        click(home, R.id.home_bottom_tools_button);
        // The tools tab fills its content asynchronously, so the Office entry is polled for
        // instead of looked up at once.
        waitFor("the Office page", () -> home.findViewById(R.id.fragment_tools_tab_text1) != null);
        ApplyHolidayActivity form = open(home, R.id.fragment_tools_tab_text1, ApplyHolidayActivity.class);

        submitExpecting(form, R.string.tips_apply_type_empty);
        click(form, R.id.activity_apply_leave_type_image);
        View types = popup();
        // Position 1 of the type wheel is the leave kind that the stored application later reports
        // as R.string.shijia.
        turn(types, R.id.select_type_wheel, 1);
        types.findViewById(R.id.select_type_confirm).performClick();
        submitExpecting(form, R.string.tips_apply_start_time_empty);
        // pickTime returns today's date at 9:00:00.000 in milliseconds, which must equal the
        // stored beginTime exactly.
        long start = pickTime(form, R.id.activity_apply_leave_start_time_image, 9);
        submitExpecting(form, R.string.tips_apply_end_time_empty);
        long end = pickTime(form, R.id.activity_apply_leave_end_time_image, 17);
        submitExpecting(form, R.string.tips_apply_person_empty);

        // approvers one at a time through the department tree; the same one twice is refused
        pickInTree(form, R.id.activity_apply_leave_apply_user_list, "研发部", "张经理");
        // Picking the same approver a second time must be refused with a toast and leave a single
        // entry, as the auditors assertion below confirms.
        pickInTree(form, R.id.activity_apply_leave_apply_user_list, "研发部", "张经理");
        toast(R.string.gaishenherenyijingzailiebiaozhong);
        submitExpecting(form, R.string.qingshurushuoming);
        pickBySearch(form, R.id.activity_apply_leave_apply_send_list, "王总监");
        ((TextView) form.findViewById(R.id.activity_apply_leave_desc_layout).findViewById(R.id.item_text_content_edit)).setText("家中有事");
        click(form, R.id.activity_apply_leave_submit_btn);
        // The form only finishes once the server has accepted the application, so isFinishing
        // serves as the success signal.
        waitFor("the form to close", form::isFinishing);

        Store.Apply a = newest(LI);
        assertEquals(4, a.type);
        assertEquals(string(R.string.shijia), a.holidayType);
        assertEquals("家中有事", a.reason);
        assertEquals(start, a.beginTime);
        assertEquals(end, a.endTime);
        // The approver receives a message with owner role 2 and the copied user one with role 3.
        // These are the same role numbers that detail(...) uses as perspectives.
        assertEquals(list(ZHANG), a.auditors);
        assertEquals(list(WANG), a.cc);
        assertEquals(2, told(ZHANG, a));
        assertEquals(3, told(WANG, a));
    }

    @Test
    public void twoCopiedBySearchFromOneDepartmentAreBothKept() {
        // The director starts the form directly, without going through the home screen.
        as(DIRECTOR);
        ApplyHolidayActivity form = AppTest.<ApplyHolidayActivity>start(new Intent(app(), ApplyHolidayActivity.class)).get();
        SelectEmployeeActivity picker = openPicker(form, R.id.activity_apply_leave_apply_send_list);
        // Both searches run inside one picker session, so the second search must not drop the
        // first tick. The ids are compared in the order they were picked.
        searchAndTick(picker, "张经理");
        searchAndTick(picker, "李员工");
        confirm(form, picker);
        assertEquals(list(ZHANG, LI).toString(), String.valueOf(form.getSendUserIdList()));
    }

    @Test
    public void tripFormChecksItsFieldsInOrderAndSubmits() {
        // The trip form runs the same checks as the outing form and is stored with type 3.
        applyThrough(ApplyTripActivity.class, 3);
    }

    @Test
    public void outingFormChecksItsFieldsInOrderAndSubmits() {
        // The outing form is stored with type 2.
        applyThrough(ApplyOutingActivity.class, 2);
    }

    @Test
    public void makeUpPunchForAMissedPunchWithPhotosFromAlbumAndCamera() throws Exception {
        as(EMPLOYEE);
        PatchCardListActivity month = AppTest.<PatchCardListActivity>start(new Intent(app(), PatchCardListActivity.class)).get();
        View screen = month.getWindow().getDecorView();
        TextView blank = month.findViewById(R.id.activity_blank_view).findViewById(R.id.layout_blank_describe);
        // The blank view shows the loading string until the month's list arrives. Changing the
        // month before then could race with that first load.
        waitFor("this month's list", () -> !string(R.string.zhengzaijiazai).contentEquals(blank.getText()));
        LocalDate last = LocalDate.now().minusMonths(1);
        click(month, R.id.activity_add_card_list_calendar_layout);
        View pop = popup();
        // Last month is chosen on the year and month wheels, because the test needs a past day
        // that has a missed punch.
        turn(pop, R.id.date_picker_year_wheel, last.getYear());
        turn(pop, R.id.date_picker_month_wheel, last.getMonthValue());
        pop.findViewById(R.id.date_picker_confirm).performClick();
        // the newest day of last month with a missed punch offers to make it up
        shown(screen, R.id.module_title_main_title_textview, String.format("%02d月", last.getMonthValue()));
        // An empty prefix makes find accept any shown view with this id, so this taps the first
        // "start apply" entry in the list.
        shown(screen, R.id.content_patch_card_start_apply_text, "").performClick();
        Intent request = started(ApplyCardActivity.class);
        // The make-up form receives its request model as the "data" extra. Its attendSignId must
        // point at a slot that the server's day logic reports as MISSING.
        ApplyModel.RequestModel data = (ApplyModel.RequestModel) request.getSerializableExtra("data");
        Store.Slot slot;
        synchronized (server.store) {
            slot = server.days.slotById(Long.parseLong(data.attendSignId));
            assertEquals(Days.MISSING, server.days.status(slot));
        }
        // The request's begin time has to fall in the month that was picked.
        assertEquals(last.getMonthValue(), Store.day(data.beginTime).getMonthValue());
        ApplyCardActivity form = AppTest.<ApplyCardActivity>start(request).get();
        assertEquals(data.shiftName, text(form, R.id.activity_apply_supplement_time_text));

        // a photo from the album grid
        File picture = picture("album.jpg");
        // Album serves this file as the single row of any query, once it is registered under the
        // MediaStore authority on the next line.
        Album.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        addImage(form).findViewById(R.id.select_photo_album).performClick();
        Intent albumRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        SupplementSelectPhotoActivity album = AppTest.<SupplementSelectPhotoActivity>start(albumRequest).get();
        GridView grid = album.findViewById(R.id.activity_select_photo_grid_view);
        // The grid fills asynchronously from the provider's one row.
        waitFor("the album", () -> grid.getCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Under Robolectric the result of a started activity is not delivered on its own, so the
        // album's result code and intent are handed back to the form here.
        shadowOf(form).receiveResult(albumRequest, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // a photo from the camera
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        addImage(form).findViewById(R.id.select_photo_take_photo).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes the test JPEG to the file named by the capture
        // intent's EXTRA_OUTPUT, under "dalrozo/images/" on external storage, before reporting
        // success.
        Files.copy(picture.toPath(), new File(Environment.getExternalStorageDirectory(), "dalrozo/images/" + output.getLastPathSegment()).toPath());
        // RESULT_OK with no data is enough here, because the photo is already at the output path.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

        // With both photos attached, the next check is the approver and then the make-up
        // description (qingtianxiebukashuoming).
        submitExpecting(form, R.string.tips_apply_person_empty);
        pickInTree(form, R.id.activity_apply_leave_apply_user_list, "研发部", "张经理");
        submitExpecting(form, R.string.qingtianxiebukashuoming);
        type(form, R.id.activity_apply_supplement_desc_edit, "忘记打卡");
        click(form, R.id.activity_apply_leave_submit_btn);
        waitFor("the form to close", form::isFinishing);

        Store.Apply a = newest(LI);
        assertEquals(1, a.type);
        assertEquals(slot.id, a.attendSignId);
        // One key is stored per photo, one from the album and one from the camera.
        assertEquals(2, a.picKeys.size());
        // the applicant's detail shows the photos, and a tap opens them full screen
        BaseDetailOAActivity detail = detail(a, 1);
        // Tapping the second thumbnail opens the viewer with every URL, starting at index 1. Here
        // urls[1] must be the server's file URL for the second picture key.
        page(detail).findViewById(R.id.layout_card_apply_image2).performClick();
        Intent viewer = started(ImageActivity.class);
        String[] urls = viewer.getStringArrayExtra("LOAD_DATA");
        assertEquals(server.store.fileUrl(a.picKeys.get(1)), urls[1]);
        ImageActivity images = AppTest.<ImageActivity>start(viewer).get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.image_view_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) images.findViewById(R.id.image_view_pager)).getAdapter().getCount());
    }

    /**
     * Setup happens through ToolsLogic: the outing is withdrawn by the employee and the leave is
     * passed by the manager, so the three applications land in the pending, finished and withdrawn
     * tabs.
     */
    @Test
    public void myApplicationsInThreeTabsWithTheTypeFilter() {
        as(EMPLOYEE);
        Store.Apply trip = submit(3, ZHANG), leave = submit(4, ZHANG), outing = submit(2, ZHANG);
        done(l -> new ToolsLogic().modifyMyBackRequest(l, String.valueOf(outing.id)));
        as(MANAGER);
        done(l -> new ToolsLogic().modifyResultPassRequest(l, String.valueOf(leave.id), ""));
        as(EMPLOYEE);
        MyCommitListActivity list = AppTest.<MyCommitListActivity>start(new Intent(app(), MyCommitListActivity.class)).get();
        waitFor("the pending tab", () -> rows(list.getCurrentFragment(0)).contains(trip.id));
        // The pending tab's label holds the applicant's count of status-1 applications, formatted
        // into R.string.daishenpicanshu.
        assertEquals(string(R.string.daishenpicanshu, pending(LI)), text(list, R.id.activity_my_commit_list_radiobutton1));
        tab(list, R.id.activity_my_commit_list_radiobutton2);
        waitFor("the finished tab", () -> rows(list.getCurrentFragment(1)).contains(leave.id));
        tab(list, R.id.activity_my_commit_list_radiobutton3);
        waitFor("the withdrawn tab", () -> rows(list.getCurrentFragment(2)).contains(outing.id));
        // a tab asks for its list as the pager builds it and again as it shows; a late unfiltered answer would undo the filter
        settle();

        // only business trips
        list.onTitleRight1LayoutClick();
        popup().findViewById(R.id.popupwindow_filer_trip_text).performClick();
        // The withdrawn tab holds only the outing, so the filter has taken effect once that row is
        // gone.
        waitFor("the withdrawn trips", () -> !rows(list.getCurrentFragment(2)).contains(outing.id));
        tab(list, R.id.activity_my_commit_list_radiobutton1);
        waitFor("the pending trips", () -> rows(list.getCurrentFragment(0)).contains(trip.id));
        for (ApplyItemModel.ApplyDataBean shown : beans(list.getCurrentFragment(0))) assertEquals(3, shown.type);
        ApplyItemModel.ApplyDataBean row = beans(list.getCurrentFragment(0)).get(rows(list.getCurrentFragment(0)).indexOf(trip.id));
        // The first line is built from the applicant's name and the kind of application. The third
        // line names the approver who must act next.
        assertEquals("李员工的出差申请", row.textLine1);
        assertEquals("待张经理审批", row.textLine3);
        openRow(list.getCurrentFragment(0), trip);
        Intent opened = started(DetailTripActivity.class);
        assertEquals(String.valueOf(trip.id), opened.getStringExtra("id"));
        // Opened from the applicant's own list, the detail gets perspective 1.
        assertEquals(1, opened.getIntExtra("type", 0));
    }

    @Test
    public void applicationsToApproveAndCopiedToMe() {
        as(EMPLOYEE);
        // The manager passes the second application, so it moves from the pending approvals tab to
        // the handled tab, while the untouched one stays pending.
        Store.Apply pending = submit(4, ZHANG), handled = submit(4, ZHANG, WANG);
        as(MANAGER);
        done(l -> new ToolsLogic().modifyResultPassRequest(l, String.valueOf(handled.id), ""));
        MyAuditListActivity audit = AppTest.<MyAuditListActivity>start(new Intent(app(), MyAuditListActivity.class)).get();
        waitFor("the pending approvals", () -> rows(audit.getCurrentFragment(0)).contains(pending.id));
        assertTrue(!rows(audit.getCurrentFragment(0)).contains(handled.id));
        openRow(audit.getCurrentFragment(0), pending);
        Intent opened = started(DetailHolidayActivity.class);
        assertEquals(String.valueOf(pending.id), opened.getStringExtra("id"));
        // Opened from the approval list, the detail gets perspective 2. A copy opened from the CC
        // list gets perspective 3, as checked below.
        assertEquals(2, opened.getIntExtra("type", 0));
        tab(audit, R.id.activity_my_commit_list_radiobutton2);
        waitFor("the handled approvals", () -> rows(audit.getCurrentFragment(1)).contains(handled.id));

        // The director was copied only on the handled application, and it shows under the CC
        // list's finished tab.
        as(DIRECTOR);
        MyCCListActivity cc = AppTest.<MyCCListActivity>start(new Intent(app(), MyCCListActivity.class)).get();
        tab(cc, R.id.activity_my_commit_list_radiobutton2);
        waitFor("the finished copies", () -> rows(cc.getCurrentFragment(1)).contains(handled.id));
        openRow(cc.getCurrentFragment(1), handled);
        assertEquals(3, started(DetailHolidayActivity.class).getIntExtra("type", 0));
    }

    /**
     * The same trip is opened as its applicant, its approver and its copied reader. Only the
     * applicant's bar, the approver's bar or the CC text shows, in that order.
     */
    @Test
    public void detailForTheApplicantTheApproverAndACcReader() {
        as(EMPLOYEE);
        Store.Apply a = submit(3, ZHANG, WANG);
        View mine = page(detail(a, 1));
        assertEquals("李员工", rowText(mine, R.id.layout_base_apply_commit_layout));
        assertEquals("张经理", rowText(mine, R.id.layout_base_apply_review_layout));
        // The copied names row ends each name with a full-width space, so the trailing space is
        // part of the expected text.
        assertEquals("王总监　", rowText(mine, R.id.layout_base_apply_cc_layout));
        assertEquals("出差", rowText(mine, R.id.content_business_trip_desc_layout));
        // submit(...) sets the end 7,200,000 ms after the start, which is 2 hours exactly, hence
        // "2小时0分钟".
        assertEquals("2小时0分钟", rowText(mine, R.id.content_business_trip_total_layout));
        assertEquals("李员工　研发部", rowText(mine, R.id.content_apply_detail_postil_title_layout));
        assertBars(mine, true, false, false);
        // A trip's check-in entry is offered to the applicant only.
        assertTrue(mine.findViewById(R.id.content_signin_edit_text).isShown());

        as(MANAGER);
        assertBars(page(detail(a, 2)), false, true, false);
        // a CC reader reads it without the applicant's withdraw or check-ins
        as(DIRECTOR);
        View cc = page(detail(a, 3));
        assertBars(cc, false, false, true);
        assertTrue(!cc.findViewById(R.id.content_signin_edit_text).isShown());
    }

    @Test
    public void approverPassesOneAndRejectsAnother() {
        as(EMPLOYEE);
        Store.Apply passed = submit(4, ZHANG), rejected = submit(4, ZHANG);
        as(MANAGER);
        BaseDetailOAActivity d = detail(passed, 2);
        // Button text3 approves and text1 rejects. Each decision is followed by a toast, and the
        // page is replaced with a new fragment.
        decide(d, R.id.layout_base_apply_bottom_text3, "同意休假", "已同意");
        // Passed is stored as status 2 with result 1, and rejected as status 2 with result 2. The
        // applicant's latest message about it carries role 1.
        assertDecided(passed, 2, 1);
        assertEquals(1, told(LI, passed));
        View after = page(d);
        assertTrue(!after.findViewById(R.id.layout_base_apply_bottom_text3).isShown());
        // The approver's note is shown with the "同意：" prefix before the typed text.
        assertEquals("同意：同意休假", ((TextView) shown(after, R.id.content_apply_detail_postil_desc, "同意")).getText().toString());

        decide(detail(rejected, 2), R.id.layout_base_apply_bottom_text1, "", "已驳回");
        assertDecided(rejected, 2, 2);
    }

    @Test
    public void applicantWithdrawsAPendingApplication() {
        as(EMPLOYEE);
        Store.Apply a = submit(4, ZHANG);
        BaseDetailOAActivity d = detail(a, 1);
        // Withdrawing is stored as status 3 with result 0. Afterwards none of the three bars
        // shows, and the approver's latest message about the application still carries role 2.
        decide(d, R.id.layout_base_apply_bottom_my_text_1, "", "已撤回");
        assertDecided(a, 3, 0);
        assertEquals(2, told(ZHANG, a));
        assertBars(page(d), false, false, false);
    }

    @Test
    public void commentNeedsTextAndReachesTheApprover() {
        as(EMPLOYEE);
        Store.Apply a = submit(4, ZHANG);
        BaseDetailOAActivity d = detail(a, 1);
        View before = page(d);
        before.findViewById(R.id.layout_base_apply_bottom_my_text_2).performClick();
        // A blank or whitespace-only comment is refused with a toast, and the dialog stays open
        // for the second answer.
        answer(d, " ");
        toast(R.string.neirongbunengweikong);
        answer(d, "请尽快审批");
        // The page is rebuilt after the comment is saved, so the test waits both for a new page
        // and for the comment's text on it.
        waitFor("the comment on the page", () -> page(d) != before && find(page(d), R.id.content_apply_detail_postil_desc, "请尽快审批") != null);
        assertEquals(2, told(ZHANG, a));
    }

    @Test
    public void outingSignInAndOutPlacesPickedOnTheMap() throws Exception {
        as(EMPLOYEE);
        Store.Apply a = submit(2, ZHANG);
        BaseDetailOAActivity d = detail(a, 1);
        page(d).findViewById(R.id.content_signin_outing_add_text).performClick();
        shown(page(d), R.id.content_signin_outing_in_location_text, string(R.string.dianjixuanzeqiaodaodidian)).performClick();

        // the place picker lists the places around the location fix
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        SelectLocationActivity picker = AppTest.<SelectLocationActivity>start(pick).get();
        // Location fixes at the given coordinates are fed in until the nearby place list shows the
        // expected name.
        gpsFixesUntil(39.908823, 116.397470, "the places around", () -> find(picker.getWindow().getDecorView(), R.id.item_select_location_name, "天安门") != null);
        // Confirming with nothing selected must toast R.string.qingxuanzedidian and keep the
        // picker open.
        picker.onTitleRight1LayoutClick();
        toast(R.string.qingxuanzedidian);
        clickText(picker.getWindow().getDecorView(), "天安门");
        picker.onTitleRight1LayoutClick();
        assertTrue(picker.isFinishing());
        shadowOf(d).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView in = (TextView) shown(page(d), R.id.content_signin_outing_in_location_text, "天安门");
        // The server keeps each outing entry as a map, with the place under signInPosition and the
        // time in milliseconds under signInTime.
        Map<String, Object> place = a.outingList.get(0);
        assertEquals("天安门", place.get("signInPosition"));
        assertTrue((Long) place.get("signInTime") > 0);

        // a recorded place is shown on the map
        in.performClick();
        Intent show = started(ShowLocationActivity.class);
        ShowLocationActivity map = AppTest.<ShowLocationActivity>start(show).get();
        assertEquals("天安门", text(map, R.id.activity_show_location_address));
        // The viewer shows the sign-in time in the "yyyy.MM.dd HH:mm" format.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(place.get("signInTime")), text(map, R.id.activity_show_location_time));
        LatLng at = show.getParcelableExtra("DATA_LAT_LNG");
        // The map moves its camera asynchronously. The test waits until the camera's target
        // latitude equals the LatLng passed in DATA_LAT_LNG.
        waitFor("the map on the place", () -> ((MapView) map.findViewById(R.id.map_view)).getMap().getCameraPosition().target.latitude == at.latitude);

        // signing out, then deleting the entry
        shown(page(d), R.id.content_signin_outing_out_location_text, string(R.string.dianjixuanzeqiaotuididian)).performClick();
        // For the sign-out, the picker is not run. choosePlace answers its request directly with a
        // PoiItem.
        choosePlace(d, "王府井步行街", 39.915064, 116.411144);
        // the server writes the places afresh on each call (under the store's lock): read them under it
        waitFor("the sign-out", () -> {
            synchronized (server.store) {
                return !a.outingList.isEmpty() && "王府井步行街".equals(a.outingList.get(0).get("signOutPosition"));
            }
        });
        shown(page(d), R.id.content_signin_outing_item_del_image, "").performClick();
        waitFor("the entry to go", () -> a.outingList.isEmpty());
    }

    @Test
    public void tripCheckInPlacesAddedShownAndDeleted() {
        as(EMPLOYEE);
        Store.Apply a = submit(3, ZHANG);
        BaseDetailOAActivity d = detail(a, 1);
        page(d).findViewById(R.id.content_signin_edit_text).performClick();
        choosePlace(d, "外滩", 31.236305, 121.490317);
        waitFor("the check-in", () -> a.tripList.size() == 1);
        assertTrue((Long) a.tripList.get(0).get("signTime") > 0);
        // The location text itself has no click listener, so tap climbs up to the clickable row.
        tap(shown(page(d), R.id.content_signin_location_text, "外滩"));
        assertEquals("外滩", started(ShowLocationActivity.class).getStringExtra("DATA_ADDRESS"));
        page(d).findViewById(R.id.content_signin_del_text).performClick();
        waitFor("the check-in to go", () -> a.tripList.isEmpty());
    }

    // ---- rules ----

    @Test
    public void anApplicationPassesItsTwoApproversInOrder() {
        // The two approvers act in list order, WANG first and then ZHANG, and the copy list is
        // empty.
        as(EMPLOYEE);
        Store.Apply a = submit(4, list(WANG, ZHANG), list());
        // the second approver's turn has not come
        as(MANAGER);
        MyAuditListActivity audit = AppTest.<MyAuditListActivity>start(new Intent(app(), MyAuditListActivity.class)).get();
        // isGotData is awaited instead of a row, because the point here is that the application is
        // absent from the list once it has loaded.
        waitFor("the pending approvals", () -> audit.getCurrentFragment(0).isGotData());
        assertTrue(!rows(audit.getCurrentFragment(0)).contains(a.id));
        // A null message makes decide return right after answering, since the refusal comes as a
        // dialog and not as a toast.
        decide(detail(a, 2), R.id.layout_base_apply_bottom_text3, "", null);
        assertEquals("您不是该申请当前的审批人", refusal());

        as(DIRECTOR);
        decide(detail(a, 2), R.id.layout_base_apply_bottom_text3, "", "已同意");
        // After the first approval the application stays pending (status 1, result 0). The
        // applicant is told with role 1, and the second approver now has a message with role 2.
        assertDecided(a, 1, 0);
        assertEquals(1, told(LI, a));
        assertEquals(2, told(ZHANG, a));
        as(MANAGER);
        decide(detail(a, 2), R.id.layout_base_apply_bottom_text3, "", "已同意");
        assertDecided(a, 2, 1);
    }

    @Test
    public void aRejectedOrWithdrawnApplicationCanNoLongerBeApproved() {
        as(EMPLOYEE);
        Store.Apply rejected = submit(4, ZHANG), withdrawn = submit(4, ZHANG);
        as(MANAGER);
        // Both pages are opened while the applications are still pending, so they still show the
        // approve button when the state changes behind them.
        BaseDetailOAActivity stale1 = detail(rejected, 2), stale2 = detail(withdrawn, 2);
        done(l -> new ToolsLogic().modifyResultCancelRequest(l, String.valueOf(rejected.id), ""));
        as(EMPLOYEE);
        done(l -> new ToolsLogic().modifyMyBackRequest(l, String.valueOf(withdrawn.id)));

        as(MANAGER);
        decide(stale1, R.id.layout_base_apply_bottom_text3, "", null);
        // Each stale attempt is refused with a reason that depends on the state: finished or
        // withdrawn. The stored status and result stay unchanged.
        assertEquals("该申请已审批结束，不能再审批", refusal());
        decide(stale2, R.id.layout_base_apply_bottom_text3, "", null);
        assertEquals("该申请已撤回，不能再审批", refusal());
        assertDecided(rejected, 2, 2);
        assertDecided(withdrawn, 3, 0);
        // opened afresh, neither offers approval
        for (Store.Apply a : new Store.Apply[]{rejected, withdrawn}) {
            View page = page(detail(a, 2));
            assertTrue(!page.findViewById(R.id.layout_base_apply_bottom_text1).isShown());
            assertTrue(!page.findViewById(R.id.layout_base_apply_bottom_text3).isShown());
        }
    }

    @Test
    public void aCcReaderCannotApprove() {
        as(EMPLOYEE);
        Store.Apply a = submit(4, ZHANG, WANG);
        as(DIRECTOR);
        // The CC perspective shows only the CC text. Opening the approver's perspective shows the
        // approve button, yet the server refuses the decision.
        assertBars(page(detail(a, 3)), false, false, true);
        // even on the approver's page, the server refuses a reader's decision
        decide(detail(a, 2), R.id.layout_base_apply_bottom_text3, "", null);
        assertEquals("您不是该申请当前的审批人", refusal());
        assertDecided(a, 1, 0);
        // The refusal leaves the application pending, with no approval recorded in audited.
        assertTrue(a.audited.isEmpty());
    }

    @Test
    public void aPassedMakeUpPunchTurnsTheSlotNormal() {
        // The slot is found in the store instead of through the list screen, and the make-up is
        // sent through ToolsLogic without photos.
        Store.Slot slot = missedStart(LI);
        as(EMPLOYEE);
        ApplyModel.RequestModel m = new ApplyModel.RequestModel();
        m.attendSignId = String.valueOf(slot.id);
        m.reason = "忘记打卡";
        m.auditorIdList = Collections.singletonList(String.valueOf(ZHANG));
        done(l -> new ToolsLogic().applySupplementRequest(l, m));
        Store.Apply a = newest(LI);
        as(MANAGER);
        decide(detail(a, 2), R.id.layout_base_apply_bottom_text3, "", "已同意");
        synchronized (server.store) {
            // A passed make-up changes the slot's status to PATCHED, which days.abnormal no longer
            // counts as abnormal.
            assertEquals(Days.PATCHED, server.days.status(slot));
            assertTrue(!server.days.abnormal(server.days.status(slot)));
        }
    }

    // ---- steps ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the trip or outing form: its checks in order, then it sends the application */
    static void applyThrough(Class<? extends BaseApplyLeaveActivity> screen, int type) {
        as(EMPLOYEE);
        BaseApplyLeaveActivity form = AppTest.<BaseApplyLeaveActivity>start(new Intent(app(), screen)).get();
        submitExpecting(form, R.string.tips_apply_start_time_empty);
        long start = pickTime(form, R.id.activity_apply_leave_start_time_image, 9);
        submitExpecting(form, R.string.tips_apply_end_time_empty);
        pickTime(form, R.id.activity_apply_leave_end_time_image, 12);
        submitExpecting(form, R.string.tips_apply_person_empty);
        pickInTree(form, R.id.activity_apply_leave_apply_user_list, "研发部", "张经理");
        submitExpecting(form, R.string.qingshurushuoming);
        ((TextView) form.findViewById(R.id.activity_apply_leave_desc_layout).findViewById(R.id.item_text_content_edit)).setText("拜访客户");
        click(form, R.id.activity_apply_leave_submit_btn);
        waitFor("the form to close", form::isFinishing);
        Store.Apply a = newest(LI);
        assertEquals(type, a.type);
        assertEquals(start, a.beginTime);
        assertEquals(list(ZHANG), a.auditors);
    }

    /** the session's user applies (type 2 outing, 3 trip, 4 leave; two hours from now) to one approver, copied to others */
    static Store.Apply submit(int type, int auditor, Integer... cc) {
        return submit(type, list(auditor), list(cc));
    }

    static Store.Apply submit(int type, List<Integer> auditors, List<Integer> cc) {
        ApplyModel.RequestModel m = new ApplyModel.RequestModel();
        // The start is one hour from now (3,600,000 ms) and the end two hours after it. The detail
        // page shows this span as "2小时0分钟".
        m.beginTime = System.currentTimeMillis() + 3_600_000;
        m.endTime = m.beginTime + 7_200_000;
        // The reason is chosen by type minus one. For example, type 3 gives index 2, "出差". Type 1
        // would give an empty reason.
        m.reason = new String[]{"", "外出", "出差", "请假"}[type - 1];
        // Only leave (type 4) carries a holiday type. Other types send null.
        m.holidayType = type == 4 ? "病假" : null;
        m.auditorIdList = new ArrayList<>();
        for (int id : auditors) m.auditorIdList.add(String.valueOf(id));
        m.ccList = new ArrayList<>();
        for (int id : cc) m.ccList.add(String.valueOf(id));
        ToolsLogic logic = new ToolsLogic();
        done(l -> {
            // Types 2 and 3 have their own calls. Every other type, type 1 included, goes through
            // the holiday request.
            if (type == 2) logic.applyOutingRequest(l, m);
            else if (type == 3) logic.applyTripRequest(l, m);
            else logic.applyHolidayRequest(l, m);
        });
        // Returns the last application in the store. This is the one just created, provided no
        // other application was appended since done returned.
        synchronized (server.store) {
            return server.store.applies.get(server.store.applies.size() - 1);
        }
    }

    /** runs a call of the app's logic and waits for its success */
    static void done(Consumer<TaskListener<BaseModel.ResponseBaseModel>> call) {
        // A one-element array lets the anonymous listener store the response, since a lambda
        // cannot assign a local variable.
        BaseModel.ResponseBaseModel[] result = new BaseModel.ResponseBaseModel[1];
        call.accept(new TaskListener<BaseModel.ResponseBaseModel>() {
            @Override
            protected void onResponse(BaseModel.ResponseBaseModel r) {
                result[0] = r;
            }
        });
        waitFor("the server's answer", () -> result[0] != null);
        assertEquals(result[0].message, 200, result[0].code);
    }

    /** the rows a list page shows */
    static List<ApplyItemModel.ApplyDataBean> beans(MyCommitFragment page) {
        List<ApplyItemModel.ApplyDataBean> rows = new ArrayList<>();
        if (page.getView() == null) return rows;
        ListView list = page.getRefreshView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ApplyItemModel.ApplyDataBean) rows.add((ApplyItemModel.ApplyDataBean) list.getItemAtPosition(i));
        }
        return rows;
    }

    static List<Long> rows(MyCommitFragment page) {
        List<Long> ids = new ArrayList<>();
        // Row ids arrive as strings and are parsed to Long, so they can be compared with the
        // store's ids.
        for (ApplyItemModel.ApplyDataBean row : beans(page)) ids.add(Long.valueOf(row.id));
        return ids;
    }

    static void openRow(MyCommitFragment page, Store.Apply a) {
        ListView list = page.getRefreshView();
        // getChildAt counts only the attached children, so the row's data index is moved by the
        // header count and the first visible position. For example, data row 2 with one header and
        // first visible 0 gives child 3.
        int at = rows(page).indexOf(a.id) + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        list.getChildAt(at).performClick();
    }

    static int pending(int userId) {
        int n = 0;
        synchronized (server.store) {
            // Counts the user's applications still in status 1, which is the number the pending
            // tab's label shows.
            for (Store.Apply a : server.store.applies) if (a.userId == userId && a.status == 1) n++;
        }
        return n;
    }

    /** the detail screen of an application as the list or a message opens it (1 applicant, 2 approver, 3 CC) */
    static BaseDetailOAActivity detail(Store.Apply a, int perspective) {
        // The detail screen is indexed by type minus one: 1 make-up, 2 outing, 3 trip, 4 leave.
        Class<?>[] screens = {DetailCardActivity.class, DetailOutingActivity.class, DetailTripActivity.class, DetailHolidayActivity.class};
        Intent intent = new Intent(app(), screens[a.type - 1]).putExtra("id", String.valueOf(a.id)).putExtra("type", perspective);
        BaseDetailOAActivity d = AppTest.<BaseDetailOAActivity>start(intent).get();
        // The detail loads its page asynchronously, so page(d) stays null until the first fragment
        // is visible.
        waitFor("the detail", () -> page(d) != null);
        return d;
    }

    /** the page the detail screen shows now (it shows a new one after each change) */
    static View page(FragmentActivity d) {
        View shown = null;
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // If more than one visible detail fragment is attached, the last one listed wins.
            // Tests compare this view's identity to notice that the page was rebuilt.
            if (f instanceof BaseDetailOAFragment && f.isVisible()) shown = f.getView();
        }
        return shown;
    }

    static String rowText(View page, int rowId) {
        return ((TextView) page.findViewById(rowId).findViewById(R.id.item_text_content_text)).getText().toString();
    }

    static void assertBars(View page, boolean mine, boolean approver, boolean cc) {
        // Each flag has to match whether the applicant's bar, the approver's bar or the CC text is
        // actually shown.
        assertEquals(mine, page.findViewById(R.id.layout_base_apply_my_bottom_layout).isShown());
        assertEquals(approver, page.findViewById(R.id.layout_base_apply_manager_bottom_layout).isShown());
        assertEquals(cc, page.findViewById(R.id.layout_base_apply_bottom_cc_text).isShown());
    }

    static void assertDecided(Store.Apply a, int status, int auditResult) {
        synchronized (server.store) {
            assertEquals(status, a.status);
            assertEquals(auditResult, a.auditResult);
        }
    }

    /** switches a list screen's tab */
    static void tab(Activity list, int radioId) {
        list.findViewById(radioId).performClick();
    }

    /** taps a button of the detail's bar, answers the dialog and, when the server agrees, waits for its message */
    static void decide(BaseDetailOAActivity d, int buttonId, String text, String message) {
        // Resetting the toasts first keeps an earlier identical toast from satisfying the wait.
        // The page is captured before the click so that its replacement can be detected.
        ShadowToast.reset();
        View before = page(d);
        before.findViewById(buttonId).performClick();
        answer(d, text);
        if (message != null) {
            // Both the expected toast and a new page are required, so the assertions that follow
            // see the updated server state and the rebuilt page.
            waitFor("\"" + message + "\"", () -> message.equals(ShadowToast.getTextOfLatestToast()) && page(d) != before);
        }
    }

    /** the server's refusal in the app's message dialog, which is then closed */
    static String refusal() {
        // The dialog's text is read before its right button closes it, because closing removes the
        // text.
        String text = dialogText();
        popup(R.id.dialog_pop_right_button).performClick();
        return text;
    }

    /** answers the place picker a detail page opened with a place */
    static void choosePlace(BaseDetailOAActivity d, String name, double lat, double lng) {
        // Takes the pending request from the started-for-result queue and checks that it targets
        // the place picker before answering it.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocationActivity.class.getName(), pick.getComponent().getClassName());
        // A PoiItem with an empty id and snippet carries the chosen coordinates and title, with
        // result code 0.
        shadowOf(d).receiveResult(pick, 0, new Intent().putExtra("poi", new PoiItem("", new LatLonPoint(lat, lng), name, "")));
    }

    /** a start slot of the user on a past workday, missed and not yet applied for */
    static Store.Slot missedStart(int userId) {
        // The lock is held during the whole scan, so the slots' statuses cannot change while they
        // are checked.
        synchronized (server.store) {
            Store.User user = server.store.user(userId);
            // The loop has no end condition. It moves one day at a time from the first day of last
            // month and returns the first start slot that is MISSING and has no make-up
            // application yet.
            for (LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(1); ; day = day.plusDays(1)) {
                for (Store.Slot s : server.days.slots(user, day)) {
                    if ("start".equals(s.edge) && Days.MISSING.equals(server.days.status(s)) && !supplied(s)) return s;
                }
            }
        }
    }

    private static boolean supplied(Store.Slot s) {
        // A slot counts as already applied for when any type-1 application refers to its id.
        for (Store.Apply a : server.store.applies) if (a.type == 1 && a.attendSignId == s.id) return true;
        return false;
    }

    /** a small photo on the device's storage */
    static File picture(String name) throws Exception {
        // Writes a 40×30 JPEG at quality 90 into the app's external files directory.
        File file = new File(app().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** taps the add tile of the make-up form's photo row and returns the camera-or-album popup */
    static View addImage(ApplyCardActivity form) {
        ViewGroup row = form.findViewById(R.id.activity_apply_supplement_addimageview);
        // The add tile is taken as the last child of the photo row, after any photos already
        // attached.
        row.getChildAt(row.getChildCount() - 1).performClick();
        return popup();
    }

    /** the device's photo library (MediaStore's images), holding one picture */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow requires exactly as many values as the projection has columns,
            // so this serves only queries that ask for four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, 1, 40, 30});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    /** clicks the form's submit button and waits for this check's message */
    static void submitExpecting(Activity form, int message) {
        ShadowToast.reset();
        // The submit button is clicked, and the test waits for the toast with this message id.
        clickForToast(form, R.id.activity_apply_leave_submit_btn, message);
    }

    /** opens a form's date-and-time picker, turns the hour and confirms; returns the time shown */
    static long pickTime(Activity form, int imageId, int hour) {
        click(form, imageId);
        View picker = popup();
        turn(picker, R.id.date_picker_hour_wheel, hour);
        turn(picker, R.id.date_picker_minute_wheel, 0);
        picker.findViewById(R.id.date_picker_confirm).performClick();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** taps the "add" tile of a person list and returns the employee picker it opens */
    static SelectEmployeeActivity openPicker(Activity form, int listId) {
        clickText(form.findViewById(listId), string(R.string.tianjia));
        // The request is peeked, not taken, so that confirm can still take it with
        // getNextStartedActivityForResult and pass the picker's result back.
        return AppTest.<SelectEmployeeActivity>start(shadowOf(form).peekNextStartedActivityForResult().intent).get();
    }

    /** picks an employee in the picker by going down the department tree */
    static void pickInTree(Activity form, int listId, String dept, String name) {
        SelectEmployeeActivity picker = openPicker(form, listId);
        View root = picker.getWindow().getDecorView();
        // The tree is entered through its top organisation row before going down to the
        // department.
        nextLevel(root, "示例科技");
        nextLevel(root, dept);
        tick(root, name);
        confirm(form, picker);
    }

    /** picks an employee through the picker's search */
    static void pickBySearch(Activity form, int listId, String name) {
        SelectEmployeeActivity picker = openPicker(form, listId);
        searchAndTick(picker, name);
        confirm(form, picker);
    }

    /** searches the picker for a name, opening its search field first if need be, and ticks its row */
    private static void searchAndTick(SelectEmployeeActivity picker, String name) {
        // The search field exists only after the search view has been tapped. A second search in
        // the same picker reuses the field that is already open.
        if (picker.findViewById(R.id.activity_select_search_hint_view) == null) {
            waitFor("the search box", () -> picker.findViewById(R.id.activity_select_employee_search_view).isShown());
            click(picker, R.id.activity_select_employee_search_view);
            waitFor("the search field", () -> picker.findViewById(R.id.activity_select_search_hint_view) != null);
        }
        TextView key = picker.findViewById(R.id.activity_select_search_hint_view);
        key.setText(name);
        // Sending IME_ACTION_SEARCH runs the search, just as the keyboard's search key would.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        tick(picker.getWindow().getDecorView(), name);
    }

    /** goes down to a department's level: its row is named "部门（员工n）" */
    private static void nextLevel(View root, String dept) {
        // The department row's text starts with the name followed by "（", so a prefix match finds
        // it despite the employee count. The loop then climbs up to the ancestor that holds the
        // "next" arrow.
        View row = shown(root, R.id.item_select_employee_department_name, dept + "（");
        while (row.findViewById(R.id.item_select_employee_department_next) == null) row = (View) row.getParent();
        row.findViewById(R.id.item_select_employee_department_next).performClick();
    }

    /** ticks an employee's row */
    private static void tick(View root, String name) {
        tap(shown(root, R.id.item_select_employee_employee_name, name));
    }

    /** clicks the view or the row holding it */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Clicks the first ancestor, starting with the view itself, that has a click listener.
        view.performClick();
    }

    /** waits for a shown text view of this id whose text starts so */
    static View shown(View root, int id, String start) {
        View[] found = new View[1];
        // The found view is passed out of the lambda through a one-element array.
        waitFor("\"" + start + "\" to show", () -> (found[0] = find(root, id, start)) != null);
        return found[0];
    }

    private static View find(View view, int id, String start) {
        // Search is depth-first, in child order, and returns the first shown match. An empty
        // prefix matches any view with the id. A non-empty prefix requires the view to be a
        // TextView.
        if (view.getId() == id && view.isShown() && (start.isEmpty() || ((TextView) view).getText().toString().startsWith(start))) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), id, start);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void confirm(Activity form, SelectEmployeeActivity picker) {
        // The picker finishes only after the confirm click has been handled, and its result is
        // then passed back to the form.
        click(picker, R.id.confirm_select_view);
        waitFor("the picker to answer", picker::isFinishing);
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** the answer dialog a detail screen opened: types the text and confirms */
    static void answer(FragmentActivity detail, String text) {
        // The dialog is looked up by its fragment tag, and the test waits until its dialog and
        // edit text exist.
        waitFor("the answer dialog", () -> detail.getSupportFragmentManager().findFragmentByTag("ApplyAnswerDialog") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ApplyAnswerDialog");
        waitFor("its view", () -> dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.apply_answer_pop_edit_text) != null);
        ((TextView) dialog.getDialog().findViewById(R.id.apply_answer_pop_edit_text)).setText(text);
        dialog.getDialog().findViewById(R.id.apply_answer_pop_confirm).performClick();
    }

    /** logs the seeded user in on the server and hands the session to the app (logging in is LoginTest's job) */
    static void as(String username) {
        synchronized (server.store) {
            // Creates a fresh token mapped to the named user's id in the server's sessions and
            // saves it as the app's access token. The next request then acts as that user.
            String token = server.store.newToken();
            server.store.sessions.put(token, server.store.userByName(username).id);
            PreferencesStore.getInstance().saveAccessToken(token);
        }
    }

    /** the user's latest application */
    static Store.Apply newest(int userId) {
        synchronized (server.store) {
            // Scans backwards, so the most recently appended application of the user is returned.
            for (int i = server.store.applies.size() - 1; i >= 0; i--) {
                if (server.store.applies.get(i).userId == userId) return server.store.applies.get(i);
            }
        }
        throw new AssertionError("no application of user " + userId);
    }

    /** the role (contentOwnerType) of the user's latest message about the application, 0 when none */
    static int told(int userId, Store.Apply a) {
        synchronized (server.store) {
            for (int i = server.store.messages.size() - 1; i >= 0; i--) {
                Store.Message m = server.store.messages.get(i);
                if (m.userId == userId && String.valueOf(a.id).equals(m.contentId)) {
                    // Every message found must be of type "4" and carry the application's type as
                    // its content type before its role is returned.
                    assertEquals("4", m.type);
                    assertEquals(String.valueOf(a.type), m.contentType);
                    return m.contentOwnerType;
                }
            }
        }
        return 0;
    }

    /**
     * Copies the ids into a modifiable ArrayList, and no ids gives an empty list.
     */
    static List<Integer> list(Integer... ids) {
        List<Integer> list = new ArrayList<>();
        for (Integer id : ids) list.add(id);
        return list;
    }
}
