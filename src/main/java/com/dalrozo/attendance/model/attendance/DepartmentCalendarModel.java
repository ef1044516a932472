/*
 * Request and response for calendar data. The request filters by department, user and begin/end
 * time, all as strings, and the response lists CalendarBean days, starting empty.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DepartmentCalendarModel {

    public static class CalendarRequest extends BaseModel.RequestBaseModel {
        public String deptId;
        public String userId;
        public String beginTime;
        public String endTime;
    }

    public static class CalendarResponse extends BaseModel.ResponseBaseModel {
        public List<CalendarBean> data = new ArrayList<>();
    }
}
