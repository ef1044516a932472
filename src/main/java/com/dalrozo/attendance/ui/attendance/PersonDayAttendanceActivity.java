/*
 * Shows one person's attendance for a chosen day. The list header holds a month calendar that
 * marks rest days and unusual days, and three tabs (attendance, leave, trace) switch the list
 * between three adapters. Each load follows one chain: onResume, pull-to-refresh or a change of
 * month first fetches the month's calendar, and a successful calendar response then fetches the
 * current tab's data. For leave and trace, a count request comes first and its listener then
 * requests the paged list, using the per-tab cursor in lastIdData. The tab bar exists twice, once
 * pinned in the activity layout and once in the header, and initTab always styles both copies
 * together.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.CalendarBean;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;
import com.dalrozo.attendance.model.attendance.PersonCalendarModel;
import com.dalrozo.attendance.model.attendance.PersonLeaveCountModel;
import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.model.attendance.PersonTraceCountModel;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.tool.DetailOutingActivity;
import com.dalrozo.attendance.ui.tool.TraceActivity;
import com.dalrozo.attendance.ui.view.CalendarView;
import com.dalrozo.attendance.ui.view.DateSelectorView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 考勤统计详情页
 */
public class PersonDayAttendanceActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {

    /**
     * Inflated in onFragmentCreateView and given to the fragment's list as its header. It holds
     * the second copy of the tab bar, the date selector, the calendar and the count title.
     */
    private View headView;

    /**
     * Fields without a "_head_view" or "_text_view" suffix belong to the pinned tab bar in the
     * activity layout. The suffixed ones are the matching copies inside headView.
     */
    private View activity_person_attendance_attendance_line;
    private TextView activity_person_attendance_attendance_text;
    private View activity_person_attendance_leave_line;
    private TextView activity_person_attendance_leave_text;
    private View activity_person_attendance_trace_line;
    private TextView activity_person_attendance_trace_text;
    /**
     * Container of the pinned tab bar. onScroll shows or hides it depending on how far the header
     * has scrolled.
     */
    private RelativeLayout activity_person_attendance_operate_layout;
    private TextView activity_person_attendance_attendance_text_view;
    private TextView activity_person_attendance_leave_text_view;
    private TextView activity_person_attendance_trace_text_view;
    private View activity_person_attendance_attendance_line_head_view;
    private View activity_person_attendance_leave_line_head_view;
    private View activity_person_attendance_trace_line_head_view;
    private CalendarView activity_person_attendance_calendar;
    private DateSelectorView activity_person_attendance_date_selector;
    private ModuleTitleView activity_person_attendance_count_text;

