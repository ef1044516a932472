/*
 * Exercises the home screen after sign-in: switching the bottom tabs, the unread-message badge,
 * the back-twice exit, the app update and a session the server no longer knows. Tests change the
 * server's store under its lock, then make the app look again, either by pausing and resuming the
 * activity or by sending the local refresh broadcast. The update test chains the steps the app
 * runs on its own. It runs the UpdateService that home started, waits for the service's result
 * broadcast, checks the saved file and build, then resumes home to get the install popup.
 */
package com.dalrozo.attendance.ui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.UpdateService;
import com.dalrozo.attendance.ui.attendance.AttendanceFragment;
import com.dalrozo.attendance.ui.message.MessageFragment;
import com.dalrozo.attendance.ui.my.MyFragment;
import com.dalrozo.attendance.ui.tool.ToolsFragment;
import com.dalrozo.attendance.ui.workbench.WorkbenchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import replacement.Store;

/** The home tabs, the unread badge and leaving; the app update; an invalid session goes back to login. */
public class HomeTest extends AppTest {

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceLeaves() {
        ActivityController<HomeActivity> controller = signIn(EMPLOYEE, PASSWORD);
        HomeActivity home = controller.get();
        // Each tab button must show its fragment and set the head title. The workbench is the tab
        // shown first after sign-in.
        assertShown(home, WorkbenchFragment.class, R.string.gongzuotai);

        click(home, R.id.home_bottom_attendance_button);
        assertShown(home, AttendanceFragment.class, R.string.kaoqin);
        click(home, R.id.home_bottom_tools_button);
        assertShown(home, ToolsFragment.class, R.string.yingyong);
        click(home, R.id.home_bottom_message_button);
        assertShown(home, MessageFragment.class, R.string.xiaoxizhongxin);
        click(home, R.id.home_bottom_setting_button);
        assertShown(home, MyFragment.class, R.string.wode);
        click(home, R.id.home_bottom_workbench_button);
        assertShown(home, WorkbenchFragment.class, R.string.gongzuotai);

        // the unread badge follows the server's unread messages
        View badge = home.findViewById(R.id.home_bottom_message_state);
        synchronized (server.store) {
            // User 2 is the EMPLOYEE account, as LoginTest's token check shows. Once all its
            // messages are marked read, the badge must hide when home asks again on resume.
            for (Store.Message m : server.store.messages) if (m.userId == 2) m.read = true;
        }
        controller.pause().resume();
        waitFor("no badge when all is read", () -> badge.getVisibility() == View.GONE);
        synchronized (server.store) {
            // Adds a new unread message for user 2. The test waits for the badge only after
            // sending the refresh broadcast below.
            server.store.message(2, "1", "放假通知", "周五下午放假");
        }
        // what DalrozoService sends when its poll finds new messages
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(HomeActivity.ACTION_REFRESH_MESSAGE_STATE));
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);

        // The first back press only toasts and keeps home open; the second finishes it.
        home.onBackPressed();
        toast(R.string.qingzaianyicituichu);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Finds the fragment by its class name, the tag it is looked up under, and requires it to be
     * visible, not just added, before checking the head title.
     */
    private static void assertShown(HomeActivity home, Class<? extends Fragment> type, int title) {
        waitFor(type.getSimpleName() + " shown", () -> {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isVisible();
        });
        assertEquals(string(title), text(home, R.id.view_head_title));
    }

    @Test
    public void newerReleaseIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        // Mounted external storage and the granted storage permissions give the download somewhere
        // to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The update check starts UpdateService; the test takes that started intent and runs the
        // service itself.
        ActivityController<HomeActivity> controller = signIn(EMPLOYEE, PASSWORD);

        // the check finds build 2 (this is build 1) and hands the download to UpdateService
        Robolectric.buildService(UpdateService.class, startedService(UpdateService.class)).create().startCommand(0, 1);
        // the service's thread broadcasts its result last, after it stored the path, the build and the update info
        waitFor("the download", () -> new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "APP_DOWNLOAD_RESULT".equals(i.getAction()) && i.getIntExtra("code", -1) == 0));

        // The result broadcast is waited for first because it is sent only after the path and
        // build were stored. The broadcast list is copied into a new list before streaming, so the
        // scan works on a snapshot. The saved file must match the served release byte for byte,
        // and the stored build must be 2.
        File apk = new File(PreferencesStore.getInstance().getAppPath());
        byte[] served;
        synchronized (server.store) {
            served = server.store.files.get(server.store.release.file).bytes;
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals(2, PreferencesStore.getInstance().getAppBuildCode());

        // back on the home screen, the checked file is offered for install
        controller.pause().resume();
        // Resuming home finds the checked file and offers it in a popup whose right button is the
        // install action.
        TextView install = (TextView) popup(R.id.update_app_right_button);
        assertEquals(string(R.string.lijianzhuang), install.getText().toString());
        install.performClick();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] installer = new Intent[1];
        waitFor("the installer", () -> {
            // Drains every started activity and keeps the last ACTION_VIEW one, since other starts
            // may be queued ahead of the installer.
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) installer[0] = i;
            }
            return installer[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The APK is handed over as a content URI from the app's file provider, typed as a package
        // archive, with a path ending in the downloaded file's name.
        assertEquals("content", installer[0].getData().getScheme());
        assertEquals("com.dalrozo.attendance.fileprovider", installer[0].getData().getAuthority());
        assertTrue(installer[0].getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void invalidSessionGoesBackToLogin() {
        Activity login = launch();
        type(login, R.id.login_username_textview, EMPLOYEE);
        type(login, R.id.login_password_textview, PASSWORD);
        click(login, R.id.login_confirm_textview);
        Intent home = started(HomeActivity.class);

        // the session ends on the server (another login elsewhere, expiry)
        synchronized (server.store) {
            // Removing the current token means the server no longer finds a session for the app's
            // next request.
            server.store.sessions.remove(PreferencesStore.getInstance().getAccessToken());
        }
        start(home);
        // Home's first request gets the server's refusal, shown as a dialog whose right button
        // leads back to login.
        assertEquals("登录已失效，请重新登录", dialogText());
        popup(R.id.dialog_pop_right_button).performClick();

        Intent again = started(LoginActivity.class);
        // Login is started with the task cleared and the stored token wiped. The username stays
        // filled in, so only the password needs retyping.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(PreferencesStore.getInstance().getAccessToken().isEmpty());
        Activity relogin = start(again).get();
        assertEquals(EMPLOYEE, text(relogin, R.id.login_username_textview));
        type(relogin, R.id.login_password_textview, PASSWORD);
        click(relogin, R.id.login_confirm_textview);
        started(HomeActivity.class);
    }
}
