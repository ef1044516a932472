/*
 * Request body for submitting an application: start and end times as longs, a reason, and lists of
 * auditor, copied-user and picture strings. It also carries shift details and a leave type, and
 * both classes are Serializable.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ApplyModel implements Serializable {


    public static class RequestModel extends BaseModel.RequestBaseModel  implements Serializable{


        public long beginTime;
        public long endTime;
        public String reason;
        public List<String> auditorIdList;
        public List<String> ccList;
        public String attendSignId;
        public String shiftName;

        public List<String> picList;

        /**
         * 请假类型
         */
        public String holidayType;

    }

}
