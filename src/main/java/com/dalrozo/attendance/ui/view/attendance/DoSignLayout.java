/*
 * Sign-in panel that shows an operator page and a result page in a two-page pager. On construction
 * it shows a loading state and requests sign info from AttendanceLogic, whose response fills the
 * GPS and WiFi counts or shows an error. A GPS or WiFi sign attempt reported by the operator view
 * fills the result view and moves to page 1, and the result view's back click returns to page 0.
 * currentPage and isSucceed let canDismiss tell the host whether the panel may close.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.PermissionCheckHelper;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DoSignInfoModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.DisableScrollViewPager;
import com.dalrozo.attendance.ui.view.dialog.BaseDialogFragment;

public class DoSignLayout extends FrameLayout {

    /**
     * Page 0 holds the operator view and page 1 the result view, as the setCurrentItem calls here
     * assume.
     */
    private DisableScrollViewPager do_sign_view_pager;
    private DoSignLayoutAdapter mDoSignLayoutAdapter;
    private DoSignResultView doSignResultView;
    private DoSignOperatorView doSignOperatorView;
    private BaseActivity mBaseActivity;
    private OnShowSignResultListener mOnShowSignResultListener;
    /**
     * Updated from onPageSelected; starts at 0 to match the pager's first page.
     */
    private int currentPage = 0;
    /**
     * Outcome of the most recent sign attempt. It is not cleared when returning to page 0, which
     * canDismiss does not need because page 0 always allows closing.
     */
    boolean isSucceed = false;
    /**
     * Sent with every sign-info request and passed on to the operator view.
     */
    private String signKey;

    public DoSignLayout(@NonNull Context context) {
        super(context);
        initLayout(context, null);
    }

    public DoSignLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public DoSignLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    /**
     * Called after the field initializers have run, so getDoSignInfoListener is already set when
     * the request below is issued.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.layout_do_sign_view, this);
        do_sign_view_pager = (DisableScrollViewPager) view.findViewById(R.id.do_sign_view_pager);
        mDoSignLayoutAdapter = new DoSignLayoutAdapter(getContext());
        do_sign_view_pager.setAdapter(mDoSignLayoutAdapter);
        do_sign_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogKit.e("do_sign_view_pager position = " + position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both page views come from the adapter, so the listeners are attached to the instances it
        // holds.
        doSignOperatorView = mDoSignLayoutAdapter.getmDoSignOperatorView();
        doSignOperatorView.setOnSignClickListener(new DoSignOperatorView.OnSignClickListener() {

            @Override
            public void onGPSSigning(DoSignResultView.DoSignResult doSignResult) {
                showResultView(doSignResult);
            }

            @Override
            public void onWiFiSigning(DoSignResultView.DoSignResult doSignResult) {
                showResultView(doSignResult);
            }
        });
        doSignOperatorView.setOnRefreshSignInfoClickListener(new DoSignOperatorView.OnRefreshSignInfoClickListener() {

            @Override
            public void onRefreshSignInfoClick() {
                // Shows loading again before re-requesting; finishLoading runs in the response
                // handler.
                doSignOperatorView.setLoading();
                getDoSignInfo();
            }
        });

        doSignResultView = mDoSignLayoutAdapter.getmDoSignResultView();
        doSignResultView.setOnDoSignResultViewBackClickListener(new DoSignResultView.OnDoSignResultViewBackClickListener() {

            @Override
            public void onDoSignResultViewBackClickListener() {
                showSignLayout();
            }
        });

        // setSignKey cannot have been called yet at this point, so the first request passes a null
        // signKey; a later refresh click sends whatever key has been set since.
        doSignOperatorView.setLoading();
        getDoSignInfo();
    }

    /**
     * Three overloads for three host types, each forwarding to the operator view.
     */
    public void setPermissionChecker(@NonNull BaseFragment mBaseFragment, @NonNull PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener) {
        if (doSignOperatorView != null) {
            doSignOperatorView.setPermissionChecker(mBaseFragment, onPermissionStateGotListener);
        }
    }

    public void setPermissionChecker(@NonNull BaseDialogFragment mBaseDialogFragment, @NonNull PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener) {
        if (doSignOperatorView != null) {
            doSignOperatorView.setPermissionChecker(mBaseDialogFragment, onPermissionStateGotListener);
        }
    }

    public void setPermissionChecker(@NonNull BaseActivity mBaseActivity, @NonNull PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener) {
        if (doSignOperatorView != null) {
            doSignOperatorView.setPermissionChecker(mBaseActivity, onPermissionStateGotListener);
        }
    }

    /**
     * The host relays its permission result here so that the operator view can consume it.
     */
    public void onPermissionStateGotListener(int grantedPermissionCount, boolean isAllPermissionPass) {
        if (doSignOperatorView != null) {
            doSignOperatorView.onPermissionStateGotListener(grantedPermissionCount, isAllPermissionPass);
        }
    }

    /**
     * Fills the result page before sliding to it, then records success for canDismiss and notifies
     * the host.
     */
    private void showResultView(DoSignResultView.DoSignResult doSignResult) {
        doSignResultView.showResultLayout(doSignResult);
        do_sign_view_pager.setCurrentItem(1, true);

        isSucceed = doSignResult.isSuc;
        if (mOnShowSignResultListener != null) {
            mOnShowSignResultListener.onShowSignResult(doSignResult);
        }
    }

    public void showSignLayout() {
        do_sign_view_pager.setCurrentItem(0, true);
    }

    /**
     * Jumps to page 0 without animation, unlike showSignLayout.
     */
    public void reset() {
        do_sign_view_pager.setCurrentItem(0, false);
    }

    public boolean canDismiss() {
        LogKit.e("canDismiss ==========================> ");
        LogKit.e("currentPage = " + currentPage);
        LogKit.e("isSucceed = " + isSucceed);
        // Example: on page 1 after a failed attempt, currentPage 1 and isSucceed false give false,
        // so the panel should stay open until the user goes back.
        return currentPage == 0 || (currentPage == 1 && isSucceed);
    }

    public void recycleRes() {
        if (doSignOperatorView != null) {
            doSignOperatorView.recycleRes();
        }
        if (doSignResultView != null) {
            doSignResultView.recycleRes();
        }
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
        if (doSignOperatorView != null) {
            doSignOperatorView.setSignKey(signKey);
        }
    }

    /**
     * Kept for showing 502 errors, and also handed to the operator view.
     */
    public void setActivity(BaseActivity mActivity) {
        this.mBaseActivity = mActivity;
        if (doSignOperatorView != null) {
            doSignOperatorView.setActivity(mActivity);
        }
    }

    private void getDoSignInfo() {
        AttendanceLogic.getInstance().getDoSignInfo(getDoSignInfoListener, signKey);
    }

    TaskListener<DoSignInfoModel.DoSignInfoResponse> getDoSignInfoListener = new TaskListener<DoSignInfoModel.DoSignInfoResponse>() {
        @Override
        protected void onResponse(DoSignInfoModel.DoSignInfoResponse result) {
            doSignOperatorView.finishLoading();
            // Success needs both code 200 and non-null data; a 200 with null data falls into the
            // else branch as a generic failure.
            if (result.code == 200 && result.data != null) {
                setDoSignInfo(result.data.gps, result.data.wifi);
            } else {
                // A 502 only shows an error through the activity, if one was set; the counts and
                // refresh text keep their previous state.
                if (result.code == 502) {
                    if (mBaseActivity != null) {
                        mBaseActivity.showErrorMessage(result.code, result.message);
                    }
                } else {
                    // Clearing both counts also enables refresh, since setDoSignInfo enables it
                    // exactly when both are null; the server message then becomes the refresh
                    // text.
                    setDoSignInfo(null, null);
                    setDoSignInfoText(result.message);
                }
            }
        }
    };

    private void setDoSignInfo(DoSignInfoModel.DoSignCountBean gps, DoSignInfoModel.DoSignCountBean wifi) {
        // Refresh is offered only when neither GPS nor WiFi info is available; for example, a
        // response with gps set and wifi null disables it.
        doSignOperatorView.setRefreshEnable(gps == null && wifi == null);
        doSignOperatorView.setGpsCount(gps);
        doSignOperatorView.setWifiCount(wifi);
    }

    private void setDoSignInfoText(String text) {
        LogKit.e("setDoSignInfoText ======================> text = " + text);
        doSignOperatorView.setRefreshText(text);
    }

    public void setOnShowSignResultListener(OnShowSignResultListener onShowSignResultListener) {
        this.mOnShowSignResultListener = onShowSignResultListener;
    }

    /**
     * Notified on every sign attempt result, successful or not, after the pager has started moving
     * to page 1.
     */
    public interface OnShowSignResultListener {
        public void onShowSignResult(DoSignResultView.DoSignResult doSignResult);
    }
}
