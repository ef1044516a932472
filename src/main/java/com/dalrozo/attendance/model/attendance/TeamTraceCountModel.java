/*
 * Pairs a department-wide out-of-office (trace) count query with one summary result. The request
 * filters by department and a begin/end timestamp range. The response holds a TeamTraceCountBean
 * with counts, the department's name and id, millisecond duration totals and three text lines.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

/**
 * Describe：团队外勤Model类<br>
 */

public class TeamTraceCountModel {

    /**
     * The request has no user field, so the scope is the whole department; every field is a
     * nullable String.
     */
    public static class TeamTraceCountRequest extends BaseModel.RequestBaseModel {
        /**
         * 想要搜索的员工的所属部门ID，默认为自己的部门
         */
        public String deptId;

        /**
         * 搜索的开始时间，时间戳
         */
        public String beginTime;

        /**
         * 搜索的结束时间，时间戳
         */
        public String endTime;
    }

    /**
     * data is initialized, so a response made with new starts with an empty bean rather than null.
     */
    public static class TeamTraceCountResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public TeamTraceCountBean data=new TeamTraceCountBean();
    }

    /**
     * Its field set matches TeamLeaveCountBean one for one, including the two millisecond duration
     * totals. It has no distance fields, unlike PersonTraceCountBean.
     */
    public static class TeamTraceCountBean{
        /**
         * 人次
         */
        public String peopleTotal;
        /**
         * 天次
         */
        public String timesTotal;
        /**
         * 累计天数
         */
        public String dayTotal;
        /**
         * 部门名称
         */
        public String deptName;
        /**
         * 部门ID
         */
        public String deptId;
        /**
         * 日期，时间戳
         */
        public String date;
        /**
         * 请假时长合计（毫秒）
         */
        public String realDurationTotal;
        /**
         * 请假时长申请合计（毫秒）
         */
        public String applyDurationTotal;

        /**
         * 第一行文字
         */
        public String textLine1;
        /**
         * 第二行文字
         */
        public String textLine2;
        /**
         * 第三行文字
         */
        public String textLine3;
    }
}