    /**
     * May be null or empty. When it is non-empty, calendarListener parses it with Integer.valueOf,
     * so it must then be a decimal integer string.
     */
    private String userId;
    private String deptId;
    private String title;
    /**
     * Tab index: 0 is attendance, 1 is leave, 2 is trace. The same value is the key into
     * lastIdData, mPosition and mPositionHeight.
     */
    private int currentListIndex = 0;
    private PersonAttendanceAdapter mPersonAttendanceAdapter;
    private PersonTraceAdapter mPersonTraceAdapter;
    private PersonLeaveAdapter mPersonLeaveAdapter;
    /**
     * The month is 1-based (March is 3), because the defaults in onCreate add 1 to Calendar.MONTH
     * and calendar entries are built the same way.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Measured height of the header's tab bar, updated on every global layout pass. It stays 0
     * until the first layout.
     */
    private int height = 0;
    /**
     * Paging cursor per tab. A value of 0 means the next list response replaces the adapter data;
     * any other value makes it append. Each successful list response stores page.lastId here for
     * the next request.
     */
    private SparseArray<Long> lastIdData = new SparseArray<>();
    /**
     * The first visible position and its top offset are recorded per tab on every scroll. Both
     * arrays are cleared whenever the selected date changes.
     */
    private SparseIntArray mPosition = new SparseIntArray();
    private SparseIntArray mPositionHeight = new SparseIntArray();
    private BaseListFragment mBaseListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_day_attendance);
        Intent intent = getIntent();
        // Selects the starting tab; without the extra the attendance tab (0) is used.
        currentListIndex = intent.getIntExtra("tab", 0);
        title = intent.getStringExtra("title");
        // An empty title gives the "my attendance" string, the literal "unknown" gives the generic
        // string, and anything else is formatted into the parameterised string. The calendar
        // response may later replace this with the server's name for the person.
        if (TextUtils.isEmpty(title))
            title = getString(R.string.wodekaoqinzhuangkuang);
        else if (TextUtils.equals(title, "unknown"))
            title = getString(R.string.kaoqinzhuangkuang);
        else
            title = getString(R.string.canshudekaoqinzhuangkuang, title);
        userId = intent.getStringExtra("userId");
        deptId = intent.getStringExtra("deptId");
        // Missing date extras fall back to today. For example, on 15 March with no extras the date
        // becomes year, 3, 15.
        Calendar mCalendar = Calendar.getInstance();
        year = intent.getIntExtra("year", mCalendar.get(Calendar.YEAR));
        month = intent.getIntExtra("month", mCalendar.get(Calendar.MONTH) + 1);
        day = intent.getIntExtra("day", mCalendar.get(Calendar.DAY_OF_MONTH));
        initView();
    }

    private void initView() {
        setTitleText(title);
        activity_person_attendance_operate_layout = (RelativeLayout) findViewById(R.id.activity_person_attendance_operate_layout);
        // Starts hidden because the header's copy of the tab bar is what shows while the list is
        // at the top.
        activity_person_attendance_operate_layout.setVisibility(View.GONE);
        findViewById(R.id.activity_person_attendance_attendance).setOnClickListener(mOnClickListener);
        activity_person_attendance_attendance_line = findViewById(R.id.activity_person_attendance_attendance_line);
        activity_person_attendance_attendance_text = (TextView) findViewById(R.id.activity_person_attendance_attendance_text);
        findViewById(R.id.activity_person_attendance_leave).setOnClickListener(mOnClickListener);
        activity_person_attendance_leave_line = findViewById(R.id.activity_person_attendance_leave_line);
        activity_person_attendance_leave_text = (TextView) findViewById(R.id.activity_person_attendance_leave_text);
        findViewById(R.id.activity_person_attendance_trace).setOnClickListener(mOnClickListener);
        activity_person_attendance_trace_line = findViewById(R.id.activity_person_attendance_trace_line);
        activity_person_attendance_trace_text = (TextView) findViewById(R.id.activity_person_attendance_trace_text);
        mPersonAttendanceAdapter = new PersonAttendanceAdapter(this, R.layout.item_person_attendance_attendance_layout);
        mPersonTraceAdapter = new PersonTraceAdapter(this, R.layout.item_person_attendance_trace_layout);
        // Tapping a trace row opens TraceActivity with that row's id.
        mPersonTraceAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent(PersonDayAttendanceActivity.this, TraceActivity.class);
                intent.putExtra("id", mPersonTraceAdapter.getItem(position).id);
                startActivity(intent);
            }
        });
        mPersonLeaveAdapter = new PersonLeaveAdapter(this, R.layout.item_person_attendance_leave_layout);
        mPersonLeaveAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                gotoDetailOutingMyActivity(position);
            }
        });
        // Puts all three cursors at 0 before anything is fetched.
        initLastId();
        // The fragment calls back into onFragmentCreateView to build the header and into
        // onListViewRefresh on pull-to-refresh.
        mBaseListFragment = new BaseListFragment();
        mBaseListFragment.setOnFragmentCreateView(PersonDayAttendanceActivity.this);
        mBaseListFragment.setOnListViewRefreshListener(PersonDayAttendanceActivity.this);
        addAndShowFragment(R.id.activity_person_attendance_content_layout, mBaseListFragment);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because setListViewHeadView installs it as
        // the list header further down.
        headView = inflater.inflate(R.layout.activity_person_day_attendance_head_view_layout, container, false);
        // Runs on every layout pass, so height always holds the latest measured height of the
        // header's tab bar for onScroll to compare against.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = headView.findViewById(R.id.activity_person_attendance_operate_layout_head_view).getHeight();
            }
        });
        headView.findViewById(R.id.activity_person_attendance_attendance_head_view).setOnClickListener(mOnClickListener);
        activity_person_attendance_attendance_line_head_view = headView.findViewById(R.id.activity_person_attendance_attendance_line_head_view);
        activity_person_attendance_attendance_text_view = (TextView) headView.findViewById(R.id.activity_person_attendance_attendance_text_view);
        headView.findViewById(R.id.activity_person_attendance_leave_head_view).setOnClickListener(mOnClickListener);
        activity_person_attendance_leave_line_head_view = headView.findViewById(R.id.activity_person_attendance_leave_line_head_view);
        activity_person_attendance_leave_text_view = (TextView) headView.findViewById(R.id.activity_person_attendance_leave_text_view);
        headView.findViewById(R.id.activity_person_attendance_trace_head_view).setOnClickListener(mOnClickListener);
        activity_person_attendance_trace_line_head_view = headView.findViewById(R.id.activity_person_attendance_trace_line_head_view);
        activity_person_attendance_trace_text_view = (TextView) headView.findViewById(R.id.activity_person_attendance_trace_text_view);
        activity_person_attendance_date_selector = (DateSelectorView) headView.findViewById(R.id.activity_person_attendance_date_selector);
        // The selector's own callback does nothing here. Date changes are handled through the
        // calendar's OnDateSelected, since the selector is bound to the calendar just below.
        activity_person_attendance_date_selector.setOnDateSelectorListener(new DateSelectorView.OnDateSelectorListener() {
            @Override
            public void onDateSelector(int year, int month, int day) {
            }
        });
        activity_person_attendance_calendar = (CalendarView) headView.findViewById(R.id.activity_person_attendance_calendar);
        activity_person_attendance_date_selector.bindCalendar(activity_person_attendance_calendar);
        // Seeds the calendar and the selector title with the date taken from the intent.
        activity_person_attendance_calendar.setDate(year, month, day);
        activity_person_attendance_date_selector.setTimeTitle(year, month, day);
        // On a tap, the selector title is updated first; updateCurrentDate then decides whether to
        // reload only the list or the whole month.
        activity_person_attendance_calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void OnDateSelected(int year, int month, int day) {
                LogKit.e("devtrace", "OnDateSelected");
                activity_person_attendance_date_selector.setTimeTitle(year, month, day);
                updateCurrentDate(year, month, day);
            }
        });
        activity_person_attendance_count_text = (ModuleTitleView) headView.findViewById(R.id.activity_person_attendance_count_text);
        activity_person_attendance_count_text.setBottomLineNoGap();
        // Listens on the refreshable view inside the fragment's list.
        mBaseListFragment.getListView().getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned bar shows when the first visible position is past 1, or is exactly 1
                // and headView's bottom minus height is at most height. For example, with height
                // 120, a bottom of 230 gives 110 ≤ 120, so the bar shows; a bottom of 300 gives
                // 180, so it stays hidden.
                if (((firstVisibleItem == 1 && ((headView.getBottom() - height) <= height)) || firstVisibleItem > 1)) {
                    activity_person_attendance_operate_layout.setVisibility(View.VISIBLE);
                } else {
                    activity_person_attendance_operate_layout.setVisibility(View.GONE);
                }
                mPosition.put(currentListIndex, firstVisibleItem);
                // If the list has no child at that index, the header's top offset is stored
                // instead.
                if (view.getChildAt(firstVisibleItem) != null)
                    mPositionHeight.put(currentListIndex, view.getChildAt(firstVisibleItem).getTop());
                else
                    mPositionHeight.put(currentListIndex, headView.getTop());
            }
        });
        // initTab highlights the starting tab in both bars and attaches its adapter. The header is
        // installed afterwards.
        mBaseListFragment.setAdapter(initTab(currentListIndex));
        mBaseListFragment.setListViewHeadView(headView);
        // Puts the blank view into its loading state until data arrives.
        blankView.setBlankLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the cursors and reloads the calendar without the loading dialog. The
        // calendar response then chains to the tab data, so returning from a detail screen reloads
        // from the first page.
        initLastId();
        getCalendarData(false);
    }

    /**
     * The keys 0, 1 and 2 match the tab indices.
     */
    private void initLastId() {
        lastIdData.put(0, 0l);
        lastIdData.put(1, 0l);
        lastIdData.put(2, 0l);
    }

    /**
     * Clears all six indicator lines and paints all six labels black, then highlights the selected
     * tab in both bars and attaches its adapter. A tab outside 0..2 returns null and leaves no tab
     * highlighted.
     */
    private BaseListAdapter initTab(int tab) {
        if (currentListIndex != tab)
            currentListIndex = tab;
        BaseListAdapter mAdapter = null;
        currentListIndex = tab;
        activity_person_attendance_attendance_line.setVisibility(View.GONE);
        activity_person_attendance_attendance_line_head_view.setVisibility(View.GONE);
        activity_person_attendance_leave_line.setVisibility(View.GONE);
        activity_person_attendance_leave_line_head_view.setVisibility(View.GONE);
        activity_person_attendance_trace_line.setVisibility(View.GONE);
        activity_person_attendance_trace_line_head_view.setVisibility(View.GONE);

        activity_person_attendance_attendance_text.setTextColor(getResources().getColor(R.color.color_black_1));
        activity_person_attendance_attendance_text_view.setTextColor(getResources().getColor(R.color.color_black_1));
        activity_person_attendance_leave_text_view.setTextColor(getResources().getColor(R.color.color_black_1));
        activity_person_attendance_leave_text.setTextColor(getResources().getColor(R.color.color_black_1));
        activity_person_attendance_trace_text_view.setTextColor(getResources().getColor(R.color.color_black_1));
        activity_person_attendance_trace_text.setTextColor(getResources().getColor(R.color.color_black_1));

        switch (tab) {
            case 0:
                activity_person_attendance_attendance_line.setVisibility(View.VISIBLE);
                activity_person_attendance_attendance_line_head_view.setVisibility(View.VISIBLE);
                activity_person_attendance_attendance_text.setTextColor(getResources().getColor(R.color.color_blue));
                activity_person_attendance_attendance_text_view.setTextColor(getResources().getColor(R.color.color_blue));
                mAdapter = mPersonAttendanceAdapter;
                mBaseListFragment.setAdapter(mAdapter);
                break;
            case 1:
                activity_person_attendance_leave_line.setVisibility(View.VISIBLE);
                activity_person_attendance_leave_line_head_view.setVisibility(View.VISIBLE);
                activity_person_attendance_leave_text_view.setTextColor(getResources().getColor(R.color.color_blue));
                activity_person_attendance_leave_text.setTextColor(getResources().getColor(R.color.color_blue));
                mAdapter = mPersonLeaveAdapter;
                mBaseListFragment.setAdapter(mAdapter);
                break;
            case 2:
                activity_person_attendance_trace_line.setVisibility(View.VISIBLE);
                activity_person_attendance_trace_line_head_view.setVisibility(View.VISIBLE);
                activity_person_attendance_trace_text_view.setTextColor(getResources().getColor(R.color.color_blue));
                activity_person_attendance_trace_text.setTextColor(getResources().getColor(R.color.color_blue));
                mAdapter = mPersonTraceAdapter;
                mBaseListFragment.setAdapter(mAdapter);
                break;
        }
        return mAdapter;
    }

    /**
     * Used for tab clicks and for date changes within the same month. Resetting the cursors first
     * makes the following fetch replace the list rather than append to it.
     */
    public BaseListAdapter setDataList(int tab) {
        BaseListAdapter baseListAdapter = initTab(tab);
        initLastId();
        getAdapterData();
        return baseListAdapter;
    }

    /**
     * Each tab has two clickable views, one in the pinned bar and one in the header, and both ids
     * map to the same tab index.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_person_attendance_attendance:
                case R.id.activity_person_attendance_attendance_head_view:
                    setDataList(0);
                    break;
                case R.id.activity_person_attendance_leave:
                case R.id.activity_person_attendance_leave_head_view:
                    setDataList(1);
                    break;
                case R.id.activity_person_attendance_trace:
                case R.id.activity_person_attendance_trace_head_view:
                    setDataList(2);
                    break;
            }
        }
    };

    /**
     * Does nothing if the date is unchanged. Otherwise it clears the scroll memory and the
     * cursors. Within the same month only the list is refetched, for example when moving from day
     * 5 to day 12 of month 3. A change of month or year reloads the calendar with the loading
     * dialog, and that response chains to the list.
     */
    private void updateCurrentDate(int year, int month, int day) {
        if (this.year != year || this.month != month || this.day != day) {
            mPosition.clear();
            mPositionHeight.clear();
            // The old year and month are kept before they are overwritten, so the comparison below
            // is made against the previous date.
            int tempYear = this.year;
            this.year = year;
            int tempMonth = this.month;
            this.month = month;
            this.day = day;
            initLastId();

            if (tempYear == year && tempMonth == month)
                setDataList(currentListIndex);
            else
                getCalendarData(true);
        }
    }

    /**
     * Makes the count title visible and shows "--" for null or empty text.
     */
    public void updateCountView(String text) {
        LogKit.e("devtrace", "updateCountView");
        LogKit.e("devtrace", "text = " + text);
        activity_person_attendance_count_text.setVisibility(View.VISIBLE);
        text = TextUtils.isEmpty(text) ? "--" : text;
        activity_person_attendance_count_text.setMainTitle(text);
    }

    /**
     * Attendance needs one request with the day start time. Leave and trace start with a count
     * request, and their count listeners issue the list request. All three pass
     * getDayStartTime/getDayEndTime for the selected date.
     */
    private void getAdapterData() {
        LogKit.e("devtrace", "getAdapterData");
        switch (currentListIndex) {
            case 0:
                AttendanceLogic.getInstance().getAttendanceList(attendanceListener, getDayStartTime(year, month, day), userId);
                break;
            case 1:
                AttendanceLogic.getInstance().getPersonDayLeaveCount(leaveCountListener, getDayStartTime(year, month, day), getDayEndTime(year, month, day), deptId, userId);
                break;
            case 2:
                AttendanceLogic.getInstance().getPersonDayTraceCount(traceCountListener, getDayStartTime(year, month, day), getDayEndTime(year, month, day), deptId, userId);
                break;
        }
    }

    //统计数字和明细一起获取了，所以获取统计数字时，统一添加进度条，获取明细时取消进度条
    private void getCalendarData(boolean isPop) {
        LogKit.e("devtrace", "getCalendarData");
        // Only pull-to-refresh and a month change pass true. onResume passes false, so no dialog
        // appears there.
        if (isPop) {
            showLoading();
        }
        // Requests the calendar for the whole selected month, bounded by getMonthStartTime and
        // getMonthEndTime.
        AttendanceLogic.getInstance().getPersonDayCalendarData(calendarListener, getMonthStartTime(year, month), getMonthEndTime(year, month), userId);
    }

    private TaskListener<PersonCalendarModel.CalendarResponse> calendarListener = new TaskListener<PersonCalendarModel.CalendarResponse>() {
        @Override
        protected void onResponse(PersonCalendarModel.CalendarResponse result) {
            // The dialog and the refresh indicator are ended here on every response, before the
            // tab request starts.
            dismissLoading();
            mBaseListFragment.completeRefresh();
            // The response needs code 200, data, a name and a list. Anything else is reported and
            // stops the chain, so no tab data is fetched.
            if (result.code == 200 && result.data != null && result.data.name != null && result.data.list != null) {
                // The title switches to the server's name only when viewing someone other than the
                // stored user, compared by numeric id.
                if (!TextUtils.isEmpty(userId) && PreferencesStore.getInstance().getUserData().id != Integer.valueOf(userId).intValue()) {
                    title = getString(R.string.canshudekaoqinzhuangkuang, result.data.name);
                }
                setTitleText(title);
                // An empty list leaves the calendar's existing marks as they are, but the tab data
                // is still fetched below.
                if (!result.data.list.isEmpty()) {
                    List<CalendarView.DayEntry> restDays = new ArrayList<>();
                    List<CalendarView.DayEntry> unusualDays = new ArrayList<>();
                    Calendar calendar = Calendar.getInstance();
                    for (CalendarBean calendarBean : result.data.list) {
                        // Status -1 or 0 marks a rest day and status 3 marks an unusual day; any
                        // other status leaves the day unmarked. Each date in milliseconds is
                        // converted to a local year, 1-based month and day.
                        if (calendarBean.status == -1 || calendarBean.status == 0) {
                            calendar.setTimeInMillis(calendarBean.date);
                            restDays.add(new CalendarView.DayEntry(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        } else if (calendarBean.status == 3) {
                            calendar.setTimeInMillis(calendarBean.date);
                            unusualDays.add(new CalendarView.DayEntry(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        }
                    }
                    // Both lists are passed with false, and the calendar is redrawn once
                    // afterwards by refresh().
                    activity_person_attendance_calendar.setRestDay(restDays, false);
                    activity_person_attendance_calendar.setUnusualDays(unusualDays, false);
                    activity_person_attendance_calendar.refresh();
                }
                // Tab data is requested only after a successful calendar response.
                getAdapterData();
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * The single attendance record is wrapped in a one-element list. Load-more is turned off and
     * the count title is hidden, since this tab shows no count.
     */
    private TaskListener<PersonAttendanceModel.PersonAttendanceResponse> attendanceListener = new TaskListener<PersonAttendanceModel.PersonAttendanceResponse>() {
        @Override
        protected void onResponse(PersonAttendanceModel.PersonAttendanceResponse result) {
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if (result.code == 200 && result.data != null) {
                activity_person_attendance_count_text.setVisibility(View.GONE);
                List<PersonAttendanceModel.PersonAttendanceBean> data = new ArrayList<>();
                data.add(result.data);
                mPersonAttendanceAdapter.setData(data, false);
                mBaseListFragment.setPullToLoadMoreEnabled(false);
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * On success the count text is shown and the list page is requested using the leave cursor,
     * while loading and refresh stay active until the list listener runs. On failure no list
     * request follows, so loading and refresh are ended here.
     */
    private TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse> leaveCountListener = new TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse>() {
        @Override
        protected void onResponse(PersonLeaveCountModel.PersonLeaveCountResponse result) {
            if (result.code == 200 && result.data != null) {
                updateCountView(result.data.textLine3);
                AttendanceLogic.getInstance().getPersonDayLeaveList(leaveListener, getDayStartTime(year, month, day), getDayEndTime(year, month, day), deptId, userId, lastIdData.get(1));
            } else {
                activity_person_attendance_count_text.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code, result.message);
            }
        }
    };

    private TaskListener<PersonLeaveModel.PersonLeaveResponse> leaveListener = new TaskListener<PersonLeaveModel.PersonLeaveResponse>() {
        @Override
        protected void onResponse(PersonLeaveModel.PersonLeaveResponse result) {
            mBaseListFragment.completeRefresh();
            dismissLoading();
            // A non-zero cursor makes setData append. Fewer rows than pageSize means the last
            // page: with a pageSize of 20, 7 rows turn load-more off and 20 rows keep it on. The
            // returned lastId becomes the next cursor.
            if (result.code == 200 && result.data != null && result.page != null) {
                long lastId = lastIdData.get(1);
                mPersonLeaveAdapter.setData(result.data, lastId != 0);
                int size = result.data.size();
                if (size < result.page.pageSize) {
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                } else {
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                lastIdData.put(1, result.page.lastId);
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Mirrors leaveCountListener for the trace tab, reading and storing the cursor under key 2.
     */
    private TaskListener<PersonTraceCountModel.PersonTraceCountResponse> traceCountListener = new TaskListener<PersonTraceCountModel.PersonTraceCountResponse>() {
        @Override
        protected void onResponse(PersonTraceCountModel.PersonTraceCountResponse result) {
            LogKit.e("devtrace", "traceCountListener onResponse start");
            if (result.code == 200 && result.data != null) {
                updateCountView(result.data.textLine3);
                AttendanceLogic.getInstance().getPersonDayTraceList(traceListener, getDayStartTime(year, month, day), getDayEndTime(year, month, day), deptId, userId, lastIdData.get(2));
            } else {
                activity_person_attendance_count_text.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code, result.message);
            }

            LogKit.e("devtrace", "traceCountListener onResponse end");
        }
    };

    /**
     * Same paging rule as leaveListener: a non-zero cursor appends, a short page turns load-more
     * off, and page.lastId is stored under key 2.
     */
    private TaskListener<PersonTraceModel.PersonTraceResponse> traceListener = new TaskListener<PersonTraceModel.PersonTraceResponse>() {
        @Override
        protected void onResponse(PersonTraceModel.PersonTraceResponse result) {
            LogKit.e("devtrace", "traceListener onResponse start");
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if (result.code == 200 && result.data != null && result.page != null) {
                long lastId = lastIdData.get(2);
                mPersonTraceAdapter.setData(result.data, lastId != 0);
                int size = result.data.size();
                if (size < result.page.pageSize) {
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                } else {
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                lastIdData.put(2, result.page.lastId);
            } else {
                showErrorMessage(result.code, result.message);
            }

            LogKit.e("devtrace", "traceListener onResponse end");
        }
    };

    /**
     * Pull-to-refresh resets every cursor and reloads the whole chain, showing the loading dialog.
     */
    @Override
    public void onListViewRefresh() {
        initLastId();
        getCalendarData(true);
    }

    @Override
    public void onListViewLoadMore() {

    }

    /**
     * Tapping a leave row opens DetailOutingActivity with that row's id.
     */
    private void gotoDetailOutingMyActivity(int position) {
        Intent intent = new Intent(this, DetailOutingActivity.class);
        intent.putExtra("id", mPersonLeaveAdapter.getItem(position).id);
        startActivity(intent);
    }

    private void gotoApplySupplementActivity(int position, boolean isStart) {
    }
}
