/*
 * Request and response models for a paged employee list, filtered by department and a begin/end
 * time range given as strings.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceEmployeeListModel {

    public static class AttendanceEmployeeListRequest extends BaseModel.RequestBaseModel {
        public String deptId;
        public String beginTime;
        public String endTime;
        /**
         * lastId and pageSize page through the list as a cursor and a page length, matching the
         * fields of the same names in PageBean.
         */
        public long lastId;
        public int pageSize;
    }

    public static class AttendanceEmployeeListResponse extends BaseModel.ResponseBaseModel {
        public PageBean page;
        public List<AttendanceEmployeeListBean> data = new ArrayList<>();
    }

    public static class AttendanceEmployeeListBean {
        public int id;
        public String head;
        public String name;
        public String title;
        public String text1;
        public String text2;
        public String describe;
        /**
         * The watched flag is held as a string rather than a boolean.
         */
        public String isWatched;
        public String deptId;
        public String deptName;
    }
}
