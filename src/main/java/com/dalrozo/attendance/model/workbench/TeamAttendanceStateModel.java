/*
 * Fetches a team's attendance state for a day. The request is empty, and the response bean holds a
 * total, two display lines and one AttendanceInfoBean for each of five categories.
 */
package com.dalrozo.attendance.model.workbench;

import com.dalrozo.attendance.model.BaseModel;

public class TeamAttendanceStateModel {

    //----------------------------TeamAttendanceStateRequest
    public static class TeamAttendanceStateRequest extends BaseModel.RequestBaseModel {

    }

    //----------------------------TeamAttendanceStateResponse
    public static class TeamAttendanceStateResponse extends BaseModel.ResponseBaseModel {
        /**
         * Starts as an empty bean, so data is non-null, but its five category fields still start
         * null.
         */
        public TeamAttendanceStateBean data = new TeamAttendanceStateBean();
    }

    public static class TeamAttendanceStateBean {
        public String dayTime;
        /**
         * pTotal is the only int field here. Each category's figures arrive as strings in
         * AttendanceInfoBean.
         */
        public int pTotal;
        public String firstLine;
        public String secondLine;
        public AttendanceInfoBean normal;
        public AttendanceInfoBean lateOrEarly;
        public AttendanceInfoBean trip;
        public AttendanceInfoBean askLv;
        public AttendanceInfoBean absent;
    }

    public static class AttendanceInfoBean {
        /**
         * type holds the category's code string, while title and name hold its display label.
         */
        public String type; //signNormal signTrip signAskLv signLatePlusLeaveEarly late earlyLeaveAday absent
        public String title; //"正常"、"出差"、"请假"、早退、迟到、旷工
        public String name; //"正常"、"出差"、"请假"、早退、迟到、旷工
        public String text1;
        public String text2;
        public String value;
    }
}
