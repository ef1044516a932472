/*
 * Gives the app's screens shared plumbing: fragment switching tracked in mFragments, a loading
 * popup and a dialog popup built in onCreate, header and blank-view wiring done in setContentView,
 * error-code dialogs, logout and re-login, runtime permission requests, day and month time bounds,
 * and list merging. The isActivityStop flag, set in onStop and cleared in onStart, gates fragment
 * transactions, dialogs and error handling so none of them run while the screen is stopped.
 * Subclasses opt in to push-state broadcasts by overriding isNeedChangePush, which both onCreate
 * and onDestroy consult. Behaviour is customised through empty hook methods such as
 * onTitleRight1LayoutClick, reStartTrace, onBlankViewClick and onGetPermissionCompleted.
 */
package com.dalrozo.attendance.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.OSKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.common.push.PushKit;
import com.dalrozo.attendance.common.push.PushStateModel;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.DalrozoService;
import com.dalrozo.attendance.service.LocationService;
import com.dalrozo.attendance.ui.login.LoginActivity;
import com.dalrozo.attendance.ui.view.BlankView;
import com.dalrozo.attendance.ui.view.headView.HeadView;
import com.dalrozo.attendance.ui.view.headView.HeadViewClickListener;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;
import com.dalrozo.attendance.ui.view.popupwindow.LoadingPop;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener with an empty onClick, so subclasses can pass this as a listener
 * and override onClick to handle their own views.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public BlankView blankView;

    /**
     * One dialog popup is reused for every one- and two-button prompt shown by this activity, and
     * it is dismissed in onDestroy.
     */
    private DialogPop mDialogPop;

    /**
     * Holds the fragments added through addAndShowFragment; hideAllFragment hides only fragments
     * listed here.
     */
    protected List<Fragment> mFragments;
    /**
     * Holds the fragment last shown by addAndShowFragment; either hide method resets it to null.
     */
    protected Fragment mCurrentFragment;

    private LoadingPop mLoadingPop;
    private HeadView title;

    private PushChangeReceiver mPushChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogKit.e("devuser", "onCreate ======> " + getClass().getSimpleName());

        // Created before anything else because addAndShowFragment and hideAllFragment iterate this
        // list.
        mFragments = new ArrayList<>();

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // showLoading and the dialog helpers use these popups without a null check, so they must
        // not be called before this onCreate has run.
        mLoadingPop = new LoadingPop(BaseActivity.this);
        mDialogPop = new DialogPop(BaseActivity.this);
        // The receiver is registered only when the subclass override returns true.
        // LocalBroadcastManager delivers only in-process broadcasts, and the two actions are
        // routed by PushChangeReceiver.
        if (isNeedChangePush()) {
            mPushChangeReceiver = new PushChangeReceiver();
            IntentFilter filter = new IntentFilter("ACTION_PUSH_STATE_CHANGE");
            filter.addAction("ACTION_PUSH_ALIAS_CHANGE");
            LocalBroadcastManager.getInstance(this).registerReceiver(mPushChangeReceiver, filter);
        }
    }

    /**
     * Must return the same value for the whole lifetime of the activity, because onDestroy calls
     * it again to decide whether to unregister the receiver.
     */
    public boolean isNeedChangePush() {
        return false;
    }

    /**
     * The default is no back-stack entry, with every other tracked fragment hidden first.
     */
    public void addAndShowFragment(int container, Fragment fragment) {
        addAndShowFragment(container, fragment, false, true);
    }

    /**
     * Does nothing after onStop. A fragment that is not yet added is added and tracked; the method
     * then optionally hides the others, optionally records a back-stack entry, shows the fragment,
     * and marks it current.
     */
    public void addAndShowFragment(int container, Fragment fragment, boolean isAddBack, boolean isHiddenPre) {
        LogKit.e("devuser", "addAndShowFragment ===========> " + fragment.getClass().getSimpleName());
        if (!isActivityStop) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // 判断Fragment是否已添加
            // 判断当前列表中是否添加过
            if (!fragment.isAdded()) {
                // The tag is the fragment's class name, so two instances of the same class share
                // one tag.
                ft.add(container, fragment, fragment.getClass().getName());
                mFragments.add(fragment);
            }
            // hideAllFragment commits its own transaction before ft is committed. If this fragment
            // was already added it is hidden there first, and the later commit of ft shows it
            // again, so it ends up visible.
            if (isHiddenPre)
                hideAllFragment();
            if (isAddBack) {
                ft.addToBackStack(null);
            }
            ft.show(fragment);
            // commitAllowingStateLoss avoids the IllegalStateException thrown when committing
            // after the state has been saved. Any transaction state lost that way is not restored.
            ft.commitAllowingStateLoss();
            mCurrentFragment = fragment;
        }
    }

    /**
     * hide所有fragment
     */
    protected void hideAllFragment() {
        // Skipped entirely after onStop, in which case nothing is hidden and mCurrentFragment
        // keeps its value.
        if (!isActivityStop) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                if (fragment.isAdded())
                    ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
            mCurrentFragment = null;
        }
    }

    /**
     * Hides one fragment whether or not it is in mFragments, and clears mCurrentFragment even if
     * the hidden fragment was not the current one.
     */
    protected void hideFragment(BaseFragment fragment) {
        if (!isActivityStop) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded())
                ft.hide(fragment);
            ft.commitAllowingStateLoss();
            mCurrentFragment = null;
        }
    }

    /**
     * Empties only the tracking list; the fragments stay in the fragment manager.
     */
    protected void clearAllFragment() {
        mFragments.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogKit.e("devuser", "onResume ======> " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogKit.e("devuser", "onPause ======> " + getClass().getSimpleName());
    }

    /**
     * Starts as false, becomes true in onStop and false again in onStart.
     */
    boolean isActivityStop = false;

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStop = true;

        LogKit.e("devuser", "onStop ======> " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The popups are dismissed before super.onDestroy so their windows close while the
        // activity still exists.
        if (mLoadingPop != null)
            mLoadingPop.dismiss();
        if (mDialogPop != null)
            mDialogPop.dismiss();
        super.onDestroy();
        clearAllFragment();
        // The receiver is unregistered only when the subclass returns true here, the condition
        // onCreate registers it on.
        if (isNeedChangePush()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushChangeReceiver);
            mPushChangeReceiver = null;
        }
    }

    /**
     * @param code 常规错误码、自定义错误码
     * @param msg  错误提示信息
     */
    public void showErrorMessage(int code, @NonNull String msg) {
        // Error codes are handled only while the screen is not stopped; otherwise the call does
        // nothing.
        if (!isActivityStop) {
            // On the login screen, 502 is handled as 500, giving a plain dismiss instead of
            // logging out and restarting LoginActivity on top of itself.
            if (this instanceof LoginActivity && code == 502)
                code = 500;
            switch (code) {
                case 500:
                    showOneButton(msg, MainApplication.getApp().getString(R.string.queding), new DialogPop.OnButtonClickListenerForOneButton() {
                        @Override
                        public void onButtonClick() {
                            dismissingDialog();
                        }
                    });
                    break;
                // Order on confirm: close the dialog, unregister push, wipe the local session and
                // stop services, then open LoginActivity in a fresh task.
                case 502:
                    showOneButton(msg, MainApplication.getApp().getString(R.string.queding), new DialogPop.OnButtonClickListenerForOneButton() {
                        @Override
                        public void onButtonClick() {
                            dismissingDialog();
                            PushKit.unRegPush();
                            logout();
                            reLogin();
                        }
                    });
                    break;
                // The left button only closes the dialog; the right button closes it and then
                // calls the reStartTrace hook.
                case 503:
                    showTwoButton(msg, MainApplication.getApp().getString(R.string.quxiao), MainApplication.getApp().getString(R.string.queding), new DialogPop.OnButtonClickListenerForTwoButton() {
                        @Override
                        public void onLeftButtonClick() {
                            mDialogPop.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {
                            dismissingDialog();
                            reStartTrace();
                        }
                    });
                    break;
                // The permission refresh starts straight away, not when the button is pressed; its
                // result reaches onGetPermissionCompleted on its own schedule.
                case 505:
                    showOneButton(msg, MainApplication.getApp().getString(R.string.queding), new DialogPop.OnButtonClickListenerForOneButton() {
                        @Override
                        public void onButtonClick() {
                            dismissingDialog();
                        }
                    });
                    getPersonInfo();
                    break;
                // Any other code, including 200 or an unknown value, only shows a toast.
                default:
                    ToastKit.showToast(msg);
                    break;
            }
        }
    }

    /**
     * Clears stored preferences but keeps the username, stops both background services, resets the
     * trace keys, and removes notifications.
     */
    public void logout() {
        // The username is read before clear() and written back afterwards so it survives the wipe.
        String username = PreferencesStore.getInstance().getUsername();
        PreferencesStore.getInstance().clear();
        PreferencesStore.getInstance().saveUsername(username);
        // The services are stopped through the application context, which works even when this
        // activity is finishing.
        MainApplication.getApp().stopService(new Intent(MainApplication.getApp().getApplicationContext(), LocationService.class));
        MainApplication.getApp().stopService(new Intent(MainApplication.getApp().getApplicationContext(), DalrozoService.class));

        // These trace values are written explicitly after clear(), so their stored state is a
        // known default rather than a missing key.
        PreferencesStore.getInstance().saveTraceTime(0L);
        PreferencesStore.getInstance().saveTraceId("");
        PreferencesStore.getInstance().saveIsTraceUpload(false);
        PreferencesStore.getInstance().saveLastLocationResult(false);

        // Cancels all system notifications, then clears those of the push channel OSKit selects:
        // the Xiaomi client on MIUI, the Meizu client on Flyme, JPush otherwise. A
        // NullPointerException is printed rather than thrown, so logout completes.
        try {
            NotificationManager mManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
            if (mManager != null)
                mManager.cancelAll();
            if (OSKit.isMIUI()) {
                // 小米推送
                MiPushClient.clearNotification(MainApplication.getApp());
            } else if (OSKit.isFlyme()) {
                // 魅族推送
                PushManager.clearNotification(MainApplication.getApp());
            } else {
                // 极光推送
                JPushInterface.clearAllNotifications(MainApplication.getApp());
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK finishes the activities of the existing task and makes
     * LoginActivity its root. NEW_TASK is also required because the start goes through the
     * application context.
     */
    public void reLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getApp().startActivity(intent);
    }

    /**
     * Same as reLogin(), and also passes the given name under the "username" extra.
     */
    public void reLogin(String userName) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("username", userName);
        MainApplication.getApp().startActivity(intent);
    }

    /**
     * Empty hook run when the right button of the 503 dialog is pressed.
     */
    public void reStartTrace() {
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Both views are optional. If the layout lacks these ids the fields stay null and every
        // header setter below becomes a no-op. Only this int overload wires them, so the
        // View-based setContentView overloads leave them unset.
        title = (HeadView) findViewById(R.id.title_head_view);
        if (title != null) {
            title.setHeadViewClickListener(new HeadViewClickListener() {
                @Override
                public void onLeft1LayoutClick() {
                    BaseActivity.this.onTitleLeft1LayoutClick();
                }

                @Override
                public void onLeft2LayoutClick() {
                    BaseActivity.this.onTitleLeft2LayoutClick();
                }

                @Override
                public void onRight1LayoutClick() {
                    BaseActivity.this.onTitleRight1LayoutClick();
                }

                @Override
                public void onRight2LayoutClick() {
                    BaseActivity.this.onTitleRight2LayoutClick();
                }
            });
        }

        // The blank view starts hidden, forwards clicks to onBlankViewClick, and is hidden again
        // by dismissLoading.
        blankView = (BlankView) findViewById(R.id.activity_blank_view);
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBlankViewClick();
                }
            });
        }
    }

    public void onBlankViewClick() {
    }

    public HeadView getHeadView() {
        return title;
    }

    public void setTitleText(@StringRes int strRes) {
        if (title != null) {
            title.setTitle(strRes);
        }
    }

    public void setTitleText(String strRes) {
        if (title != null) {
            title.setTitle(strRes);
        }
    }

    public void setHeadViewVisibility(int st) {
        if (title != null) {
            title.setVisibility(st);
        }
    }

    public void setLeft1LayoutVisibility(boolean isVisibility) {
        if (title != null) {
            title.setLeft1LayoutVisibility(isVisibility);
        }
    }

    public void setRight1LayoutDrawableContent(@DrawableRes int drawRes) {
        if (title != null) {
            title.setRight1LayoutContent(true, drawRes);
        }
    }

    public void setRight1LayoutTextContent(@StringRes int strRes) {
        if (title != null) {
            title.setRight1LayoutContent(true, strRes);
        }
    }

    public void setRight1LayoutTextContent(@NonNull String str) {
        if (title != null) {
            title.setRight1LayoutContent(true, str);
        }
    }

    public void setRight1LayoutTextColor(@ColorRes int colorRes) {
        if (title != null) {
            title.setRight1TextColor(colorRes);
        }
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    public void setRight1LayoutTextContent(@StringRes int strRes, boolean isEnable) {
        setRight1LayoutTextContent(getString(strRes), isEnable);
    }

    public void setRight1LayoutTextContent(@NonNull String str, boolean isEnable) {
        if (title != null) {
            title.setRight1TextContent(true, isEnable, str);
        }
    }

    public void setRight1Enable(boolean isEnable) {
        if (title != null) {
            title.setRight1TextEnable(isEnable);
        }
    }

    /**
     * Calls AppCompatActivity's onBackPressed directly, so an onBackPressed override in a subclass
     * is not run when the header's left button is tapped.
     */
    public void onTitleLeft1LayoutClick() {
        super.onBackPressed();
    }

    public void onTitleLeft2LayoutClick() {
    }

    public void onTitleRight1LayoutClick() {
    }


    public void onTitleRight2LayoutClick() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * *********************************************** Permission ***********************************************************************************
     */

    public void getPermissions(@NonNull String permission, int permissionId, @StringRes int describe) {
        // When the permission is missing, a request is started and the outcome arrives through the
        // activity's permission-result callback with permissionId as the request code. When it is
        // already granted, alreadyPermissions runs at once.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            // 缺少权限，请求权限
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionId);
        } else {
            // 拥有权限
            alreadyPermissions(permission);
        }
    }

    /**
     * Removes every already granted entry from the caller's list, so the list must be mutable, and
     * calls alreadyPermissions for each. For example, [CAMERA, LOCATION] with CAMERA granted
     * leaves [LOCATION], which is requested in a single call. An empty or fully granted list sends
     * no request.
     */
    public void getPermissions(@NonNull List<String> permissions, final int permissionId, Map<String, String> describes) {
        for (int i = 0; i < permissions.size(); i++) {
            final String items = permissions.get(i);

            if (ContextCompat.checkSelfPermission(this, items) != PackageManager.PERMISSION_DENIED) {
                // 拥有权限

                permissions.remove(i);
                // Moves the index back after the removal so the element that shifted into slot i
                // is not skipped.
                i--;

                alreadyPermissions(items);
            }
        }

        if (!permissions.isEmpty()) {
            // Copies the remaining list into the array form that requestPermissions takes.
            String[] arr = new String[permissions.size()];

            for (int i = 0; i < permissions.size(); i++) {
                arr[i] = permissions.get(i);
            }

            // 请求权限
            ActivityCompat.requestPermissions(this, arr, permissionId);
        }
    }

    public void alreadyPermissions(String permission) {
    }


    /**
     * *********************************************** LOADING ***********************************************************************************
     */


    public void showLoading() {
        // Relies on mLoadingPop created in onCreate.
        mLoadingPop.show();
    }

    /**
     * Also hides the blank view, so a finished load removes both the spinner and any empty-state
     * view.
     */
    public void dismissLoading() {
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
        if (mLoadingPop != null)
            mLoadingPop.dismiss();
    }

    /**
     * *********************************************** Date ***********************************************************************************
     */

    /**
     * 获得当月开始时间
     *
     * @return 返回毫秒
     */
    public long getMonthStartTime() {
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based month that the
        // overload expects.
        Calendar calendar = Calendar.getInstance();
        return this.getMonthStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 获得某月开始时间
     *
     * @param year
     * @param month
     * @return 返回毫秒
     */
    public long getMonthStartTime(int year, int month) {
        // Example: (2024, 3) gives 1 March 2024 00:00:00.000 in the device's time zone. The
        // millisecond is set separately because the six-argument set leaves it unchanged.
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month - 1, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获得当月结束时间
     *
     * @return 返回毫秒
     */
    public long getMonthEndTime() {
        Calendar calendar = Calendar.getInstance();
        return this.getMonthEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 获得某月结束时间
     *
     * @param year
     * @param month
     * @return 返回毫秒
     */
    public long getMonthEndTime(int year, int month) {
        // Sets day 1 before changing year and month, so the current day cannot overflow into the
        // next month. On the 31st, asking for month 2 would otherwise become 31 February and roll
        // into March. getActualMaximum then gives the real length: for (2024, 2) it is 29, so the
        // result is 29 February 2024 23:59:59.000.
        int monthDay;
        long monthEndTime = 0;
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(year, month - 1, monthDay, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        monthEndTime = calendar.getTimeInMillis();
        return monthEndTime;
    }

    /**
     * Breaks the instant into local year, month and day, then returns midnight of that day.
     */
    public long getDayStartTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return this.getDayStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }

    public long getDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        return this.getDayStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Example: (2024, 3, 5) gives 5 March 2024 00:00:00.000 local time. Out-of-range values are
     * normalised by the lenient Calendar, so day 0 means the last day of the previous month.
     */
    public long getDayStartTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month - 1, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public long getDayEndTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return this.getDayEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public long getDayEndTime() {
        Calendar calendar = Calendar.getInstance();
        return this.getDayEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The end bound is 23:59:59.000, so an instant within the final second but after .000 is
     * greater than this value.
     */
    public long getDayEndTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month - 1, day, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 合并List两表，去加，去重
     *
     * @param src 初始List
     * @param add 新增加的数据
     */
    public <T> void getUniqueList(final boolean order, final List<T> src, final List<T> add) {
        // The loading popup is shown before dispatch and closed on the main thread once the merge
        // finishes. The order flag picks the order-preserving merge or the set-based one.
        showLoading();
        ExecuteOne.getInstance().execute(new LogicTask("getUniqueList") {
            @Override
            protected void task() {
                List<T> result;
                if (order)
                    result = getOrderUniqueList(src, add);
                else
                    result = getNoOrderUniqueList(src, add);
                final List<T> list = result;
                // The result is posted to the main looper so dismissLoading and the callback touch
                // views on the UI thread, whatever thread ran the task.
                Handler handler = new Handler(MainApplication.getApp().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        onUniqueListDealComplete(list);
                    }
                });
            }
        });
    }

    /**
     * Empty hook that receives the merged list from getUniqueList.
     */
    public void onUniqueListDealComplete(List list) {
    }

    /**
     * Merges through a HashSet, so duplicates are judged by equals and hashCode and the result
     * order follows the set's iteration order. A null or empty input is skipped, and a new list is
     * always returned. Example: [a, b] and [b, c] give a, b and c in any order.
     */
    public <T> List<T> getNoOrderUniqueList(List<T> src, List<T> add) {
        Set<T> set = new HashSet<>();
        if (src != null && !src.isEmpty()) {
            for (T t : src) {
                set.add(t);
            }
        }
        if (add != null && !add.isEmpty()) {
            for (T t : add) {
                set.add(t);
            }
        }
        List<T> result = new ArrayList<>();
        for (T t : set) {
            result.add(t);
        }
        return result;
    }

    /**
     * Appends each element of add that src does not contain, keeping src's order. Example: [a, b]
     * and [b, c] give [a, b, c]. It modifies and returns the src list itself unless src is null.
     * Duplicates already inside src or add are kept. Each contains call scans src linearly.
     */
    public <T> List<T> getOrderUniqueList(List<T> src, List<T> add) {
        if (src == null) {
            src = new ArrayList<>();
        }
        if (add != null && !add.isEmpty()) {
            for (T t : add) {
                if (!src.contains(t))
                    src.add(t);
            }
        }
        return src;
    }


    /**
     * With a focused view the keyboard is shown for it; with no focus the keyboard is toggled
     * instead.
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null)
            imm.showSoftInput(focus, 0);
        else if (imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard hides even when no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The button label defaults to the confirm string; nothing is shown after onStop.
     */
    public void showOneButton(String content, DialogPop.OnButtonClickListenerForOneButton listener) {
        if (!isActivityStop)
            this.showOneButton(content, MainApplication.getApp().getString(R.string.queding), listener);
    }

    public void showOneButton(String content, String button, DialogPop.OnButtonClickListenerForOneButton listener) {
        if (!isActivityStop)
            mDialogPop.showOneButton(content, button, listener);
    }

    public void showTwoButton(String content, DialogPop.OnButtonClickListenerForTwoButton listener) {
        if (!isActivityStop)
            this.showTwoButton(content, MainApplication.getApp().getString(R.string.quxiao), MainApplication.getApp().getString(R.string.queding), listener);
    }

    public void showTwoButton(String content, String button1, String button2, DialogPop.OnButtonClickListenerForTwoButton listener) {
        if (!isActivityStop)
            mDialogPop.showTwoButton(content, button1, button2, listener);
    }

    /**
     * Not gated by isActivityStop, so it can close the dialog at any time.
     */
    public void dismissingDialog() {
        if (mDialogPop != null)
            mDialogPop.dismiss();
    }


    /*--------------------------------------- 权限 ---------------------------------------*/

    private TaskListener<UserPermissionModel.UserPermissionResponse> userPermissionResponseTaskListener = new TaskListener<UserPermissionModel.UserPermissionResponse>() {
        @Override
        protected void onResponse(UserPermissionModel.UserPermissionResponse response) {
            // Only a code of 200 with non-null data reaches onGetPermissionCompleted; any other
            // response is dropped silently.
            if (response.code == 200 && response.data != null) {
                onGetPermissionCompleted(response);
            }
        }
    };

    /**
     * Registered only when isNeedChangePush returns true; passes each action's parcelable extra to
     * the matching hook.
     */
    class PushChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals accepts a null action without throwing.
            if (TextUtils.equals(action, "ACTION_PUSH_STATE_CHANGE")) {
                onPushStateChanged((PushStateModel) intent.getParcelableExtra("ACTION_PUSH_STATE_DATA"));
            } else if (TextUtils.equals(action, "ACTION_PUSH_ALIAS_CHANGE")) {
                onPushAliasChanged((PushStateModel) intent.getParcelableExtra("ACTION_PUSH_ALIAS_DATA"));
            }
        }
    }

    /**
     * Empty hook called with a successful response from getPersonInfo.
     */
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse response) {

    }


    /**
     * Starts the user-permission request; the response comes back through
     * userPermissionResponseTaskListener.
     */
    public void getPersonInfo() {
        LoginLogic.getInstance().getUserPermission(userPermissionResponseTaskListener);
    }

    public void copyStringToClipboard(@NonNull String str, String hint) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip has a null label, and the text is placed as plain text.
            ClipData myClip = ClipData.newPlainText(null, str);
            cm.setPrimaryClip(myClip);

            // A null hint copies silently; the failure toast appears only when the clipboard
            // service is unavailable.
            if (hint != null) {
                ToastKit.showToast(hint);
            }
        } else {
            ToastKit.showToast(R.string.fuzhishibai);
        }
    }

    /**
     * Hook called for "ACTION_PUSH_STATE_CHANGE"; the model is null when the broadcast carried no
     * extra.
     */
    public void onPushStateChanged(PushStateModel model) {
        if (model == null) {
            PushStateModel mPushStateModel = new PushStateModel();
            mPushStateModel.result = false;
            mPushStateModel.pushType = PushKit.getPushType();
            mPushStateModel.code = 500L;
        }
    }

    public void onPushAliasChanged(PushStateModel mPushStateModel) {
        // A null model is replaced by one marked as failed, with code 500 and the current push
        // type.
        if (mPushStateModel == null) {
            mPushStateModel = new PushStateModel();
            mPushStateModel.result = false;
            mPushStateModel.pushType = PushKit.getPushType();
            mPushStateModel.code = 500L;
        }
    }
}
