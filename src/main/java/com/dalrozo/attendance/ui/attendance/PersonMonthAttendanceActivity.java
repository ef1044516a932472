/*
 * Shows one person's attendance for a month: a date selector, outing and track summary rows, a
 * required-days row, four count tabs and a list of daily records. onCreate reads the person, month
 * and title from the intent. onInitData and the date selector call fillData, which renders the
 * month from the data map when it is cached there. Otherwise it requests the month through
 * getData, whose listener stores the reply and calls fillData again. Tab clicks set currentIndex
 * and call getDayData, which switches the list between the month's daily rows and the rows for the
 * tapped tab's CountBean type. Tapping a row opens that day's attendance, and the two summary rows
 * open the trace and leave screen for the month.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.PersonMonthAttendanceModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.DateSelectorView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人每月考勤
 */

public class PersonMonthAttendanceActivity extends BaseListActivity {
    private DateSelectorView activity_person_month_attendance_date_selector;
    private ModuleTitleView activity_person_month_attendance_leave_record;
    private ModuleTitleView activity_person_month_attendance_trace_record;
    private ModuleTitleView activity_person_month_attendance_record;
    private TextView activity_person_month_attendance_normal_tab;
    private TextView activity_person_month_attendance_unusual_tab;
    private TextView activity_person_month_attendance_absent_tab;
    private TextView activity_person_month_attendance_business_tab;
    private String title;
    private String username;
    private int year;
    private int month;
    private String userId;
    private String deptId;
    private PersonMonthAttendanceAdapter mAdapter;
    private Drawable mDrawable;
    /**
     * 0 means no tab is selected and every daily row is shown; 1 to 4 are the normal, unusual,
     * absent and business tabs, in the order that onClick assigns and fillData maps back. The
     * value is kept when the month changes, so fillData reapplies the same tab to the new month.
     */
    private int currentIndex = 0;
    /**
     * Successful replies, keyed by getTimeKey. An entry is replaced when the same month is
     * requested again and is never removed, so months already visited render without another
     * request.
     */
    private Map<String, PersonMonthAttendanceModel.PersonMonthAttendanceResponse> data = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "title" extra holds a person's name. Missing or empty means the user's own
        // attendance, and the literal "unknown" gives a generic title; any other value is
        // formatted into the title. fillData later replaces the title with the name from the
        // reply.
        username = intent.getStringExtra("title");
        if (TextUtils.isEmpty(username)) {
            title = getString(R.string.wodeyuekaoqin);
        } else {
            if (TextUtils.equals(username, "unknown")) {
                title = getString(R.string.yuekaoqin);
            } else {
                title = getString(R.string.canshudeyuekaoqin, username);
            }
        }
        Calendar calendar = Calendar.getInstance();
        // Defaults to the current month. Calendar.MONTH is zero-based, so adding 1 gives 1 to 12,
        // the same range that setTimeTitle and getTimeKey use.
        year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        month = intent.getIntExtra("month", calendar.get(Calendar.MONTH) + 1);
        userId = intent.getStringExtra("userId");
        deptId = intent.getStringExtra("deptId");
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new PersonMonthAttendanceAdapter(PersonMonthAttendanceActivity.this, R.layout.item_person_month_attendance_layout);
        // The cast to DailyBean holds because this adapter only holds DailyBean rows.
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                //跳转每日考勤

