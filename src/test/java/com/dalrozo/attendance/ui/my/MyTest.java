/*
 * Robolectric tests of the My tab screens: profile, avatar upload, address, password, reminders,
 * introduction page, version and log out. The class uses native graphics mode, so bitmaps are
 * really encoded, decoded and drawn, which the avatar test needs to compare colours. Each test
 * logs in through AppTest helpers, drives a screen with clicks and typing, and checks both the
 * views and the server's in-memory store, always reading the store under its lock. myInfo starts
 * the profile screen directly and myTab reaches the tab through the home screen. Shared account
 * data is either put back (the password, in a finally block) or replaced with a fresh value (the
 * address).
 */
package com.dalrozo.attendance.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.push.PushStateModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.DalrozoService;
import com.dalrozo.attendance.service.LocationService;
import com.dalrozo.attendance.ui.login.HomeActivity;
import com.dalrozo.attendance.ui.login.LoginActivity;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;


/** The My tab: profile and rights, avatar, address, password, reminders, introduction, version, log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTest extends AppTest {

    @Test
    @Config(qualifiers = "h1000dp") // the rights list sits below the whole profile
    public void profileShowsMyRecordAndRights() {
        HomeActivity home = myTab(MANAGER, PASSWORD);
        // The department showing in the tab means the profile request has returned before the info
        // screen is opened.
        waitFor("the department", () -> text(home, R.id.fragment_my_department).equals("研发部"));
        MyInfoActivity info = open(home, R.id.fragment_my_info_layout, MyInfoActivity.class);

        // The address is read from the store rather than fixed, because
        // addressIsChangedAndShownAgain changes it.
        String address;
        synchronized (server.store) {
            address = server.store.userByName(MANAGER).address;
        }
        waitFor("the profile", () -> text(info, R.id.activity_my_info_post_content).equals("研发经理"));
        assertEquals("张经理", text(info, R.id.activity_my_info_name));
        assertEquals("研发部", text(info, R.id.activity_my_info_department_content));
        assertEquals("A001", text(info, R.id.activity_my_info_number_content));
        assertEquals("2015年03月02日", text(info, R.id.activity_my_info_join_time_content));
        assertEquals(MANAGER, text(info, R.id.activity_my_info_phone_content));
        assertEquals("zhang@example.com", text(info, R.id.activity_my_info_email_content));
        assertEquals(address, text(info, R.id.activity_my_info_address_content));
        View root = info.getWindow().getDecorView();
        // The rights rows load on their own, so both role names are waited for.
        waitFor("the rights", () -> withText(root, "考勤主管") != null && withText(root, "审批人") != null);
        assertTrue(withText(root, "示例科技") != null);
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        // a photo in the device's image store (the system's media provider)
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        int colour = Color.rgb(0x20, 0x80, 0xE0);
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single colour means any cropped square keeps it, which the final pixel check relies
        // on.
        source.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers a provider for MediaStore's authority, so the album's query returns one image:
        // DATA is the file, width 400, height 300, and every other requested column is 1.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? photo.getPath()
                            : columns[i].equals(MediaStore.Images.Media.WIDTH) ? 400
                            : columns[i].equals(MediaStore.Images.Media.HEIGHT) ? 300 : 1;
                }
                cursor.addRow(row);
                return cursor;
            }

            // The provider answers only queries; the other operations do nothing.
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        login(EMPLOYEE, PASSWORD);
        ActivityController<MyInfoActivity> controller = myInfo();
        MyInfoActivity info = controller.get();

        // the avatar opens the photo source popup; the album is the grid of the image store
        click(info, R.id.activity_my_info_head);
        popup().findViewById(R.id.select_photo_album).performClick();
        // The album is started for a result; the test builds that activity itself from the
        // recorded intent.
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        MySelectPhotoActivity select = Robolectric.buildActivity(MySelectPhotoActivity.class, album.intent).setup().get();
        GridView grid = select.findViewById(R.id.activity_select_photo_grid_view);
        // One child, since the provider returns one row.
        waitFor("the album grid", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // 100 is the result code the picker sets for a chosen photo; receiveResult hands it back
        // to the profile screen, which then starts the crop screen.
        assertEquals(100, shadowOf(select).getResultCode());
        shadowOf(info).receiveResult(album.intent, 100, shadowOf(select).getResultIntent());

        // the crop screen shows the photo in its frame; confirming uploads the square and sets it as my head
        MyClipPhotoActivity clip = follow(MyClipPhotoActivity.class);
        waitFor("the photo to load", () -> clip.findViewById(R.id.activity_clip_photo_loading_layout).getVisibility() == View.GONE);
        click(clip, R.id.activity_clip_photo_confirm);
        // Confirming starts MyInfoActivity again; passing that intent to the controller delivers
        // it to the existing screen as a new intent, which shows the new head.
        controller.newIntent(started(MyInfoActivity.class));
        assertTrue(clip.isFinishing());

        byte[] uploaded;
        synchronized (server.store) {
            // The upload is found in the store's files under the user's headKey.
            uploaded = server.store.files.get(server.store.userByName(EMPLOYEE).headKey).bytes;
        }
        Bitmap head = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The uploaded image is square even though the source is 400 by 300.
        assertEquals(head.getWidth(), head.getHeight());
        ImageView shown = info.findViewById(R.id.activity_my_info_head);
        // A GlideDrawable in the view means Glide has finished loading the new image.
        waitFor("the new head", () -> shown.getDrawable() instanceof GlideDrawable);
        // The drawable is drawn into a 64 by 64 bitmap and its centre pixel is compared to the
        // source colour, allowing a difference under 12 in blue and red.
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shown.getDrawable().setBounds(0, 0, 64, 64);
        shown.getDrawable().draw(new Canvas(drawn));
        int pixel = drawn.getPixel(32, 32);
        assertTrue(Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12 && Math.abs(Color.red(pixel) - Color.red(colour)) < 12);
    }

    @Test
    public void addressIsChangedAndShownAgain() {
        login(EMPLOYEE, PASSWORD);
        ActivityController<MyInfoActivity> controller = myInfo();
        MyInfoActivity info = controller.get();
        String old;
        synchronized (server.store) {
            old = server.store.userByName(EMPLOYEE).address;
        }
        waitFor("the address", () -> text(info, R.id.activity_my_info_address_content).equals(old));
        UpdateAddressActivity update = open(info, R.id.activity_my_info_address_layout, UpdateAddressActivity.class);
        assertEquals(old, text(update, R.id.activity_update_address_content));

        // nanoTime % 1000 gives a house number from 0 to 999, so the old address is unlikely to
        // match the new one.
        String address = "上海市浦东新区示例路" + System.nanoTime() % 1000 + "号";
        type(update, R.id.activity_update_address_content, address);
        click(update, R.id.activity_update_address_confirm);
        // The same new-intent delivery as after the avatar crop.
        controller.newIntent(started(MyInfoActivity.class));
        waitFor("the new address", () -> text(info, R.id.activity_my_info_address_content).equals(address));
        synchronized (server.store) {
            assertEquals(address, server.store.userByName(EMPLOYEE).address);
        }
    }

    @Test
    public void emptyAddressIsRefused() {
        // Started without login, with an existing address; text of spaces alone must be refused
        // with the toast.
        Activity update = start(new Intent(RuntimeEnvironment.getApplication(), UpdateAddressActivity.class)
                .putExtra("address", "北京市")).get();
        type(update, R.id.activity_update_address_content, "  ");
        clickForToast(update, R.id.activity_update_address_confirm, R.string.qingshurujiatingzhuzhi);
    }

    @Test
    public void passwordIsChangedAndTheNewOneLogsIn() {
        HomeActivity home = myTab(EMPLOYEE, PASSWORD);
        Activity secret = open(home, R.id.fragment_my_update_password, UpdateSecretActivity.class);
        // The finally block restores the store's password, so later tests can still log in with
        // PASSWORD even if this one fails midway.
        try {
            changePassword(secret, PASSWORD, "654321", "654321");
            // The screen closing shows the server accepted the change.
            waitFor("the screen to close", secret::isFinishing);
            synchronized (server.store) {
                assertEquals("654321", server.store.userByName(EMPLOYEE).password);
            }
            PreferencesStore.getInstance().clear(); // the app started again, logged out
            login(EMPLOYEE, "654321");
        } finally {
            synchronized (server.store) {
                server.store.userByName(EMPLOYEE).password = PASSWORD;
            }
        }
    }

    @Test
    public void passwordChecksAndAWrongOldPasswordAreRefused() {
        login(EMPLOYEE, PASSWORD);
        Activity secret = start(new Intent(RuntimeEnvironment.getApplication(), UpdateSecretActivity.class)).get();
        // The same screen is refilled for each case in turn: empty old, empty confirm, mismatched
        // confirm, and new equal to old each give their toast.
        changePassword(secret, "", "654321", "654321");
        toast(R.string.qingshurunindeyuanmima);
        changePassword(secret, PASSWORD, "654321", "");
        toast(R.string.qingshuruxinmima);
        changePassword(secret, PASSWORD, "654321", "654320");
        toast(R.string.liangcimimashurubupipei);
        changePassword(secret, PASSWORD, PASSWORD, PASSWORD);
        toast(R.string.xinmimayuyuanmimabunengxiangtong);
        // Only a wrong old password reaches the server; its error comes back as a dialog.
        changePassword(secret, "000000", "654321", "654321");
        assertEquals("原密码错误", dialogText());
        synchronized (server.store) {
            // No refused attempt changed the stored password.
            assertEquals(PASSWORD, server.store.userByName(EMPLOYEE).password);
        }
    }

    @Test
    public void reminderSwitchIsChangedAndReadBack() {
        login(EMPLOYEE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindSettingActivity.class);
        View before = reminder(start(intent).get(), "审批提醒");
        // The starting state is read from the screen rather than assumed, so the test works
        // whichever way an earlier run left it.
        boolean on = before.isSelected();
        before.performClick();
        waitFor("the setting to be stored", () -> {
            synchronized (server.store) {
                // The setting is stored as auditAlert, and a missing value counts as "1"; after
                // the click it must hold the opposite of the starting state, "0" if the switch was
                // on.
                return server.store.settingsOf(server.store.userByName(EMPLOYEE).id).getOrDefault("auditAlert", "1").equals(on ? "0" : "1");
            }
        });
        // A newly started screen reads the setting back and shows the flipped state.
        assertEquals(!on, reminder(start(intent).get(), "审批提醒").isSelected());
    }

    @Test
    public void introductionOpensItsPage() {
        Activity intro = start(new Intent(RuntimeEnvironment.getApplication(), FunctionIntroduceActivity.class)).get();
        // PullToRefreshWebView wraps the WebView; its shadow records the last URL loaded.
        WebView web = ((PullToRefreshWebView) intro.findViewById(R.id.activity_function_introduce_web_view)).getRefreshableView();
        assertEquals("https://cloud.appvendor.example/appintro/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(string(R.string.gongnengjieshao), text(intro, R.id.view_head_title));
    }

    @Test
    public void versionInfoShowsTheInstalledVersion() throws Exception {
        Activity version = start(new Intent(RuntimeEnvironment.getApplication(), VersionInfoActivity.class)).get();
        PackageInfo installed = version.getPackageManager().getPackageInfo(version.getPackageName(), 0);
        // The screen shows versionName followed by versionCode in brackets.
        assertEquals(installed.versionName + " (" + installed.versionCode + ")", text(version, R.id.activity_version_info_version));
    }

    @Test
    public void logOutClearsTheSessionKeepsTheNameAndShowsLogin() {
        login(EMPLOYEE, PASSWORD);
        MyInfoActivity info = myInfo().get();
        click(info, R.id.activity_my_info_quit);
        assertEquals(string(R.string.querentuichuwenhao), dialogText());
        // The right button of the confirm dialog confirms the log out.
        popup().findViewById(R.id.dialog_pop_right_button).performClick();

        Activity login = follow(LoginActivity.class);
        // The token is cleared to an empty string while the username is kept for the login field.
        assertEquals("", PreferencesStore.getInstance().getAccessToken());
        assertEquals(EMPLOYEE, text(login, R.id.login_username_textview));
        Set<String> stopped = new HashSet<>();
        // Drains Robolectric's queue of stopped services; both the location and the poll service
        // must have been stopped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(LocationService.class.getName()) && stopped.contains(DalrozoService.class.getName()));
    }

    @Test
    public void pushSwitchedOffEndsTheServerSession() {
        login(EMPLOYEE, PASSWORD);
        String token = PreferencesStore.getInstance().getAccessToken();
        MyInfoActivity info = myInfo().get();
        // A push state with result true and the switch off, sent as a local broadcast; the profile
        // screen reacts by logging out.
        PushStateModel off = new PushStateModel();
        off.result = true;
        off.mSwitch = false;
        LocalBroadcastManager.getInstance(info).sendBroadcast(
                new Intent("ACTION_PUSH_STATE_CHANGE").putExtra("ACTION_PUSH_STATE_DATA", off));
        started(LoginActivity.class);
        synchronized (server.store) {
            // The server no longer knows the old token, so the session was ended there as well as
            // locally.
            assertNull(server.store.userByToken(token));
        }
        assertEquals("", PreferencesStore.getInstance().getAccessToken());
    }

    /** my profile screen, as the My tab's info row opens it */
    private static ActivityController<MyInfoActivity> myInfo() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
    }

    /** logs in and opens the My tab */
    private static HomeActivity myTab(String username, String password) {
        HomeActivity home = login(username, password);
        click(home, R.id.home_bottom_setting_button);
        // The My tab's info row existing means the tab's fragment is in place.
        waitFor("the My tab", () -> home.findViewById(R.id.fragment_my_info_layout) != null);
        return home;
    }

    private static void changePassword(Activity secret, String old, String password, String confirm) {
        type(secret, R.id.update_secret_verify_old_password_content, old);
        type(secret, R.id.update_secret_verify_new_password_content, password);
        type(secret, R.id.update_secret_verify_confirm_password_content, confirm);
        // Each field is typed before the confirm tap, so every call replaces all three values.
        click(secret, R.id.update_secret_password_confirm_textview);
    }

    /** the switch of the reminder row with this name, once the list shows it */
    private static View reminder(Activity remind, String name) {
        View root = remind.getWindow().getDecorView();
        waitFor("the reminder " + name, () -> withText(root, name) != null);
        View row = withText(root, name);
        while (row.findViewById(R.id.item_remind_setting_switch) == null) row = (View) row.getParent();
        return row.findViewById(R.id.item_remind_setting_switch);
    }
}
