/*
 * Pairs a team work-time summary query, filtered only by a begin/end timestamp range, with a
 * response whose single bean holds two strings. Per the field comments, these are the required and
 * actual attendance-day counts.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

/**
 * Describe：团队工时统计Model类<br>
 */

public class TeamWorkTimeCountModel {

    /**
     * Carries only the time range; no department or user field is sent.
     */
    public static class TeamWorkTimeCountRequest extends BaseModel.RequestBaseModel {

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
     * data is created eagerly, so a response made with new never has a null bean.
     */
    public static class TeamWorkTimeCountResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public TeamWorkTimeCountBean data=new TeamWorkTimeCountBean();
    }

    /**
     * 需要出勤多少天  已经出勤多少天
     */
    public static class TeamWorkTimeCountBean {
        /**
         * 总需出勤天数
         */
        public String value;

        /**
         * 实际出勤天数
         */
        public String name;
    }
}
