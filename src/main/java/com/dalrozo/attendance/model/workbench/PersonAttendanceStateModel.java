/*
 * Fetches an attendance state with an empty request. The response bean adds nothing and inherits
 * all its fields from PersonAttendanceModel.PersonAttendanceBean.
 */
package com.dalrozo.attendance.model.workbench;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;

public class PersonAttendanceStateModel {

    //----------------------------PersonAttendanceStateRequest
    public static class PersonAttendanceStateRequest extends BaseModel.RequestBaseModel {

    }

    //----------------------------PersonAttendanceStateResponse
    public static class PersonAttendanceStateResponse extends BaseModel.ResponseBaseModel {
        /**
         * Pre-filled with an empty bean, so data is never null before the response sets it.
         */
        public PersonAttendanceStateBean data = new PersonAttendanceStateBean();
    }

    public static class PersonAttendanceStateBean extends PersonAttendanceModel.PersonAttendanceBean {
    }


}
