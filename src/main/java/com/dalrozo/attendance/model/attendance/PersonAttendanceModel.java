/*
 * Constants and models for one person's attendance on one datetime: a shift with a list of items.
 * Each item has start and end sign entries and an optional half-day leave entry.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PersonAttendanceModel {
    /**
     * Status, half-day and sign-type codes are plain ints, and the fields that hold such values
     * are ints too, so the types enforce no range.
     */
    public static final int SIGN_STATUS_NORMAL = 0;
    public static final int SIGN_STATUS_UNUSUAL = 1;

    public static final int LeaveData_MORNING = 1;
    public static final int LeaveData_AFTERNOON = 2;

    public static final int SIGN_TYPE_UN_START = 1;
    public static final int SIGN_TYPE_UN_SIGN = 2;
    public static final int SIGN_TYPE_STARTED = 3;
    public static final int SIGN_TYPE_MACHINE = 4;
    public static final int SIGN_TYPE_GPS = 5;
    public static final int SIGN_TYPE_WIFI = 6;

    /**
     * With SOURCE retention this annotation is dropped at compile time, and it declares no members
     * or allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignType {
    }

    public static class PersonAttendanceRequest extends BaseModel.RequestBaseModel {
        public String userId;
        public String datetime;
    }

    public static class PersonAttendanceResponse extends BaseModel.ResponseBaseModel {
        /**
         * data starts as an empty bean, so a new response object has non-null data before parsing
         * fills it.
         */
        public PersonAttendanceBean data = new PersonAttendanceBean();
    }

    public static class PersonAttendanceBean {
        public String date;
        public long time;
        public String shiftName;
        public int shiftId;
        public List<ItemsBean> items;
    }

    public static class ItemsBean {
        public long time;
        public String itemName;
        public String itemStatusTxt;
        public int isAbnormal;     // 1 异常 0 无异常
        public LeaveData halfLv;
        public SignBean start;
        public SignBean end;
    }

    public static class LeaveData {
        public int signType;
        public String signStatusTxt;
        public String signTxt;
        public int isAbnormal;     // 1 异常 0 无异常
    }

    public static class SignBean {
        public String signStatusTxt;
        public String  signKey;
        public String signId;
        public int  signType;
        public String  signTxt;
        public String  signDescribe;
        public String  signImg;
        public String  signTimeRange;
        public String cardInfo;
        public long  time;
        public int isAbnormal;
        public int canUpdate;
        public int canPatch;
        /**
         * canUpdate, canPatch and canSign hold 1 for yes; the methods below turn them into
         * booleans, so 0 or any other value means no.
         */
        public int canSign;

        public boolean canPatch() {
            return canPatch == 1;
        }

        public boolean canUpdate() {
            return canUpdate == 1;
        }

        public boolean canSign() {
            return canSign == 1;
        }
    }
}
