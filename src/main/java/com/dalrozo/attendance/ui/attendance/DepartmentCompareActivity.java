/*
 * Shows a line chart that compares up to five departments month by month, on either average work
 * time or attendance rate, with a list of the departments below it. The chosen department ids are
 * kept as strings in departments. getData sends them with the chosen year and month to
 * AttendanceLogic. dealData turns the answer into per-department float series in SparseArrays
 * keyed by department id, fills the adapter and redraws the chart. setIndex chooses which series
 * and summary text are shown, and removeDepartment asks again for the remaining ids, dropping the
 * id locally only after a successful answer unless none would remain. initChart and setIndex run
 * from onCreateAdapter and use the chart and header views assigned in onInflateHeadView, so the
 * header must be inflated first.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DepartmentCompareModel;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.SelectDepartmentActivity;
import com.dalrozo.attendance.ui.view.DateSelectorView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 部门对比界面
 */
public class DepartmentCompareActivity extends BaseListActivity implements OnChartValueSelectedListener {

    /**
     * Text and underline of the average work time tab; setIndex marks the text selected and shows
     * the underline only for the active tab.
     */
    private TextView activity_department_compare_work_time_text;
    private View activity_department_compare_work_time_line;
    private TextView activity_department_compare_attendance_percentage_text;
    private View activity_department_compare_attendance_percentage_line;
    /**
     * Month title and summary line of the header block; dealData fills both, and setIndex swaps
     * the summary between the two cached strings.
     */
    private TextView activity_department_compare_time_title;
    private TextView activity_department_compare_content_describe;

    private LineChart mChart;
    private TextView layout_chart_mark_text;
    /**
     * Marker shown over a tapped point; its first child holds layout_chart_mark_text, which
     * onValueSelected fills.
     */
    private MarkerView markerView;

    /**
     * Add button shown while no department data is loaded; dealData hides it once departments
     * arrive and the empty paths show it again.
     */
    private TextView activity_department_compare_add;
    /**
     * Header block with the month title and summary, kept GONE until a successful response with
     * data arrives.
     */
    private LinearLayout activity_department_compare_title;

    /**
     * Active tab: 0 is average work time, 1 is attendance rate; starting at -1 makes the first
     * setIndex(0) pass its inequality check.
     */
    private int currentIndex = -1;

    private DepartmentCompareAdapter mAdapter;
    /**
     * Department ids as strings, the exact set sent with each load request; replaced by a new
     * selection and trimmed by remove_listener on a successful removal.
     */
    private List<String> departments = new ArrayList<>();
    /**
     * Last list returned by the selection screen; handed back to it as DATA_SCATTER, and trimmed
     * by adapter position when a row is deleted.
     */
    private List<DepartmentBean> result;

    /**
     * Selected year and 1-based month; month also anchors the x axis labels built in getMonthText.
     */
    private int year = 0;
    private int month = 0;
    /**
     * Upper bound on compared departments, given to the adapter and used to work out how many more
     * the selection screen may add.
     */
    private final int MAX_DEPT_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Calendar c = Calendar.getInstance();
        this.year = intent.getIntExtra("year", c.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so +1 gives the 1-based month used everywhere else, for
        // example March gives 2 + 1 = 3.
        this.month = intent.getIntExtra("month", c.get(Calendar.MONTH) + 1);
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new DepartmentCompareAdapter(this, R.layout.item_department_compare_layout);
        // The adapter learns the same cap of five that gotoSelectDepartmentActivity enforces
        // through SELECT_MAX.
        mAdapter.setMax(MAX_DEPT_COUNT);
        mAdapter.setOnAddDepartmentClickListener(new DepartmentCompareAdapter.OnAddDepartmentClickListener() {
            @Override
            public void onAddDepartmentClick() {
                gotoSelectDepartmentActivity();
            }
        });
        mAdapter.setOnDeleteDepartmentClickListener(new DepartmentCompareAdapter.OnDeleteDepartmentClickListener() {
            @Override
            public void onDeleteDepartmentClick(int position) {
                // The item at the tapped position is a DeptsBean, since dealData fills the adapter
                // with result.data.depts.
                removeDepartment(((DepartmentCompareModel.DeptsBean) mAdapter.getItem(position)).deptId);
                if (result != null) {
                    // result is trimmed by the same position right away, before any answer to the
                    // removal request, so the list passed back as DATA_SCATTER no longer holds
                    // that department.
                    result.remove(position);
                }
            }
        });
        // Chart setup and the first tab choice happen here, after the header views exist, because
        // setIndex redraws the chart and styles the tab views.
        initChart();
        setIndex(0);
        return mAdapter;
    }

