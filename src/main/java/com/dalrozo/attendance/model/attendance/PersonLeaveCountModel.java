/*
 * Pairs a leave-count query with its single summary result. The request filters by department,
 * user and a begin/end time range passed as timestamp strings. The response carries one
 * PersonLeaveCountBean holding counts, millisecond duration totals, the applicant's identity and
 * three text lines.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

/**
 * Describe：个人请假Model类<br>
 */

public class PersonLeaveCountModel {

    /**
     * These are the same four filter fields as the other person-scoped requests; none has a
     * default, so unset fields remain null.
     */
    public static class PersonLeaveCountRequest extends BaseModel.RequestBaseModel {
        /**
         * 想要搜索的员工的所属部门ID，默认为自己的部门
         */
        public String deptId;

        /**
         * 团队中某员工的uid，默认是自己的uid
         */
        public String userId;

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
     * data is created eagerly, so a response constructed with new already holds an empty bean
     * whose fields are all null, rather than a null data reference.
     */
    public static class PersonLeaveCountResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public PersonLeaveCountBean data=new PersonLeaveCountBean();
    }

    /**
     * Counts and durations are held as Strings, so a caller must parse them before doing
     * arithmetic. For example, a realDurationTotal of "7200000" is two hours after Long.parseLong
     * and division by 3600000.
     */
    public static class PersonLeaveCountBean{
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
         * 申请人姓名
         */
        public String userName;
        /**
         * 申请人头像链接地址
         */
        public String userHead;
        /**
         * 申请人ID
         */
        public String userId;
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
