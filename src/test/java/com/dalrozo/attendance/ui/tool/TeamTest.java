/*
 * Robolectric tests drive the Team page of the Tools tab against a fake server whose store is
 * shared state, read and changed only while holding its lock. Each test logs the manager in
 * through teamPage, opens one of its three entries through open, then acts on the screen and
 * checks both the screen and the store. The watch list is emptied before and after every test, and
 * the temporary department's users are removed afterwards. The picker round trip runs in order:
 * add clicks and captures the picker's intent, then pick starts that intent, searches, confirms
 * and hands the result back.
 */
package com.dalrozo.attendance.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.model.tools.SpecialModel;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.common.SelectEmployeeActivity;
import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import replacement.Store;

/** Find an employee, the special watch list (at most 20), the warning rules: the Tools tab's Team page. */
public class TeamTest extends AppTest {

    /**
     * Store ids: the user whose watch list and settings are read, the employee watched and found,
     * and a department created only by noMoreThanTwentyAreWatched so that its users can be removed
     * by department afterwards.
     */
    private static final int MANAGER_ID = 1, EMPLOYEE_ID = 2, EXTRA_DEPT = 90;

    @Before
    public void noneWatched() {
        // Each test touches the store only under its lock, so that its edits don't interleave with
        // the server's handling of the app's requests.
        synchronized (server.store) {
            // An empty list makes the blank view and the counts of 19 and 20 exact.
            server.store.watchesOf(MANAGER_ID).clear();
        }
    }

    @After
    public void removeExtraTeam() {
        synchronized (server.store) {
            server.store.watchesOf(MANAGER_ID).clear();
            // Users go first, then the department that dept() added.
            server.store.users.removeIf(u -> u.deptId == EXTRA_DEPT);
            server.store.depts.removeIf(d -> d.id == EXTRA_DEPT);
        }
    }

    @Test
    public void findEmployeeOpensTheirDayAttendance() {
        synchronized (server.store) {
            // Watched before searching, so that the result row carries the star.
            server.store.watchesOf(MANAGER_ID).add(EMPLOYEE_ID);
        }
        Activity find = open(teamPage(), R.id.fragment_tools_tab_text1, FindEmployeeActivity.class);
        // A partial name matches, and the count line reports one person.
        type(find, R.id.activity_find_employee_edit, "李员");
        click(find, R.id.activity_find_employee_search_image);

        View decor = find.getWindow().getDecorView();
        waitFor("the match", () -> withText(decor, "李员工") != null);
        assertNotNull(withText(decor, string(R.string.renshucanshu, 1)));
        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom).
        assertNotNull("a watched employee has the star", withText(decor, "李员工").getCompoundDrawables()[2]);