    private void gotoSelectDepartmentActivity() {
        Intent intent = new Intent(DepartmentCompareActivity.this, SelectDepartmentActivity.class);
        intent.putExtra("URL_TYPE", "team");
        // Only the free slots may be picked, for example two shown departments give SELECT_MAX = 5
        // - 2 = 3.
        intent.putExtra("SELECT_MAX", MAX_DEPT_COUNT - mAdapter.getCount());
        // result is null until the first selection comes back.
        intent.putExtra("DATA_SCATTER", (Serializable) result);
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.bumenduibi);
        View headView = inflater.inflate(R.layout.activity_department_compare, container, false);

        DateSelectorView activity_person_attendance_date_selector = (DateSelectorView) headView
                .findViewById(R.id.activity_person_attendance_date_selector);
        // The selector starts on the year and month taken from the intent in onCreate.
        activity_person_attendance_date_selector.setTimeTitle(year, month);
        activity_person_attendance_date_selector
                .setOnDateSelectorListener(new DateSelectorView.OnDateSelectorListener() {

                    @Override
                    public void onDateSelector(int year, int month, int day) {
                        // The day is ignored and a reload happens only when the year or month
                        // actually changes.
                        if (DepartmentCompareActivity.this.year != year
                                || DepartmentCompareActivity.this.month != month) {
                            DepartmentCompareActivity.this.year = year;
                            DepartmentCompareActivity.this.month = month;
                            getData();
                        }
                    }

                });

        RelativeLayout activity_department_compare_work_time = (RelativeLayout) headView
                .findViewById(R.id.activity_department_compare_work_time);
        activity_department_compare_work_time.setOnClickListener(this);
        activity_department_compare_work_time_text = (TextView) headView
                .findViewById(R.id.activity_department_compare_work_time_text);
        activity_department_compare_work_time_line = headView
                .findViewById(R.id.activity_department_compare_work_time_line);

        RelativeLayout activity_department_compare_attendance_percentage = (RelativeLayout) headView
                .findViewById(R.id.activity_department_compare_attendance_percentage);
        activity_department_compare_attendance_percentage.setOnClickListener(this);
        activity_department_compare_attendance_percentage_text = (TextView) headView
                .findViewById(R.id.activity_department_compare_attendance_percentage_text);
        activity_department_compare_attendance_percentage_line = headView
                .findViewById(R.id.activity_department_compare_attendance_percentage_line);

        mChart = (LineChart) headView.findViewById(R.id.activity_department_compare_line_chart);
        // This text shows whenever the chart has no data, which is the case until departments are
        // chosen.
        mChart.setNoDataText(getResources().getString(R.string.qingxuanzebumen));
        mChart.setNoDataTextColor(getResources().getColor(R.color.color_black_1));

        activity_department_compare_title = (LinearLayout) headView
                .findViewById(R.id.activity_department_compare_title);
        activity_department_compare_title.setVisibility(View.GONE);
        activity_department_compare_time_title = (TextView) headView
                .findViewById(R.id.activity_department_compare_time_title);
        activity_department_compare_content_describe = (TextView) headView
                .findViewById(R.id.activity_department_compare_content_describe);

