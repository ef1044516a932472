/*
 * Runs runtime permission checks for a screen passed as a plain Object, which is expected to be a
 * BaseActivity, BaseFragment or BaseDialogFragment. The private overloads route the rationale
 * query and the request to the matching platform or support-library call. The single-permission
 * getPermissions either reports an immediate grant through the listener or shows a reason toast
 * when needed and asks for the permission. The list version filters the caller's list in place and
 * requests only what remains. Results of an actual request arrive in the screen's own
 * permission-result callback, not through this listener.
 */
package com.dalrozo.attendance.common.more;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.dialog.BaseDialogFragment;

import java.util.List;
import java.util.Map;

/**
 * android6.0动态权限检测
 */
public class PermissionCheckHelper {

    /**
     * Called only when permissions are already granted at check time, and this class always passes
     * allow as true.
     */
    public interface OnPermissionStateGotListener {
        /**
         * @param permissionReqCode 申请权限Code
         * @param allow             是否允许授权
         */
        void onPermissionStateGot(int permissionReqCode, boolean allow);
    }

    /**
     * Checks against the application context, so the answer reflects the app's grant state
     * whichever screen asks.
     */
    private int checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(MainApplication.getApp().getApplicationContext(), permission);
    }

    private boolean shouldShowRequestPermissionRationale(@NonNull BaseFragment mBaseFragment, @NonNull String
            permission) {
        return mBaseFragment.shouldShowRequestPermissionRationale(permission);
    }

    private boolean shouldShowRequestPermissionRationale(@NonNull BaseDialogFragment mBaseDialogFragment, @NonNull
    String permission) {
        return mBaseDialogFragment.shouldShowRequestPermissionRationale(permission);
    }

    private boolean shouldShowRequestPermissionRationale(@NonNull BaseActivity mBaseActivity, @NonNull String
            permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mBaseActivity, permission);
    }

    private void requestPermissions(@NonNull BaseFragment mBaseFragment, @NonNull String[]
            permissions, int requestCode) {
        mBaseFragment.requestPermissions(permissions, requestCode);
    }

    private void requestPermissions(@NonNull BaseDialogFragment mBaseDialogFragment, @NonNull String[]
            permissions, int requestCode) {
        mBaseDialogFragment.requestPermissions(permissions, requestCode);
    }

    private void requestPermissions(@NonNull BaseActivity mBaseActivity, @NonNull String[]
            permissions, int requestCode) {
        ActivityCompat.requestPermissions(mBaseActivity, permissions, requestCode);
    }

    /**
     * 检测权限
     *
     * @param Object              申请权限的类
     * @param permission          申请的权限
     * @param permissionRequestId 权限申请id
     * @param permissionReason    权限申请理由
     */
    public void getPermissions(@NonNull Object Object, @NonNull String permission,
                                               int permissionRequestId, @StringRes int permissionReason, OnPermissionStateGotListener mOnPermissionStateGotListener) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            boolean shouldShowRequestPermissionRationale = false;
            // An Object of any other type leaves the flag false, so the reason toast still shows
            // but no request is sent.
            if (Object instanceof BaseActivity) {
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseActivity)
                        Object, permission);
            } else if (Object instanceof BaseFragment) {
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseFragment)
                        Object, permission);
            } else if (Object instanceof BaseDialogFragment) {
                shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseDialogFragment)
                        Object, permission);
            }
            // A false rationale flag occurs both on a first request and after the user chose not
            // to be asked again, and the reason toast shows in both cases; a true flag shows
            // nothing.
            if (!shouldShowRequestPermissionRationale) {
                ToastKit.showToast(permissionReason, false); // 不再提示授权
            }
            // The request is sent whether or not the toast was shown, and the screen's result
            // callback receives permissionRequestId.
            if (Object instanceof BaseActivity) {
                requestPermissions((BaseActivity) Object, new String[]{permission}, permissionRequestId);
            } else if (Object instanceof BaseFragment) {
                requestPermissions((BaseFragment) Object, new String[]{permission}, permissionRequestId);
            } else if (Object instanceof BaseDialogFragment) {
                requestPermissions((BaseDialogFragment) Object, new String[]{permission},
                        permissionRequestId);
            }
        } else {
            mOnPermissionStateGotListener.onPermissionStateGot(permissionRequestId, true); // permission authorized
        }
    }

    /**
     * 检测权限
     *
     * @param Object              申请权限的类
     * @param mPermissions        申请的权限List
     * @param permissionRequestId 权限申请id
     * @param mPermissionReasons  权限申请理由
     */
    public void getPermissions(@NonNull Object Object, @NonNull List<String> mPermissions,
                                               int permissionRequestId, Map<String, String> mPermissionReasons,
                                               OnPermissionStateGotListener mOnPermissionStateGotListener) {

        int grantedCount = 0;
        // The count is taken before the loop because the list shrinks as entries are removed.
        final int permissionCount = mPermissions.size();
        for (int i = 0; i < mPermissions.size(); i++) {
            String permission = mPermissions.get(i);
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                boolean shouldShowRequestPermissionRationale = false;
                if (Object instanceof BaseActivity) {
                    shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseActivity)
                            Object, permission);
                } else if (Object instanceof BaseFragment) {
                    shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseFragment)
                            Object, permission);
                } else if (Object instanceof BaseDialogFragment) {
                    shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale((BaseDialogFragment)
                            Object, permission);
                }
                // Here the rule is the reverse of the single-permission method: the reason toast
                // appears only when the rationale flag is true, and that permission is dropped
                // from the request instead of being asked for.
                if (shouldShowRequestPermissionRationale) {
                    // A missing or empty reason in the map shows no toast.
                    String reasonStr = mPermissionReasons.get(permission);
                    if (!TextUtils.isEmpty(reasonStr)) {
                        ToastKit.showToast(reasonStr, false); // 提示权限申请理由
                    }
                    mPermissions.remove(i);
                    // Decrementing i after remove keeps the loop on the entry that slid into this
                    // index; e.g. removing index 0 of [A,B] checks B next at index 0.
                    --i;
                }
            } else { // permission authorized
                mPermissions.remove(i);
                --i;
                // The listener fires once, and only when every requested permission is already granted.
                grantedCount++;
            }
        }
        // The grantedCount > 0 test stops an empty list, where both counts are 0, from reporting a
        // grant.
        if (grantedCount > 0 && grantedCount == permissionCount) {
            mOnPermissionStateGotListener.onPermissionStateGot(permissionRequestId, true);
        }
        // What is left in the caller's list are only denied permissions with a false rationale
        // flag, copied to an array for the request; e.g. [CAMERA granted, LOCATION denied on first
        // ask] requests just LOCATION and fires no listener.
        if (!mPermissions.isEmpty()) {
            String[] permissionArr = new String[mPermissions.size()];
            for (int i = 0; i < mPermissions.size(); i++) {
                permissionArr[i] = mPermissions.get(i);
            }
            if (Object instanceof BaseActivity) {
                requestPermissions((BaseActivity) Object, permissionArr, permissionRequestId);
            } else if (Object instanceof BaseFragment) {
                requestPermissions((BaseFragment) Object, permissionArr, permissionRequestId);
            } else if (Object instanceof BaseDialogFragment) {
                requestPermissions((BaseDialogFragment) Object, permissionArr, permissionRequestId);
            }
        }
    }
}
