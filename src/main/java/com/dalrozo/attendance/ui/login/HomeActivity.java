/*
 * Hosts the main screen: a bottom bar of five buttons swaps fragments into one content area, and
 * the title and selected state follow the tapped button. Each resume asks for the unread message
 * count, which toggles a badge, and for the latest app build; a newer build starts the update
 * service. Stored update info, once its APK verifies, shows an install prompt whose fallbacks are
 * a browser and then the clipboard. The first resume requests runtime permissions, and later
 * resumes reload the fragment currently shown. A local broadcast receiver is registered only
 * between onResume and onPause, so other screens can ask for a badge or workbench refresh.
 */
package com.dalrozo.attendance.ui.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.common.more.VersionKit;
import com.dalrozo.attendance.logic.common.CommonLogic;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.login.UpdateAppModel;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.model.message.MessageCountModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.UpdateService;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.attendance.AttendanceFragment;
import com.dalrozo.attendance.ui.message.MessageActivity;
import com.dalrozo.attendance.ui.message.MessageFragment;
import com.dalrozo.attendance.ui.my.MyFragment;
import com.dalrozo.attendance.ui.tool.ToolsFragment;
import com.dalrozo.attendance.ui.view.popupwindow.AppUpdatePop;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;
import com.dalrozo.attendance.ui.workbench.WorkbenchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends BaseActivity {
    /**
     * Actions the receiver listens for; they take effect only while this screen is resumed,
     * because the receiver is registered only then.
     */
    public static final String ACTION_REFRESH_MESSAGE_STATE = "ACTION_REFRESH_MESSAGE_STATE";
    public static final String ACTION_REFRESH_WORKBENCH = "ACTION_REFRESH_WORKBENCH";
    /**
     * The five tab buttons, plus the unread badge view that messageCountListener shows or hides.
     */
    private View home_bottom_workbench_button, home_bottom_attendance_button, home_bottom_tools_button,
            home_bottom_setting_button, home_bottom_message_button, home_bottom_message_state;
    /**
     * Each tab fragment is created on its first tap and reused after that, except the workbench
     * one, which initView builds; null means that tab has never been opened.
     */
    private WorkbenchFragment mWorkbenchHomeFragment;
    private AttendanceFragment mAttendanceFragment;
    private MyFragment mSettingFragment;
    private ToolsFragment mToolsFragment;
    private MessageFragment mMessageFragment;
    /**
     * Recreated on every onResume, then unregistered and cleared on every onPause, so at most one
     * instance is registered at a time.
     */
    private RefreshReceiver mRefreshReceiver;

    //点击退出
    private long[] clickQuit = new long[2];

    /**
     * False until the first onResume, which requests permissions instead of refreshing fragments;
     * every later resume refreshes.
     */
    boolean flag = false;
    /**
     * Permissions asked for on the first resume; each entry has a matching explanation text in the
     * map built in onResume.
     */
    private static String[] PERMISSIONS_ARRAY = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    /**
     * Binds every tab button to onClick and opens on the workbench tab, already selected and
     * titled to match.
     */
    public void initView() {
        home_bottom_workbench_button = findViewById(R.id.home_bottom_workbench_button);
        home_bottom_workbench_button.setOnClickListener(this);
        home_bottom_attendance_button = findViewById(R.id.home_bottom_attendance_button);
        home_bottom_attendance_button.setOnClickListener(this);
        home_bottom_tools_button = findViewById(R.id.home_bottom_tools_button);
        home_bottom_tools_button.setOnClickListener(this);
        home_bottom_setting_button = findViewById(R.id.home_bottom_setting_button);
        home_bottom_setting_button.setOnClickListener(this);
        home_bottom_message_button = findViewById(R.id.home_bottom_message_button);
        home_bottom_message_button.setOnClickListener(this);
        home_bottom_message_state = findViewById(R.id.home_bottom_message_state);


        setTitleText(R.string.gongzuotai);
        setLeft1LayoutVisibility(false);

        mWorkbenchHomeFragment = new WorkbenchFragment();
        home_bottom_workbench_button.setSelected(true);
        addAndShowFragment(mWorkbenchHomeFragment);
    }

    /**
     * Shared click handler for the five tab buttons: all are deselected and then only the tapped
     * one is selected, so exactly one stays highlighted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        home_bottom_workbench_button.setSelected(false);
        home_bottom_attendance_button.setSelected(false);
        home_bottom_tools_button.setSelected(false);
        home_bottom_setting_button.setSelected(false);
        home_bottom_message_button.setSelected(false);
        v.setSelected(true);

        // A tab tapped for the first time only creates its fragment; tapping a tab whose fragment
        // already exists calls getPersonInfo first. The setting tab never calls it.
        switch (id) {
            case R.id.home_bottom_attendance_button:
                getHeadView().setTitle(R.string.kaoqin);
                if (mAttendanceFragment == null) {
                    mAttendanceFragment = new AttendanceFragment();
                } else {
                    getPersonInfo();
                }
                addAndShowFragment(mAttendanceFragment);
                break;
            case R.id.home_bottom_message_button:
                getHeadView().setTitle(R.string.xiaoxizhongxin);
                if (mMessageFragment == null) {
                    mMessageFragment = new MessageFragment();
                } else {
                    getPersonInfo();
                }
                addAndShowFragment(mMessageFragment);
                break;
            case R.id.home_bottom_setting_button:
                getHeadView().setTitle(R.string.wode);
                if (mSettingFragment == null) {
                    mSettingFragment = new MyFragment();
                }
                addAndShowFragment(mSettingFragment);
                break;
            case R.id.home_bottom_tools_button:
                getHeadView().setTitle(R.string.yingyong);
                if (mToolsFragment == null) {
                    mToolsFragment = new ToolsFragment();
                } else {
                    getPersonInfo();
                }
                addAndShowFragment(mToolsFragment);
                break;
            case R.id.home_bottom_workbench_button:
                getHeadView().setTitle(R.string.gongzuotai);
                if (mWorkbenchHomeFragment == null) {
                    mWorkbenchHomeFragment = new WorkbenchFragment();
                } else {
                    getPersonInfo();
                }
                addAndShowFragment(mWorkbenchHomeFragment);
                break;
        }
    }

    /**
     * Every tab goes into the same container, home_content_layout, through the base class helper.
     */
    private void addAndShowFragment(Fragment fragment) {
        addAndShowFragment(R.id.home_content_layout, fragment);
    }

    @Override
    public void onTitleRight1LayoutClick() {
        startActivity(new Intent(HomeActivity.this, MessageActivity.class));
    }

    @Override
    public void onBackPressed() {
        doubleClickQuit();
    }

    @Override
    public void onTitleLeft1LayoutClick() {
        doubleClickQuit();
    }

    /**
     * Shifts the press history left by one into des and appends now, so des[0] is the previously
     * recorded press. Example: a first press at 10000 ms sees des = [0, 10000], far over 1500, so
     * it records 10000 and shows the toast. A press at 11000 sees des[0] = 10000, a gap of 1000
     * that is within 1500, and leaves through the default back handling.
     */
    private void doubleClickQuit() {
        long[] des = new long[clickQuit.length];
        System.arraycopy(clickQuit, 1, des, 0, clickQuit.length - 1);
        long now = System.currentTimeMillis();
        des[clickQuit.length - 1] = now;
        if (now - des[0] <= 1500) {
            // The super call is needed because this class's own onBackPressed would route straight
            // back into this method.
            super.onBackPressed();
        } else {
            clickQuit[clickQuit.length - 1] = now;
            ToastKit.showToast(R.string.qingzaianyicituichu);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent on every resume, so the badge and the update check are renewed
        // each time the user returns.
        MessageLogic.getInstance().getMessageCount(messageCountListener);
        CommonLogic.getInstance().updateApp(updateAppResponseTaskListener);

        if (flag) {
            refreshFragmentData();
        } else {
            flag = true;
            // Maps each requested permission to the text getPermissions can show for it; the two
            // storage permissions share one text.
            Map<String, String> map = new HashMap<>();
            map.put(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.no_read_write_permission));
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.no_read_write_permission));
            map.put(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.no_location_permission));
            map.put(Manifest.permission.READ_PHONE_STATE, getString(R.string.read_phone_state));
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(PERMISSIONS_ARRAY));
            getPermissions(list, 1, map);
        }

        // Decides only from values already held in PreferencesStore.
        showAppUpdatePop();
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_MESSAGE_STATE);
        filter.addAction(ACTION_REFRESH_WORKBENCH);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must unregister the same instance that onResume registered; clearing the field
        // afterwards leaves a new one to be built on the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
        mRefreshReceiver = null;

        // The update prompt closes whenever the screen leaves the front; the next resume shows it
        // again if its conditions still hold.
        if (mAppUpdatePop != null) {
            mAppUpdatePop.dismiss();
        }
    }

    /**
     * The message action fetches the unread count again for the badge; the workbench action
     * reloads workbench data, but only if that fragment has been created.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_REFRESH_MESSAGE_STATE)) {
                MessageLogic.getInstance().getMessageCount(messageCountListener);
            } else if (TextUtils.equals(action, ACTION_REFRESH_WORKBENCH)) {
                LogKit.e("RefreshReceiver ACTION_REFRESH_WORKBENCH");
                if (mWorkbenchHomeFragment != null) {
                    mWorkbenchHomeFragment.getData();
                }
            }
        }

    }

    /**
     * Updates the badge: visible when unreadCount is above 0 (for example 3), hidden at 0. A
     * non-200 code or null data leaves the badge as it was.
     */
    private TaskListener<MessageCountModel.MessageCountResponse> messageCountListener = new TaskListener<MessageCountModel.MessageCountResponse>() {
        @Override
        protected void onResponse(MessageCountModel.MessageCountResponse result) {
            if (result.code == 200) {
                if (result.data != null) {
                    if (result.data.unreadCount > 0) {
                        home_bottom_message_state.setVisibility(View.VISIBLE);
                    } else {
                        home_bottom_message_state.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Compares the server's buildCode with the installed version code. Example: installed 12 and
     * server 13 with a non-empty url starts UpdateService with the current time in milliseconds as
     * a string, the build code, the url and the full data. Server 12, or an empty url, deletes the
     * stored update info instead.
     */
    private TaskListener<UpdateAppModel.UpdateAppResponse> updateAppResponseTaskListener = new TaskListener<UpdateAppModel.UpdateAppResponse>() {
        @Override
        protected void onResponse(UpdateAppModel.UpdateAppResponse result) {
            if (result.code == 200) {
                if (result.data != null) {
                    if (result.data.buildCode > VersionKit.getAppVersionCode() && !TextUtils.isEmpty(result.data.url)) {
                        UpdateService.startActionUpdateApp(MainApplication.getApp().getApplicationContext(), String.valueOf(System.currentTimeMillis()), result.data.buildCode, result.data.url, result.data);
                    } else {
                        PreferencesStore.getInstance().deleteAppUpdateInfo();
                    }
                }
            }
        }
    };

    /**
     * Shows the install prompt only if the stored build code is newer than the installed one,
     * stored update info exists and the stored prompt flag is true, and then only after verifyApk
     * answers true. The popup is built once and reused, with onButtonClickListener attached when
     * it is created.
     */
    private void showAppUpdatePop() {
        if (PreferencesStore.getInstance().getAppBuildCode() > VersionKit.getAppVersionCode() && PreferencesStore.getInstance().getAppUpdateInfo() != null && PreferencesStore.getInstance().getUpdateAppPopBoolean()) {

            LoginLogic.getInstance().verifyApk(new TaskListener<Boolean>() {
                @Override
                protected void onResponse(Boolean result) {
                    if (result) {
                        if (mAppUpdatePop == null) {
                            mAppUpdatePop = new AppUpdatePop(HomeActivity.this);
                            mAppUpdatePop.setOnButtonClickListener(onButtonClickListener);
                        }
                        mAppUpdatePop.show();
                    }
                }
            });

        }

    }

    private AppUpdatePop mAppUpdatePop;
    /**
     * The left button does nothing here; the right button passes the popup's url and local path to
     * installApp.
     */
    private AppUpdatePop.OnButtonClickListener onButtonClickListener = new AppUpdatePop.OnButtonClickListener() {

        @Override
        public void onLeftButtonClick() {
        }

        @Override
        public void onRightButtonClick(final String url, final String path) {
            installApp(path, url);
        }
    };

    /**
     * Chooses between installing a local APK and opening the url. An empty path with a url goes to
     * the browser, and an empty path with an empty url does nothing. Any exception while building
     * or starting the install intent sets isSuc to false, and the finally block falls back to
     * gotoBrowser with the same url.
     */
    private void installApp(String path, String url) {
        boolean isSuc = true;
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
            gotoBrowser(url);
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File app = new File(path);
                Uri appUri = FileProvider.getUriForFile(this, "com.dalrozo.attendance.fileprovider", app);
                // setFlags replaces all flags, so it must run before addFlags; in the other order
                // FLAG_ACTIVITY_NEW_TASK would be lost.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(appUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuc = false;
        } finally {
            if (!isSuc) {
                gotoBrowser(url);
            }
        }
    }

    /**
     * Tries three steps in order, each only if the one before failed. First a VIEW intent typed
     * text/html, then a plain VIEW intent on the url with no type, and last the fixed address in
     * home is copied to the clipboard and shown in a one-button dialog. The typed attempt can find
     * no handler because a MIME type narrows which activities match, while the untyped one lets
     * any viewer of the URI answer.
     */
    public void gotoBrowser(String url) {
        boolean isSuc = true;
        String home = "http://www.vendor.example/d";

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setDataAndType(content_url, "text/html");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            isSuc = false;
        }

        if (!isSuc) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                isSuc = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuc = false;
            }
        }

        // Last resort: the update popup and any open dialog close first, so the one-button dialog
        // is the only one left on screen; its button only dismisses it.
        if (!isSuc) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, home));
            }
            if (mAppUpdatePop != null) {
                mAppUpdatePop.dismiss();
            }
            dismissingDialog();
            showOneButton(home + getString(R.string.youyuxitongxianzhiwufazidongxiazai), new DialogPop.OnButtonClickListenerForOneButton() {
                @Override
                public void onButtonClick() {
                    dismissingDialog();
                }
            });
        }
    }

    /**
     * Reloads data only for the fragment now shown, when that is the workbench, attendance,
     * setting or message fragment; hidden fragments are left untouched.
     */
    private void refreshFragmentData() {
        if (mWorkbenchHomeFragment != null) {
            if (mCurrentFragment == mWorkbenchHomeFragment) {
                mWorkbenchHomeFragment.getData();
            }
        }
        if (mAttendanceFragment != null) {
            if (mCurrentFragment == mAttendanceFragment) {
                mAttendanceFragment.getData();
            }
        }
        if (mSettingFragment != null) {
            if (mCurrentFragment == mSettingFragment) {
                mSettingFragment.getData();
            }
        }
        if (mMessageFragment != null) {
            if (mCurrentFragment == mMessageFragment) {
                mMessageFragment.getData();
            }
        }
    }


    /**
     * Forwards the permission result to whichever of the workbench, attendance, tools and setting
     * fragments have been created; the message fragment is not given it.
     */
    @Override
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse result) {
        if (mWorkbenchHomeFragment != null) {
            mWorkbenchHomeFragment.onGetPermissionCompleted(result);
        }

        if (mAttendanceFragment != null) {
            mAttendanceFragment.onGetPermissionCompleted(result);
        }

        if (mToolsFragment != null) {
            mToolsFragment.onGetPermissionCompleted(result);
        }

        if (mSettingFragment != null) {
            mSettingFragment.onGetPermissionCompleted(result);
        }
    }
}