        activity_department_compare_add = (TextView) headView
                .findViewById(R.id.activity_department_compare_add);
        activity_department_compare_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoSelectDepartmentActivity();
            }
        });

        markerView = new MarkerView(this, R.layout.layout_chart_mark);// 创建标记对象
        mChart.setMarker(markerView);// 设置标记视图
        // The marker's text view is looked up once here so onValueSelected can set it directly.
        layout_chart_mark_text = (TextView) markerView.getChildAt(0).findViewById(R.id.layout_chart_mark_text);

        return headView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 0, and an intent must be present,
        // before the selection is used.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            result = (List<DepartmentBean>) data.getSerializableExtra("SELECT_RESULT");
            if (result != null) {
                // The new selection replaces the old ids entirely rather than adding to them.
                departments.clear();
                for (DepartmentBean val : result) {
                    departments.add(String.valueOf(val.id));
                }
                getData();
            }
        }
    }

    /**
     * Base-class callback whose list holds Integer department ids; a null or empty list leaves
     * departments empty, so getData only ends the refresh.
     */
    @Override
    public void onUniqueListDealComplete(List result) {
        departments.clear();
        if (result != null && !result.isEmpty()) {
            List<Integer> list = (List<Integer>) result;
            for (Integer val : list) {
                departments.add(String.valueOf(val));
            }
        }
        getData();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Centers the view on the tapped entry over 500 ms, using the axis dependency of the data
        // set the highlight points to.
        mChart.centerViewToAnimated(e.getX(), e.getY(), ((LineData) mChart.getData()).getDataSetByIndex(h
                .getDataSetIndex()).getAxisDependency(), 500);
        markerView.refreshContent(e, h);
        // One decimal place, for example 8.46 becomes 8.5; tab 1 adds a percent sign, giving 8.5%.
        DecimalFormat df = new DecimalFormat("#0.0"); // 设置保留位数
        if (currentIndex == 0) {
            layout_chart_mark_text.setText(df.format(e.getY()));
        } else {
            layout_chart_mark_text.setText(String.format("%s%%", df.format(e.getY())));
        }
    }

    @Override
    public void onNothingSelected() {
    }

    private void initChart() {
        mChart.setOnChartValueSelectedListener(this);

        // no description text
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // disable dragging
        mChart.setDragEnabled(false);

        // disable scaling
        mChart.setScaleEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // The axis runs from 0 to 8 so the seven month positions 1 to 7 have an empty slot on each
        // side.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(8f);
        xAxis.setXOffset(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Only the exact whole values 1 to 7 get a month label; new BigDecimal of 1.0f
                // equals new BigDecimal(1), but 1.5f matches none and gives an empty label.
                BigDecimal bd = new BigDecimal(value);
                return bd.equals(new BigDecimal(1)) ? getMonthText(1) : (bd
                        .equals(new BigDecimal(2)) ? getMonthText(2) : (bd
                        .equals(new BigDecimal(3)) ? getMonthText(3) : (bd.equals(new BigDecimal(4)) ? getMonthText(4)
                        : (bd.equals(new BigDecimal(5)) ? getMonthText(5) : (bd.equals(new BigDecimal(6)) ? getMonthText(6)
                        : (bd.equals(new BigDecimal(7)) ? getMonthText(7)
                        : ""))))));
            }

            /**
             * 获取月份
             */
            private String getMonthText(int i) {
                // The selected month sits at position 4 with three months on each side, for
                // example month 2 gives startMonth 11, so positions 1, 3, 4 and 7 read 11月, 1月, 2月
                // and 5月.
                int startMonth = month - 3;
                if (startMonth < 1) {
                    startMonth += 12;
                }
                int r = startMonth + i - 1;
                if (r > 12) {
                    r -= 12;
                }
                return r + "月";
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The variable first holds the right axis only to switch it off, then is reused for the
        // left axis.
        YAxis leftAxis = mChart.getAxisRight();
        leftAxis.setEnabled(false);

        leftAxis = mChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The left axis always starts at zero; drawChart sets its maximum for each redraw.
        leftAxis.setAxisMinimum(0f);
    }

    @Override
    public void onListViewRefresh() {
        getData();
    }

    @Override
    protected void onInitData() {
        getData();
    }

    private void getData() {
        // With ids, a plain load is requested, marked by false and an empty id; without any, the
        // loading and refresh indicators are closed after 300 ms instead.
        if (!departments.isEmpty()) {
            AttendanceLogic.getInstance().getDepartmentCompareData(listener, getMonthEndTime(year, month),
                    departments, false, "");
        } else {
            //延迟回调
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    completeRefresh();
                }
            }, 300);
        }
    }

    /**
     * Same as getData except that the request carries the removal flag and the removed id, and its
     * answer goes to remove_listener.
     */
    private void removeDepartments(List<String> deptIds, String deptId) {
        if (!deptIds.isEmpty()) {
            AttendanceLogic.getInstance().getDepartmentCompareData(remove_listener, getMonthEndTime(year, month),
                    deptIds, true, deptId);
        } else {
            //延迟回调
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    completeRefresh();
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        // The two header tabs switch the chart between attendance rate and average work time.
        switch (v.getId()) {
            case R.id.activity_department_compare_attendance_percentage: {// 出勤率
                setIndex(1);
                break;
            }
            case R.id.activity_department_compare_work_time: {// 平均工时
                setIndex(0);
                break;
            }
            default:
                break;
        }
    }

    private void setIndex(int currentIndex) {
        // Choosing the tab that is already active does nothing, so repeated taps do not redraw.
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
            // Keeps the adapter's index in step with the chart's tab.
            mAdapter.setCurrentIndex(currentIndex);
            // Both tabs are reset first, then only the chosen one is selected and underlined.
            activity_department_compare_work_time_text.setSelected(false);
            activity_department_compare_work_time_line.setVisibility(View.GONE);
            activity_department_compare_attendance_percentage_text.setSelected(false);
            activity_department_compare_attendance_percentage_line.setVisibility(View.GONE);
            switch (currentIndex) {
                case 0: {
                    activity_department_compare_work_time_text.setSelected(true);
                    activity_department_compare_work_time_line.setVisibility(View.VISIBLE);
                    // Uses the summary cached by the last dealData, which is empty before any
                    // response.
                    activity_department_compare_content_describe.setText(avgWorkTime);
                    break;
                }
                case 1: {
                    activity_department_compare_attendance_percentage_text.setSelected(true);
                    activity_department_compare_attendance_percentage_line.setVisibility(View.VISIBLE);
                    activity_department_compare_content_describe.setText(normalRate);
                    break;
                }
                default:
                    break;
            }
            // Redraws the chart from the cached series of the newly chosen tab.
            initChartData();
        }
    }

    /**
     * Monthly values per department id, with null for a month that had no value; SparseArray
     * iterates in ascending key order, which fixes the order of the chart lines.
     */
    private SparseArray<List<Float>> avgWorkTimeMap = new SparseArray<>();
    private SparseArray<List<Float>> normalRateMap = new SparseArray<>();
    /**
     * Department names by id, used as data set labels; the success path of dealData adds to it
     * without clearing it.
     */
    private SparseArray<String> deptNameMap = new SparseArray<>();

    /**
     * Clears the chart and builds new data only when the current tab's map has entries, otherwise
     * returns null; an index other than 0 or 1 also returns null.
     */
    private LineData setChartData() {
        LineData l = null;
        switch (currentIndex) {
            case 0: {
                mChart.clear();
                if (avgWorkTimeMap.size() != 0) {
                    l = drawChart();
                }
                break;
            }
            case 1: {
                mChart.clear();
                if (normalRateMap.size() != 0) {
                    l = drawChart();
                }
                break;
            }
            default:
                break;
        }
        return l;
    }

    private LineData drawChart() {
        YAxis leftAxis = mChart.getAxisLeft();
        SparseArray<List<Float>> dataMap = null;
        // Tab 0 draws work time; any other index draws the attendance rate map.
        switch (currentIndex) {
            case 0:
                dataMap = avgWorkTimeMap;
                break;
            default:
                dataMap = normalRateMap;
                break;
        }
        int count = dataMap.size();
        List<Float> f = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<Float> list = dataMap.valueAt(i);
            // Each department contributes its own maximum, or null when all its months are null.
            f.add(getMinAndMax(list)[1]);
        }
        // The overall maximum across departments; getMinAndMax drops the nulls from f first.
        Float max = getMinAndMax(f)[1];
        int offset = 5;
        if (max == null) {
            leftAxis.setAxisMaximum(100f);
        } else {
            if (currentIndex == 0) {
                // Work time rounds up to the next multiple of 5 above the maximum, for example 8.6
                // gives 8 / 5 = 1 and a top of 10, and 10.0 gives 2 and a top of 15.
                int maxInt = max.intValue() / offset;
                int axisMax = (maxInt + 1) * offset;
                leftAxis.setAxisMaximum(axisMax);
            } else {
                // Attendance rate always uses 0 to 100, as does the case where no value exists at
                // all.
                leftAxis.setAxisMaximum(100f);
            }
        }
        leftAxis.setAxisMinimum(0f);
        LogKit.e("devuser", "maxOffset / offset = " + 0);
        leftAxis.setYOffset(0);
        // Five labels spread over the range set above, for example 0 to 10 on the work time tab.
        leftAxis.setLabelCount(5);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int key = dataMap.keyAt(i);
            String deptName = deptNameMap.get(key);
            List<Float> list = dataMap.valueAt(i);
            ArrayList<Entry> values = new ArrayList<>();
            if (!list.isEmpty()) {
                // startIndex and endIndex bound the first and last non-null months of this
                // department.
                int startIndex = -1;
                int endIndex = -1;
                for (int k = 0; k < list.size(); k++) {
                    Float aFloat = list.get(k);
                    if (aFloat != null) {
                        if (startIndex == -1) {
                            startIndex = k;
                        }
                        endIndex = k;
                    }
                }
                if (startIndex != -1) {
                    // List position k is plotted at x = k + 1, so the first monthly item lands
                    // under the first month label.
                    for (int j = startIndex + 1; j <= endIndex + 1; j++) {
                        Float value = list.get(j - 1);
                        // Null months inside the range add no entry, so the line joins the months
                        // on either side.
                        if (value != null) {
                            values.add(new Entry(j, value, ""));
                        }
                    }
                }
            }
            // A department with no values gets no data set, but it still uses up color index i, so
            // colors follow key order.
            if (!values.isEmpty()) {
                LineDataSet set = new LineDataSet(values, deptName);
                // Index i is the department's place in ascending id order, so the sixth id would
                // reuse the first color.
                int color = getChartLineColor(i);
                set.setColor(color);
                set.setLineWidth(2f);
                set.setCircleColor(color);
                set.setCircleRadius(3f);
                set.setCircleHoleRadius(2f);
                set.setDrawValues(false);
                dataSets.add(set);
            }
        }
        return new LineData(dataSets);
    }

    /**
     * Returns {min, max} of the non-null values of a copy of the list, or {null, null} when there
     * are none, for example [null, 3, 7, 5] gives {3, 7}.
     */
    private Float[] getMinAndMax(List<Float> list) {
        Float min = null;
        Float max = null;
        List<Float> l = new ArrayList<>();
        l.addAll(list);
        if (!l.isEmpty()) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i) == null) {
                    // Removing shifts the later items left, so i steps back to check the item now
                    // at this index.
                    l.remove(i);
                    i--;
                }
            }
            int size = l.size();
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    // The first pair seeds min and max, and each later value can only move one of
                    // them.
                    if (i == 1) {
                        if (l.get(i) < l.get(i - 1)) {
                            min = l.get(i);
                            max = l.get(i - 1);
                        } else {
                            min = l.get(i - 1);
                            max = l.get(i);
                        }
                    } else {
                        if (min > l.get(i)) {
                            min = l.get(i);
                        } else if (max < l.get(i)) {
                            max = l.get(i);
                        }
                    }
                }
            } else if (size == 1) {
                // A single value is both the minimum and the maximum.
                min = l.get(0);
                max = l.get(0);
            }
        }
        return new Float[]{min, max};
    }

    private int getChartLineColor(int position) {
        // The index wraps through the five colors.
        return colors[position % colors.length];
    }

    private int[] colors = new int[]{
            Color.parseColor("#15b8a1"),
            Color.parseColor("#f06e63"),
            Color.parseColor("#965ee1"),
            Color.parseColor("#efa43c"),
            Color.parseColor("#1495eb")
    };

    /**
     * Handles plain loads from getData.
     */
    private TaskListener<DepartmentCompareModel.DepartmentCompareResponse> listener = new TaskListener<DepartmentCompareModel.DepartmentCompareResponse>() {
        @Override
        protected void onResponse(DepartmentCompareModel.DepartmentCompareResponse result) {
            dealData(result);
        }
    };
    /**
     * Handles removal loads; the local id is dropped only after the server answers with code 200
     * and data.
     */
    private TaskListener<DepartmentCompareModel.DepartmentCompareResponse> remove_listener = new TaskListener<DepartmentCompareModel.DepartmentCompareResponse>() {

        @Override
        protected void onResponse(DepartmentCompareModel.DepartmentCompareResponse result) {
            dealData(result);
            if (result.code == 200) {
                if (result.data != null) {
                    // The response's deptId is looked up among the string ids; if it is found, the
                    // id and its adapter row are removed together.
                    int index = departments.indexOf(result.deptId);
                    if (index != -1) {
                        departments.remove(index);
                        mAdapter.remove(Integer.valueOf(result.deptId));
                    }
                }
            }
        }
    };

    /**
     * Works on a copy so departments keeps the id until the removal request succeeds.
     */
    private void removeDepartment(int deptId) {
        List<String> temp = new ArrayList<>();
        temp.addAll(departments);
        int index = temp.indexOf(String.valueOf(deptId));
        if (index != -1) {
            temp.remove(index);
        }
        // Removing the last department needs no request: all cached series, names, summaries and
        // rows are cleared and the add button comes back.
        if (temp.isEmpty()) {
            mChart.clear();
            departments.clear();
            avgWorkTimeMap.clear();
            normalRateMap.clear();
            deptNameMap.clear();
            avgWorkTime = "";
            normalRate = "";
            activity_department_compare_title.setVisibility(View.GONE);
            activity_department_compare_add.setVisibility(View.VISIBLE);
            mAdapter.clearData();
        } else {
            showLoading();
            removeDepartments(temp, String.valueOf(deptId));
        }
    }

    /**
     * Summary strings of the last successful response, used by setIndex when the tab changes.
     */
    private String avgWorkTime = "";
    private String normalRate = "";

    private void dealData(DepartmentCompareModel.DepartmentCompareResponse result) {
        // The loading and refresh indicators are closed first, whatever the outcome.
        dismissLoading();
        completeRefresh();
        if (result.code == 200 && result.data != null) {
            activity_department_compare_time_title.setText(result.data.avgDept.monthDate);
            activity_department_compare_title.setVisibility(View.VISIBLE);
            if (currentIndex == 0) {
                activity_department_compare_content_describe.setText(result.data.avgDept.avgWorkTime);
            } else {
                activity_department_compare_content_describe.setText(result.data.avgDept.normalRate);
            }
            // Both summaries are cached so a later tab switch can show the other one without a new
            // request.
            avgWorkTime = result.data.avgDept.avgWorkTime;
            normalRate = result.data.avgDept.normalRate;
            if (result.data.depts != null && !result.data.depts.isEmpty()) {
                // Old series are dropped before rebuilding, so departments missing from this
                // response disappear from the chart.
                avgWorkTimeMap.clear();
                normalRateMap.clear();
                for (DepartmentCompareModel.DeptsBean dept : result.data.depts) {
                    List<Float> avgWorkTime = new ArrayList<>();
                    List<Float> normalRate = new ArrayList<>();
                    deptNameMap.put(dept.deptId, dept.deptName);
                    if (dept.monthly != null && !dept.monthly.isEmpty()) {
                        for (DepartmentCompareModel.MonthlyBean monthlyBean : dept.monthly) {
                            // A null placeholder keeps each month's list index aligned with its x
                            // position; Float.valueOf throws NumberFormatException on a
                            // non-numeric string.
                            if (TextUtils.isEmpty(monthlyBean.avgWorkTime)) {
                                avgWorkTime.add(null);
                            } else {
                                avgWorkTime.add(Float.valueOf(monthlyBean.avgWorkTime));
                            }
                            if (TextUtils.isEmpty(monthlyBean.normalRate)) {
                                normalRate.add(null);
                            } else {
                                normalRate.add(Float.valueOf(monthlyBean.normalRate));
                            }
                        }
                    }
                    avgWorkTimeMap.put(dept.deptId, avgWorkTime);
                    normalRateMap.put(dept.deptId, normalRate);
                }
                activity_department_compare_add.setVisibility(View.GONE);
                // The rows follow the response's department order, while the chart lines follow
                // ascending id order.
                mAdapter.setData(result.data.depts);
                initChartData();
            } else {
                // A successful answer with no departments resets the screen to its empty state.
                mChart.clear();
                avgWorkTimeMap.clear();
                normalRateMap.clear();
                deptNameMap.clear();
                mAdapter.clearData();
                activity_department_compare_title.setVisibility(View.GONE);
                activity_department_compare_add.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed call leaves the cached series and the chart as they were and only shows the
            // error.
            showErrorMessage(result.code, result.message);
        }
    }

    private void initChartData() {
        // A null result from setChartData leaves the chart empty, so its no-data text is shown.
        mChart.setData(setChartData());
    }

}
