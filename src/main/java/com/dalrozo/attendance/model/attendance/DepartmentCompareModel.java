/*
 * Models for comparing departments at one datetime: an overall average entry, plus for each
 * department the text forms of its rates and a list of monthly figures.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DepartmentCompareModel {

    public static class DepartmentCompareRequest extends BaseModel.RequestBaseModel {
        public String datetime;
        public List<String> deptIds;
    }

    public static class DepartmentCompareResponse extends BaseModel.ResponseBaseModel {
        /**
         * data starts as an empty bean, and the response also has deptIds and deptId fields beside
         * the parsed data that start non-null.
         */
        public DepartmentCompareBean data = new DepartmentCompareBean();
        public List<String> deptIds = new ArrayList<>();
        public String deptId = "";
    }

    public static class DepartmentCompareBean {
        public AvgDeptBean avgDept;
        public List<DeptsBean> depts;
    }

    public static class AvgDeptBean {
        public String avgWorkTime;
        public String normalRate;
        public String monthDate;
    }

    public static class DeptsBean {
        /**
         * deptId is an int in these entries but a string inside the request's deptIds list.
         */
        public int deptId;
        public String deptName;
        public String normalRateTxt;
        public String avgWorkTimeTxt;
        public List<MonthlyBean> monthly;
    }

    public static class MonthlyBean {
        public String avgWorkTime;
        public String normalRate;
        public String avgWorkTimeTxt;
        public String normalRateTxt;
        public String monthDate;
        public long monthTime;
    }
}
