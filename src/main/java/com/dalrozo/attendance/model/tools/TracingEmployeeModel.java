/*
 * Paged list of employees that can be traced. The request pages by pageNum and pageSize. The
 * response returns TracingEmployeeBean rows, a list of locations and a nested desData list of
 * lists.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TracingEmployeeModel {

    public static class TracingEmployeeRequest extends BaseModel.RequestBaseModel {
        public int pageNum;
        public int pageSize;
    }

    public static class TracingEmployeeResponse extends BaseModel.ResponseBaseModel {
        public com.dalrozo.attendance.model.PageBean page;
        public List<TracingEmployeeBean> data = new ArrayList<>();
        public List<EmployeeLocationModel.EmployeeLocationBean> locations = new ArrayList<>();
        /**
         * Unlike data and locations, desData is not initialised and starts null.
         */
        public List<List<TracingEmployeeBean>> desData;
    }

    public static class TracingEmployeeBean {
        public String deptId;
        public String deptName;
        public String companyId;
        public String userName;
        public String userId;
        public String userHead;
        public String isWatched;
        /**
         * A new row starts enabled and unselected and keeps these values until other code changes
         * them.
         */
        public boolean enable = true;
        public boolean selected = false;
    }
}
