/*
 * Base fragment that logs its lifecycle, forwards resume, pause and hidden changes to at most one
 * listener of each kind, and passes loading, error and time-range requests to the host activity.
 * Each helper first checks whether the host is a BaseActivity and delegates to it. Otherwise the
 * loading and error calls do nothing, and the time helpers compute the value locally with a
 * default Calendar. The no-argument time helpers take the current year, month and day and call
 * their parameterised forms. Month parameters are 1-based and are converted to Calendar's 0-based
 * index inside.
 */
package com.dalrozo.attendance.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.login.UserPermissionModel;

import java.util.Calendar;

public class BaseFragment extends Fragment {

    /**
     * Each field holds at most one listener. The setters replace it, and passing null turns that
     * callback off.
     */
    private OnFragmentHiddenChangedListener mOnFragmentHiddenChangedListener;
    private OnFragmentStateChangedListener mOnFragmentStateChangedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogKit.e("devuser", "BaseFragment onCreateView =====> " + getActivity() + " --- " + this.getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogKit.e("devuser", "BaseFragment onResume =====> " + getActivity() + " --- " + this.getClass().getSimpleName());
        // The listener runs after super.onResume, so it sees the fragment already resumed.
        if (mOnFragmentStateChangedListener != null) {
            mOnFragmentStateChangedListener.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogKit.e("devuser", "BaseFragment onPause =====> " + getActivity() + " --- " + this.getClass().getSimpleName());
        // Pause is forwarded after super.onPause, the same order as in onResume.
        if (mOnFragmentStateChangedListener != null) {
            mOnFragmentStateChangedListener.onFragmentPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding or showing a fragment through a transaction does not call onPause or onResume, so
        // this is the only signal for that change. The listener gets true when the fragment
        // becomes hidden.
        super.onHiddenChanged(hidden);
        LogKit.e("devuser", "BaseFragment onHiddenChanged " + hidden + " =====> " + getActivity() + " --- " + this.getClass().getSimpleName());

        if(mOnFragmentHiddenChangedListener != null) {
            mOnFragmentHiddenChangedListener.onFragmentHiddenChanged(hidden);
        }
    }

    public void showLoading() {
        // getActivity() is null while the fragment is detached, so the instanceof test fails and
        // the call is skipped instead of throwing. The same applies to dismissLoading and
        // showErrorMessage.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    public void showErrorMessage(int code, @NonNull String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showErrorMessage(code, message);
        }
    }


    /**
     * The result is delegated to the host when it is a BaseActivity. Otherwise it is midnight on
     * day 1 of the current month in the default time zone.
     */
    public long getMonthStartTime() {
        long startTime = 0;

        if (getActivity() instanceof BaseActivity) {
            startTime = ((BaseActivity) getActivity()).getMonthStartTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so +1 gives the 1-based month the overload expects, and
            // the overload subtracts it again.
            startTime = getMonthStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }

        return startTime;
    }

    public long getMonthStartTime(int year, int month) {
        long startTime = 0;

        if (getActivity() instanceof BaseActivity) {
            startTime = ((BaseActivity) getActivity()).getMonthStartTime(year, month);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Month 3 becomes index 2. The six-field set leaves milliseconds alone, so the next
            // line clears the current millisecond that getInstance captured.
            calendar.set(year, month - 1, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startTime = calendar.getTimeInMillis();
        }

        return startTime;
    }

    public long getMonthEndTime() {
        long endTime = 0;

        if (getActivity() instanceof BaseActivity) {
            endTime = ((BaseActivity) getActivity()).getMonthEndTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            endTime = getMonthEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }

        return endTime;
    }

    public long getMonthEndTime(int year, int month) {
        long endTime = 0;

        if (getActivity() instanceof BaseActivity) {
            endTime = ((BaseActivity) getActivity()).getMonthEndTime(year, month);
        } else {
            // The day is pinned to 1 before the year and month change. Calendar is lenient, so if
            // today is the 31st and month 2 is requested, the pending fields would roll into the
            // following month, and getActualMaximum would report that month's length.
            int index = month - 1;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, index);
            int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The month ends on its last day at 23:59:59 with 0 ms. For month 2 in a leap year,
            // that is day 29.
            calendar.set(year, index, day, 23, 59, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            endTime = calendar.getTimeInMillis();
        }

        return endTime;
    }

    public long getDayStartTime() {
        long startTime = 0;

        if (getActivity() instanceof BaseActivity) {
            startTime = ((BaseActivity) getActivity()).getDayStartTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            startTime = getDayStartTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        return startTime;
    }

    public long getDayStartTime(int year, int month, int day) {
        long startTime = 0;

        if (getActivity() instanceof BaseActivity) {
            startTime = ((BaseActivity) getActivity()).getDayStartTime(year, month, day);
        } else {
            Calendar calendar = Calendar.getInstance();
            // This is midnight of the given day. The lenient Calendar rolls an out-of-range day
            // such as 32 into the next month rather than rejecting it.
            calendar.set(year, month - 1, day, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startTime = calendar.getTimeInMillis();
        }

        return startTime;
    }

    public long getDayEndTime() {
        long endTime = 0;

        if (getActivity() instanceof BaseActivity) {
            endTime = ((BaseActivity) getActivity()).getDayEndTime();
        } else {
            Calendar calendar = Calendar.getInstance();
            endTime = getDayEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }

        return endTime;
    }

    public long getDayEndTime(int year, int month, int day) {
        long endTime = 0;

        if (getActivity() instanceof BaseActivity) {
            endTime = ((BaseActivity) getActivity()).getDayEndTime(year, month, day);
        } else {
            Calendar calendar = Calendar.getInstance();
            // The day ends at 23:59:59.000, so a range from getDayStartTime to this value covers
            // the day in whole seconds.
            calendar.set(year, month - 1, day, 23, 59, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            endTime = calendar.getTimeInMillis();
        }

        return endTime;
    }

    /**
     * Empty by default. Subclasses override it to react to a permission lookup result.
     */
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse result) {

    }

    public void setOnFragmentHiddenChangedListener(OnFragmentHiddenChangedListener mOnFragmentHiddenChangedListener) {
        this.mOnFragmentHiddenChangedListener = mOnFragmentHiddenChangedListener;
    }

    public void setOnFragmentStateChangedListener(OnFragmentStateChangedListener mOnFragmentStateChangedListener) {
        this.mOnFragmentStateChangedListener = mOnFragmentStateChangedListener;
    }

    /**
     * Both interfaces are plain callbacks, invoked only from the lifecycle overrides above.
     */
    public interface OnFragmentHiddenChangedListener {
        void onFragmentHiddenChanged(boolean hidden);
    }

    public interface OnFragmentStateChangedListener {
        void onFragmentResume();
        void onFragmentPause();
    }
}
