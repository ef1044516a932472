/*
 * Detail fragment body for leave applications. initView inflates content_leave_apply into the base
 * content layout, and setData fills its type, start, end, duration and reason rows from the detail
 * bean.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.LayoutInflater;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;

public abstract class BaseDetailHolidayFragment extends BaseDetailOAFragment {

    @Override
    protected void initView() {
        super.initView();
        LayoutInflater.from(getContext()).inflate(R.layout.content_leave_apply, mContentLayout, true);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean data) {
        super.setData(data);
        setItemData(R.id.content_leave_type_layout, getString(R.string.leixing), data.holidayType, false, -1);
        setItemData(R.id.content_leave_start_layout, getString(R.string.kaishi), data.beginTime, false, -1);
        setItemData(R.id.content_leave_end_layout, getString(R.string.jieshu), data.endTime, false, -1);
        // The duration row uses the longer setItemData overload, which shows realDuration together
        // with realDurationInfo.
        setItemData(R.id.content_leave_result_layout, -1, getString(R.string.shichang), data.realDuration, data.realDurationInfo, false, -1);
        setItemData(R.id.content_leave_desc_layout, getString(R.string.shuoming), data.reason, false, -1);
    }
}