        clickText(decor, "李员工");
        Intent day = started(PersonDayAttendanceActivity.class);
        assertEquals("李员工", day.getStringExtra("title"));
        // The ids travel as strings; employee 2 belongs to department 2.
        assertEquals("2", day.getStringExtra("userId"));
        assertEquals("2", day.getStringExtra("deptId"));
    }

    @Test
    public void emptyKeyAsksForAName() {
        Activity find = open(teamPage(), R.id.fragment_tools_tab_text1, FindEmployeeActivity.class);
        // With an empty key the search is refused by a toast, and the result title stays hidden.
        clickForToast(find, R.id.activity_find_employee_search_image, R.string.qingshuruyuangongxingming);
        assertEquals(View.GONE, find.findViewById(R.id.activity_find_employee_moduletitleview).getVisibility());
    }

    @Test
    public void watchListAddsThroughThePickerAndRemovesAfterConfirming() {
        SpecialActivity special = open(teamPage(), R.id.fragment_tools_tab_text2, SpecialActivity.class);
        // noneWatched left the list empty, so the blank view shows.
        waitFor("the empty list", () -> special.findViewById(R.id.activity_blank_view).isShown());
        Intent picker = add(special);
        assertEquals("team", picker.getStringExtra("URL_TYPE"));
        // The picker's limit is the number of free places: 20 minus 0 watched.
        assertEquals(20, picker.getIntExtra("SELECT_MAX", 0));
        pick(special, picker, "李员工");

        View decor = special.getWindow().getDecorView();
        waitFor("the watched employee", () -> withText(decor, "李员工") != null);
        synchronized (server.store) {
            assertTrue(server.store.watchesOf(MANAGER_ID).contains(EMPLOYEE_ID));
        }

        // Cancelling asks for confirmation; the right-hand dialog button confirms, and only then
        // does the server drop the watch.
        click(special, R.id.item_special_cancel_text);
        assertEquals(string(R.string.shifouquxiaoguanzhuciyuangong), dialogText());
        popup().findViewById(R.id.dialog_pop_right_button).performClick();
        waitFor("the list to empty", () -> withText(decor, "李员工") == null);
        synchronized (server.store) {
            assertFalse(server.store.watchesOf(MANAGER_ID).contains(EMPLOYEE_ID));
        }
    }

    /** the watch list gives an employee of several departments as "1,2" */
    @Test
    public void watchListTakesAnEmployeeOfSeveralDepartments() {
        // deptId is a comma-joined string here, and parsing must still succeed.
        SpecialModel.ResponseModel list = GsonKit.fromJson(SpecialModel.ResponseModel.class,
                "{\"code\":200,\"data\":[{\"id\":100,\"deptId\":\"1,2\",\"name\":\"user1\"}]}");
        assertEquals("user1", list.data.get(0).name);
    }

    @Test
    public void noMoreThanTwentyAreWatched() {
        dept(EXTRA_DEPT, 1, "临时组");
        synchronized (server.store) {
            // Ids 9001 to 9021 with names 临时员工01 to 临时员工21; only i below 20 is watched, so 9001 to
            // 9019 make 19, leaving 9020 and 9021 free.
            for (int i = 1; i <= 21; i++) {
                Store.User u = new Store.User();
                u.id = 9000 + i;
                u.companyId = 1;
                u.deptId = EXTRA_DEPT;
                u.shiftId = 1;
                u.name = String.format("临时员工%02d", i);
                server.store.users.add(u);
                if (i < 20) server.store.watchesOf(MANAGER_ID).add(u.id);
            }
        }
        View team = teamPage();
        SpecialActivity special = open(team, R.id.fragment_tools_tab_text2, SpecialActivity.class);
        waitFor("19 watched", () -> rows(special) == 19);
        Intent picker = add(special);
        // 20 minus 19 watched leaves one place.
        assertEquals(1, picker.getIntExtra("SELECT_MAX", 0));

        // meanwhile the 20th is watched from another device: the server refuses the 21st
        synchronized (server.store) {
            // The picker already opened with one place, so picking 9021 now reaches the server's
            // limit of 20 rather than the screen's.
            server.store.watchesOf(MANAGER_ID).add(9020);
        }
        pick(special, picker, "临时员工21");
        assertEquals("您最多关注二十名员工，已关注20名", dialogText());
        synchronized (server.store) {
            assertEquals(20, server.store.watchesOf(MANAGER_ID).size());
            assertFalse(server.store.watchesOf(MANAGER_ID).contains(9021));
        }

        // with 20 shown, adding is refused on the screen
        SpecialActivity again = open(team, R.id.fragment_tools_tab_text2, SpecialActivity.class);
        waitFor("20 watched", () -> rows(again) == 20);
        // At 20 the add button shows a dialog instead of starting the picker, which the null next
        // activity confirms.
        click(again, R.id.view_head_right1layout);
        assertEquals(string(R.string.ninzuiduoguanzhuershimingyuangong), dialogText());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void warningRulesAreReadChangedAndSaved() {
        synchronized (server.store) {
            // Seeds one rule with value 2 and checked, and another empty and unchecked, so that
            // loading and changing both can be seen.
            Map<String, String> settings = server.store.settingsOf(MANAGER_ID);
            settings.put("warn.user.early", "2");
            settings.put("warn.user.early.checked", "1");
            settings.put("warn.team.late", "");
            settings.put("warn.team.late.checked", "0");
        }
        Activity rules = open(teamPage(), R.id.fragment_tools_tab_text3, SettingMessageActivity.class);
        waitFor("the stored rule", () -> "2".equals(text(rules, R.id.activity_person_setting_message_edittext2)));
        assertTrue(((CheckBox) rules.findViewById(R.id.activity_person_setting_message_checkbox2)).isChecked());

        // Expected after saving: the first rule becomes 5 and checked (0 to 1), the second keeps 2
        // but is unchecked (1 to 0).
        type(rules, R.id.activity_setting_message_edittext1, "5");
        rules.findViewById(R.id.activity_setting_message_checkbox1).performClick();
        rules.findViewById(R.id.activity_person_setting_message_checkbox2).performClick();
        click(rules, R.id.view_head_right1layout);
        // A successful save closes the screen.
        waitFor("saved", () -> rules.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Map<String, String> settings = server.store.settingsOf(MANAGER_ID);
            assertEquals("5", settings.get("warn.team.late"));
            assertEquals("1", settings.get("warn.team.late.checked"));
            assertEquals("2", settings.get("warn.user.early"));
            assertEquals("0", settings.get("warn.user.early.checked"));
        }
    }

    /** logs the manager in and returns the Tools tab's Team page */
    private static View teamPage() {
        HomeActivity home = login(MANAGER, PASSWORD);
        click(home, R.id.home_bottom_tools_button);
        waitFor("the Tools tab", () -> home.findViewById(R.id.fragment_tools_radiobutton3) != null);
        home.findViewById(R.id.fragment_tools_radiobutton3).performClick(); // a radio button has no click listener
        // A one-element array lets the lambda hand the found view out.
        View[] page = new View[1];
        waitFor("the Team page", () -> {
            Fragment tools = home.getSupportFragmentManager().findFragmentByTag(ToolsFragment.class.getName());
            for (Fragment f : tools.getChildFragmentManager().getFragments()) {
                // The tools fragment has several child fragments; only a visible TeamFragment
                // counts, and until one is found the wait keeps polling.
                if (f instanceof TeamFragment && f.isVisible()) page[0] = f.getView();
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** clicks an entry of the Team page and shows the screen it opens */
    private static <T extends Activity> T open(View team, int entry, Class<T> screen) {
        // The entry's click starts the screen; follow then returns it as the given type.
        team.findViewById(entry).performClick();
        return follow(screen);
    }

    /** the rows of the watch list */
    private static int rows(SpecialActivity special) {
        ListView list = special.getRefreshView();
        // The adapter's count includes header and footer views, so they are subtracted to leave
        // data rows; before loading there is no adapter, and the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** clicks "add" on the watch list and returns the picker's intent */
    private static Intent add(SpecialActivity special) {
        click(special, R.id.view_head_right1layout);
        return started(SelectEmployeeActivity.class);
    }

    /** picks one employee by search in the picker and returns the pick to the watch list */
    private static void pick(SpecialActivity special, Intent intent, String name) {
        // Started from the exact intent the watch list sent, so its extras (type and limit) apply.
        Activity picker = start(intent).get();
        waitFor("the team's departments", () -> picker.findViewById(R.id.activity_select_employee_title_layout).isShown());
        click(picker, R.id.activity_select_employee_search_view);
        waitFor("the search box", () -> picker.findViewById(R.id.activity_select_search_hint_view) != null);
        type(picker, R.id.activity_select_search_hint_view, name);
        click(picker, R.id.activity_select_search_view);
        // Looked up inside the search results only, so the name isn't matched elsewhere on the
        // screen.
        clickText(picker.findViewById(R.id.activity_select_search_content_view), name);
        click(picker, R.id.confirm_select_view);
        waitFor("the picker to close", picker::isFinishing);
        // Passing the same intent lets Robolectric find the request code that the watch list used,
        // so the result reaches its handler.
        shadowOf(special).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
