/*
 * Shows a full-width dialog pinned to the bottom of the screen around a DoSignLayout, and passes
 * that layout the sign key, the host BaseActivity and permission results. show() creates the
 * CountDownTimerHelper before the dialog appears. A successful sign result sends a local
 * "ACTION_REFRESH_WORKBENCH" broadcast and starts the countdown, whose ticks rewrite the quit text
 * until they close the dialog. dismiss(), dismissAllowingStateLoss() and onDismiss() each run
 * recycleRes, which stops and drops the timer and restores the quit text, then reset the layout.
 * The next show() therefore builds a fresh timer.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.PermissionCheckHelper;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.CountDownController;
import com.dalrozo.attendance.ui.common.CountDownTimerHelper;
import com.dalrozo.attendance.ui.view.attendance.DoSignLayout;
import com.dalrozo.attendance.ui.view.attendance.DoSignResultView;

public class DoSignDialog extends BaseDialogFragment implements CountDownController {
    private DoSignLayout do_sign_layout;
    private TextView do_sign_dialog_quit;
    /**
     * Kept so that a key set before onCreateView still reaches the layout when initView runs; once
     * the layout exists, setSignKey forwards the key directly.
     */
    private String signKey;
    private View root;
    
    /**
     * Null means no countdown is available: it is created in show() and set back to null by
     * recycleRes.
     */
    private CountDownTimerHelper mCountDownTimerHelper;
    
    /**
     * Handed to the layout together with this fragment, and relays each request code and outcome
     * back to the layout unchanged.
     */
    private PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener = new PermissionCheckHelper.
            OnPermissionStateGotListener() {
        @Override
        public void onPermissionStateGot(int requestCode, boolean result) {
            do_sign_layout.onPermissionStateGotListener(requestCode, result);
        }
    };
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onInitWindow();
        root = inflater.inflate(R.layout.layout_do_sign_dialog, container, false);
        initView(root);
        // Consumes only the back key's ACTION_UP. If the layout allows it, the dialog closes;
        // otherwise the layout goes back to its sign view and the dialog stays. Every other event
        // returns false and is left to the dialog's default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                boolean isMyDispose = false;
                LogKit.e("arg0 = " + arg0);
                LogKit.e("keyCode = " + keyCode);
                LogKit.e("arg2 = " + arg2);
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_UP) {
                    isMyDispose = true;
                    if (do_sign_layout.canDismiss()) {
                        dismissAllowingStateLoss();
                    } else {
                        do_sign_layout.showSignLayout();
                    }
                }
                return isMyDispose;
            }
        });
        return root;
    }
    
    @Override
    protected void initWindow(@NonNull Window window) {
        // Zero decor padding together with a MATCH_PARENT width lets the content span the whole
        // screen width at the bottom, and dimAmount sets how strongly the window behind is
        // darkened.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        lp.dimAmount = 0.26666668F;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.rgb(0, 0, 0)));
    }
    
    private void initView(View root) {
        do_sign_layout = root.findViewById(R.id.do_sign_layout);
        do_sign_dialog_quit = root.findViewById(R.id.do_sign_dialog_quit);
        do_sign_dialog_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Permission results may also arrive through onRequestPermissionsResult below, which
        // forwards them to the same layout method.
        do_sign_layout.setPermissionChecker(this, onPermissionStateGotListener);
        // May still be null here if setSignKey was not called before the view was created.
        do_sign_layout.setSignKey(signKey);
        do_sign_layout.setOnShowSignResultListener(new DoSignLayout.OnShowSignResultListener() {
            @Override
            public void onShowSignResult(DoSignResultView.DoSignResult doSignResult) {
                // Only a non-null, successful result refreshes the workbench and starts the
                // auto-close countdown; a failed result leaves the dialog open.
                if (doSignResult != null && doSignResult.isSuc) {
                    LogKit.e("DoSignDialog onShowSignResult");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(
                            "ACTION_REFRESH_WORKBENCH"));
                    // The helper is null once recycleRes has run, so a result that arrives after
                    // dismissal starts nothing.
                    if (mCountDownTimerHelper != null) {
                        mCountDownTimerHelper.start();
                    }
                }
            }
        });
        
        FragmentActivity activity = getActivity();
        // Only a BaseActivity host is passed on; any other host leaves the layout without an
        // activity.
        if (activity != null && activity instanceof BaseActivity) {
            do_sign_layout.setActivity((BaseActivity) activity);
        }
    }
    
    public void setSignKey(String signKey) {
        this.signKey = signKey;
        if (do_sign_layout != null) {
            do_sign_layout.setSignKey(signKey);
        }
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // The timer must exist before the dialog shows, because a success result may start it at
        // any moment afterwards.
        initCountHelper();
        super.show(manager, tag);
    }
    
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        initCountHelper();
        return super.show(transaction, tag);
    }
    
    @Override
    public void dismissAllowingStateLoss() {
        // Releases resources before the base dismissal and resets the layout after it. onDismiss
        // later runs recycleRes again, and the null check on the helper makes that second pass
        // skip the timer.
        recycleRes();
        super.dismissAllowingStateLoss();
        do_sign_layout.reset();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
    
    @Override
    public void dismiss() {
        recycleRes();
        super.dismiss();
        do_sign_layout.reset();
    }
    
    private void recycleRes() {
        do_sign_layout.recycleRes();
        if (mCountDownTimerHelper != null) {
            mCountDownTimerHelper.stop();
            mCountDownTimerHelper.recycle();
            mCountDownTimerHelper = null;
        }
        setQuitText(R.string.guanbi);
    }
    
    private void initCountHelper() {
        // Builds a helper only when none exists, so repeated show() calls share a single timer
        // until recycleRes clears it.
        if (mCountDownTimerHelper == null) {
            mCountDownTimerHelper = new CountDownTimerHelper(this);
            mCountDownTimerHelper.setCountMillis(6000);
            mCountDownTimerHelper.setShowCountMax(5000);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
                int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only request codes 1 and 2 are forwarded.
        // For example, an empty grantResults array with code 1 sends false to the layout.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1 || requestCode == 2) {
                do_sign_layout.onPermissionStateGotListener(requestCode, true);
            }
        } else {
            if (requestCode == 1 || requestCode == 2) {
                do_sign_layout.onPermissionStateGotListener(requestCode, false);
            }
        }
    }
    
    @Override
    public void onStartCountDown() {
        
    }
    
    @Override
    public void onStopCountDown() {
        // A stopped countdown also closes the dialog.
        dismissAllowingStateLoss();
    }
    
    @Override
    public void onCountDown(long millsUntilFinished) {
        // A tick at zero or below closes the dialog. Otherwise the quit text shows the whole
        // seconds left, for example 4300 ms becomes 4 through integer division.
        if (millsUntilFinished <= 0) {
            dismissAllowingStateLoss();
        } else {
            setQuitText(getString(R.string.guanbicanshu, millsUntilFinished / 1000));
        }
    }
    
    @Override
    public void onCountDownControllerRecycle() {
        
    }
    
    @Override
    public void onCountDownControllerStop() {
        
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also releases the timer and resets the layout when the dialog closes without going
        // through this class's dismiss overrides.
        super.onDismiss(dialog);
        recycleRes();
        do_sign_layout.reset();
    }
    
    /**
     * Both overloads do nothing if called before initView has found the quit view.
     */
    public void setQuitText(String text) {
        if (do_sign_dialog_quit != null) {
            do_sign_dialog_quit.setText(text);
        }
    }
    
    public void setQuitText(@StringRes int strRes) {
        if (do_sign_dialog_quit != null) {
            do_sign_dialog_quit.setText(strRes);
        }
    }
}
