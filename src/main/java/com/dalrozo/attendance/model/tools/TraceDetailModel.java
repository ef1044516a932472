/*
 * Fetches one trace record by id. The request carries only the id, and the response wraps a
 * TraceDetailBean whose times, distance, duration and user fields are all strings.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class TraceDetailModel {

    public static class TraceDetailRequest extends BaseModel.RequestBaseModel {
        public String id;
    }

    public static class TraceDetailResponse extends BaseModel.ResponseBaseModel {
        /**
         * companyId : 1
         * dayTime : 2016-08-12
         * deptId : 3
         * distance :
         * duration :
         * beginTime : 2016-08-23 13:00:00
         * endTime : 2016-08-23 18:00:00
         * id : 1
         * userId : 1
         * userName : user1
         * userHead : http://203.0.113.10:8080/res/userhead/add.png
         */

        public TraceDetailBean data = new TraceDetailBean();

    }

    public static class TraceDetailBean {
        public String companyId;
        public String dayTime;
        public String deptId;
        public String deptName;
        public String distance;
        /**
         * These text fields sit beside the raw distance and duration values, which the sample
         * shows may come back empty.
         */
        public String distanceText;
        public String duration;
        public String durationText;
        public String beginTime;
        public String endTime;
        public String id;
        public String userId;
        public String userName;
        public String userHead;
    }


}