                PersonMonthAttendanceModel.DailyBean item = (PersonMonthAttendanceModel.DailyBean) mAdapter.getItem(position);
                gotoPersonDayAttendance(item);

            }
        });
        return mAdapter;
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        setTitleText(title);
        View headView = inflater.inflate(R.layout.activity_person_month_attendance, container, false);
        // A single drawable instance is shared by the four tabs. onClick clears every tab's
        // compound drawables before it sets this one, so the icon appears on at most one tab.
        mDrawable = getResources().getDrawable(R.mipmap.icon_attendance_person_month_selected);
        activity_person_month_attendance_date_selector = (DateSelectorView) headView.findViewById(R.id.activity_person_month_attendance_date_selector);
        activity_person_month_attendance_date_selector.setTimeTitle(year, month);
        activity_person_month_attendance_date_selector.setBottomLineNoGap();
        activity_person_month_attendance_date_selector.setOnDateSelectorListener(new DateSelectorView.OnDateSelectorListener() {
            @Override
            public void onDateSelector(int year, int month, int day) {
                // Only the year and month are kept and the day is ignored. They are stored before
                // fillData runs so that getTimeKey names the new month; if that month is cached,
                // it renders with no request.
                PersonMonthAttendanceActivity.this.year = year;
                PersonMonthAttendanceActivity.this.month = month;
                activity_person_month_attendance_date_selector.setTimeTitle(year, month);
                showLoading();
                fillData();
            }
        });
        activity_person_month_attendance_leave_record = (ModuleTitleView) headView.findViewById(R.id.activity_person_month_attendance_leave_record);
        activity_person_month_attendance_leave_record.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                Intent intent = new Intent(PersonMonthAttendanceActivity.this, PersonTraceAndLeaveActivity.class);
                // The outing row passes 1 and the track row below passes 0; otherwise both start
                // the same activity with the same extras.
                intent.putExtra("activity", 1);
                startTraceAndLeaveActivity(intent);
            }
        });
        activity_person_month_attendance_leave_record.setBottomLineNoGap();
        activity_person_month_attendance_trace_record = (ModuleTitleView) headView.findViewById(R.id.activity_person_month_attendance_trace_record);
        activity_person_month_attendance_trace_record.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                Intent intent = new Intent(PersonMonthAttendanceActivity.this, PersonTraceAndLeaveActivity.class);
                intent.putExtra("activity", 0);
                startTraceAndLeaveActivity(intent);
            }
        });
        activity_person_month_attendance_trace_record.setBottomLineNoGap();
        activity_person_month_attendance_record = (ModuleTitleView) headView.findViewById(R.id.activity_person_month_attendance_record);

        activity_person_month_attendance_record.setBottomLineNoGap();

        activity_person_month_attendance_normal_tab = (TextView) headView.findViewById(R.id.activity_person_month_attendance_normal_tab);
        activity_person_month_attendance_normal_tab.setOnClickListener(PersonMonthAttendanceActivity.this);
        activity_person_month_attendance_normal_tab.setSelected(false);
        // setCompoundDrawables draws a drawable only within its bounds, so these bounds (36 by 36
        // pixels, shifted 16 to the right) must be set before onClick attaches it to a tab.
        mDrawable.setBounds(16, 0, 52, 36);

        activity_person_month_attendance_unusual_tab = (TextView) headView.findViewById(R.id.activity_person_month_attendance_unusual_tab);
        activity_person_month_attendance_unusual_tab.setOnClickListener(PersonMonthAttendanceActivity.this);
        activity_person_month_attendance_unusual_tab.setSelected(false);

        activity_person_month_attendance_absent_tab = (TextView) headView.findViewById(R.id.activity_person_month_attendance_absent_tab);
        activity_person_month_attendance_absent_tab.setOnClickListener(PersonMonthAttendanceActivity.this);
        activity_person_month_attendance_absent_tab.setSelected(false);

        activity_person_month_attendance_business_tab = (TextView) headView.findViewById(R.id.activity_person_month_attendance_business_tab);
        activity_person_month_attendance_business_tab.setOnClickListener(PersonMonthAttendanceActivity.this);
        activity_person_month_attendance_business_tab.setSelected(false);


        // Pull-to-refresh calls onListViewRefresh, which requests the current month again.
        // Load-more stays off because a month's rows arrive in one reply.
        setPullToRefreshEnabled(true);
        setPullToLoadMoreEnabled(false);
        return headView;
    }

    /**
     * Adds the current month's start and end times, the person's ids and the raw username extra to
     * the given intent. The username may be null, empty or "unknown", as in onCreate.
     */
    public void startTraceAndLeaveActivity(Intent intent) {
        intent.putExtra("startTime", getMonthStartTime(year, month));
        intent.putExtra("endTime", getMonthEndTime(year, month));
        intent.putExtra("userId", userId);
        intent.putExtra("deptId", deptId);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    private void gotoPersonDayAttendance(PersonMonthAttendanceModel.DailyBean bean) {
        // bean.time must be a numeric string of epoch milliseconds; otherwise Long.valueOf throws
        // NumberFormatException. The time is split into year, 1-based month and day in the
        // device's default time zone.
        Long aLong = Long.valueOf(bean.time);
        Intent intent = new Intent(this, PersonDayAttendanceActivity.class);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(aLong);
        // An empty title extra puts the day screen in own-attendance mode, the same rule onCreate
        // applies; otherwise the name is passed through.
        if (TextUtils.equals(title, getString(R.string.wodeyuekaoqin))) {
            intent.putExtra("title", "");
        } else {
            intent.putExtra("title", username);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("deptId", deptId);
        intent.putExtra("year", instance.get(Calendar.YEAR));
        intent.putExtra("month", instance.get(Calendar.MONTH) + 1);
        intent.putExtra("day", instance.get(Calendar.DAY_OF_MONTH));
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Clicking the selected tab deselects it and shows every daily row again (index 0).
        // Clicking any other tab clears all four tabs first, then selects the clicked one and puts
        // the icon on it.
        boolean selected = v.isSelected();
        if (selected) {
            v.setSelected(false);
            ((TextView) v).setCompoundDrawables(null, null, null, null);
            getDayData(0, null);
        } else {
            activity_person_month_attendance_normal_tab.setSelected(false);
            activity_person_month_attendance_normal_tab.setCompoundDrawables(null, null, null, null);
            activity_person_month_attendance_unusual_tab.setSelected(false);
            activity_person_month_attendance_unusual_tab.setCompoundDrawables(null, null, null, null);
            activity_person_month_attendance_absent_tab.setSelected(false);
            activity_person_month_attendance_absent_tab.setCompoundDrawables(null, null, null, null);
            activity_person_month_attendance_business_tab.setSelected(false);
            activity_person_month_attendance_business_tab.setCompoundDrawables(null, null, null, null);
            v.setSelected(true);
            // These numbers must match the switch in fillData, which turns currentIndex back into
            // a tab view when a month is rendered again.
            int tab = 1;
            int id = v.getId();
            switch (id) {
                case R.id.activity_person_month_attendance_absent_tab:
                    tab = 3;
                    activity_person_month_attendance_absent_tab.setCompoundDrawablePadding(10);
                    activity_person_month_attendance_absent_tab.setCompoundDrawables(mDrawable, null, null, null);
                    break;
                case R.id.activity_person_month_attendance_business_tab:
                    tab = 4;
                    activity_person_month_attendance_business_tab.setCompoundDrawablePadding(10);
                    activity_person_month_attendance_business_tab.setCompoundDrawables(mDrawable, null, null, null);
                    break;
                case R.id.activity_person_month_attendance_normal_tab:
                    tab = 1;
                    activity_person_month_attendance_normal_tab.setCompoundDrawablePadding(10);
                    activity_person_month_attendance_normal_tab.setCompoundDrawables(mDrawable, null, null, null);
                    break;
                case R.id.activity_person_month_attendance_unusual_tab:
                    tab = 2;
                    activity_person_month_attendance_unusual_tab.setCompoundDrawablePadding(10);
                    activity_person_month_attendance_unusual_tab.setCompoundDrawables(mDrawable, null, null, null);
                    break;
                default:
                    break;
            }
            // getDayData reads the CountBean that fillData stored as this tab's tag.
            getDayData(tab, v);
        }
    }

    @Override
    protected void onInitData() {
        // On the first load the cache is empty, so fillData sends the request while the blank view
        // shows loading.
        blankView.setBlankLoading();
        fillData();
    }


    public void getData() {
        // The listener is created with the key of the month being requested, so its reply is
        // stored under that month.
        AttendanceLogic.getInstance().getPersonMonthAttendance(newTaskListener(getTimeKey()), getMonthStartTime(year, month), getMonthEndTime(year, month), userId);
    }

    private void getDayData(int tab, View view) {
        // currentIndex is set before the cache check, so a tab chosen while its month is uncached
        // still applies when fillData renders that month later.
        currentIndex = tab;
        if (!data.containsKey(getTimeKey())) {
            return;
        }
        // Index 0 shows the whole month's daily list. For a tab, the rows come from the reply's
        // list map, looked up by the type in the tab's tag; a null tag leaves the list as it was.
        if (currentIndex == 0) {
            mAdapter.setData(data.get(getTimeKey()).data.daily);
        } else {
            PersonMonthAttendanceModel.CountBean tag = (PersonMonthAttendanceModel.CountBean) view.getTag();
            if (tag != null) {
                mAdapter.setData(data.get(getTimeKey()).list.get(tag.type));
            }
        }
    }

    @Override
    public void onListViewRefresh() {
        // A refresh always sends a request even when the month is cached, and the reply replaces
        // the cache entry.
        getData();
    }

    @Override
    public void onListViewLoadMore() {

    }

    @Override
    public void onBlankViewClick() {
        // Tapping the blank view retries the request for the current month and shows loading while
        // it runs.
        showLoading();
        getData();
    }

    /**
     * The month is fixed when the request is sent, so a reply that comes after another month was
     * picked is still cached under its own month.
     */
    private TaskListener<PersonMonthAttendanceModel.PersonMonthAttendanceResponse> newTaskListener(final String timeKey) {
        return new TaskListener<PersonMonthAttendanceModel.PersonMonthAttendanceResponse>() {
            @Override
            protected void onResponse(PersonMonthAttendanceModel.PersonMonthAttendanceResponse result) {
                // Both outcomes end the loading and refresh indicators. On failure nothing is
                // cached, so the next fillData call for that month sends the request again.
                dismissLoading();
                completeRefresh();
                if (result.code == 200 && result.data != null) {
                    data.put(timeKey, result);
                    // fillData renders the month now picked, from the cache or by requesting it.
                    fillData();
                } else {
                    blankView.show(result.code, result.message);
                    showErrorMessage(result.code, result.message);
                }
            }
        };
    }

    private void fillData() {
        PersonMonthAttendanceModel.PersonMonthAttendanceResponse result = data.get(getTimeKey());
        // On a cache miss the method only starts a request. The listener calls fillData again, and
        // that call finds the reply in the cache.
        if (result == null) {
            getData();
        } else {
            dismissLoading();
            completeRefresh();
            activity_person_month_attendance_leave_record.setMainTitle(R.string.waichujilu);
            if (result.data.outing != null) {
                activity_person_month_attendance_leave_record.setMinorTitle(result.data.outing.describe);
            }
            activity_person_month_attendance_trace_record.setMainTitle(R.string.guijijilu);
            if (result.data.track != null) {
                activity_person_month_attendance_trace_record.setMinorTitle(result.data.track.describe);
            }
            activity_person_month_attendance_record.setMainTitle(R.string.yingchuqintianshu);
            if (result.data.require != null) {
                activity_person_month_attendance_record.setMinorTitle(result.data.require.value);
            }
            // Each tab gets its count text, and its CountBean is stored as its tag for getDayData.
            // When a count is missing both are cleared, so clicking that tab leaves the list as it
            // was.
            if (result.data.normal != null) {
                activity_person_month_attendance_normal_tab.setText(result.data.normal.value);
                activity_person_month_attendance_normal_tab.setTag(result.data.normal);
            } else {
                activity_person_month_attendance_normal_tab.setText("");
                activity_person_month_attendance_normal_tab.setTag(null);
            }
            if (result.data.abnormal != null) {
                activity_person_month_attendance_unusual_tab.setText(result.data.abnormal.value);
                activity_person_month_attendance_unusual_tab.setTag(result.data.abnormal);
            } else {
                activity_person_month_attendance_unusual_tab.setText("");
                activity_person_month_attendance_unusual_tab.setTag(null);
            }
            if (result.data.askLv != null) {
                activity_person_month_attendance_absent_tab.setText(result.data.askLv.value);
                activity_person_month_attendance_absent_tab.setTag(result.data.askLv);
            } else {
                activity_person_month_attendance_absent_tab.setText("");
                activity_person_month_attendance_absent_tab.setTag(null);
            }
            if (result.data.trip != null) {
                activity_person_month_attendance_business_tab.setText(result.data.trip.value);
                activity_person_month_attendance_business_tab.setTag(result.data.trip);
            } else {
                activity_person_month_attendance_business_tab.setText("");
                activity_person_month_attendance_business_tab.setTag(null);
            }
            // The title always takes the name from the reply, whatever the intent supplied.
            title = getString(R.string.canshudeyuekaoqin, result.data.name);
            setTitleText(title);
            View view;
            // Maps currentIndex back to its tab view so the selected tab is reapplied to this
            // month's data. For index 0 or any other value the view is null, which getDayData does
            // not read.
            switch (currentIndex) {
                case 0:
                    view = null;
                    break;
                case 1:
                    view = activity_person_month_attendance_normal_tab;
                    break;
                case 2:
                    view = activity_person_month_attendance_unusual_tab;
                    break;
                case 3:
                    view = activity_person_month_attendance_absent_tab;
                    break;
                case 4:
                    view = activity_person_month_attendance_business_tab;
                    break;
                default:
                    view = null;
                    break;

            }
            getDayData(currentIndex, view);
        }
    }

    private String getTimeKey() {
        // The month is not zero-padded, so month 3 gives a key ending in "-3". The same key is
        // used for cache lookups and to bind each request's listener.
        return year + "-" + month;
    }
}
