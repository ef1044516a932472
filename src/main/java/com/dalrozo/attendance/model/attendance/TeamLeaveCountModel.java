/*
 * Pairs a department-wide leave-count query with one summary result. The request filters only by
 * department and a begin/end timestamp range, with no user field. The response holds a
 * TeamLeaveCountBean with counts, millisecond duration totals, the department's name and id, and
 * three text lines.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

/**
 * Describe：团队请假Model类<br>
 */

public class TeamLeaveCountModel {

    /**
     * There is no userId, unlike the person-scoped request; the scope is the department alone, and
     * every field is a nullable String.
     */
    public static class TeamLeaveCountRequest extends BaseModel.RequestBaseModel {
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
     * data is created eagerly, so a response made with new never has a null data reference.
     */
    public static class TeamLeaveCountResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public TeamLeaveCountBean data=new TeamLeaveCountBean();
    }

    /**
     * The bean identifies a department rather than an applicant. Both duration totals are
     * millisecond strings that need parsing before any arithmetic.
     */
    public static class TeamLeaveCountBean{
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
