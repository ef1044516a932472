/*
 * Shapes for fetching one application's details by id. RequestModel sends the id, and
 * ResponseModel wraps a DetailDataBean with the application's times, reason, status and audit
 * result, plus lists of pictures, comment entries, copied users, outing records and trip records.
 * DetailDataBean implements Parcelable so it can move between Android components, but it writes
 * only its core numeric and string fields; the lists and several text fields are not written.
 * ContentBean turns its numeric type into a display label through the application's string
 * resources.
 */
package com.dalrozo.attendance.model.tools;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class ApplyDetailModel {

    public static class RequestModel extends BaseModel.RequestBaseModel {


        public String id;

    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel{

        public DetailDataBean data;
    }

    /**
     * After a parcel round trip, applyDuration, ctimeText, userName, realDurationInfo and every
     * list field come back null, because writeToParcel does not write them.
     */
    public static class DetailDataBean implements Parcelable {

        /**
         * The STATUS_* constants are values of status and the RESULT_* constants are values of
         * auditResult. Both sets reuse 1 and 2, so a value is meaningful only against its own
         * field.
         */
        public static final int STATUS_WAIT = 1;
        public static final int STATUS_RESULT = 2;
        public static final int STATUS_BACK = 3;

        public static final int RESULT_PASS = 1;
        public static final int RESULT_CANCEL = 2;


        public long id;
        public long ctime;
        public int type;
        public String beginTime;
        public String endTime;
        public String realDuration;
        /**
         * 后台传过来的时间表示
         * 非请假申请，时长
         * 如：3天2小时
         * 请假申请，："申请时长：0天4小时；可用年假：32小时"
         */
        public String applyDuration;
        public String reason;
        public int status;
        public int auditorId;
        public String auditorName;
        /**
         * 审核结果
         * 1：审核通过；2：取消签到
         */
        public int auditResult;

        public ArrayList<PicBean> picList;
        public ArrayList<ContentBean> contentList;
        public ArrayList<CCBean> ccList;

        public int attendSignId;
        public String shiftName;
        public String ctimeText;
        public String userName;

        public ArrayList<OutingBean> outingList;
        /**
         * 出差记录表
         */
        public ArrayList<TripBean> tripList;

        public String realDurationInfo;

        /**
         * 请假类型
         */
        public String holidayType;


        /**
         * Reads the fields in exactly the order writeToParcel writes them. Any new field must go
         * at the same position in both methods, or every later value lands in the wrong field.
         */
        protected DetailDataBean(Parcel in) {
            id = in.readLong();
            ctime = in.readLong();
            type = in.readInt();
            beginTime = in.readString();
            endTime = in.readString();
            realDuration = in.readString();
            reason = in.readString();
            status = in.readInt();
            auditorId  = in.readInt();
            auditorName = in.readString();
            auditResult = in.readInt();
            attendSignId = in.readInt();
            shiftName = in.readString();

            holidayType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(ctime);
            dest.writeInt(type);
            dest.writeString(beginTime);
            dest.writeString(endTime);
            dest.writeString(realDuration);
            dest.writeString(reason);
            dest.writeInt(status);
            dest.writeInt(auditorId);
            dest.writeString(auditorName);
            dest.writeInt(auditResult);
            dest.writeInt(attendSignId);
            dest.writeString(shiftName);
            dest.writeString(holidayType);
        }

        /**
         * Android looks up this static CREATOR by name when it rebuilds the object from a parcel,
         * so it must stay public, static and final under this name.
         */
        public static final Creator<DetailDataBean> CREATOR = new Creator<DetailDataBean>() {
            @Override
            public DetailDataBean createFromParcel(Parcel in) {
                return new DetailDataBean(in);
            }

            @Override
            public DetailDataBean[] newArray(int size) {
                return new DetailDataBean[size];
            }
        };


    }

    public static class PicBean {

        public String url;
        public String urlThumb;
    }

    public static class ContentBean {
        /**
         * userId : 7
         * content : 审批通过
         * contentType : 1	1表示"提交",2表示"审核",3表示抄送，
         * time : 1504170854656
         */

        public long userId;
        public String userName;
        public String content;
        public int contentType;
        public long time;
        public String deptName;

        /**
         * Maps contentType 1, 2 and 3 to localized labels from string resources. Any other value,
         * including 0 when the field was absent, yields an empty string.
         */
        public String getContentTypeText() {
            String text = "";
            switch (contentType) {
                case 1:
                    text = MainApplication.getApp().getString(R.string.tijiao);
                    break;
                case 2:
                    text = MainApplication.getApp().getString(R.string.shenhe);
                    break;
                case 3:
                    text = MainApplication.getApp().getString(R.string.chaosong);
                    break;
            }
            return text;
        }

    }

    public static class CCBean {
        /**
         * userId : 3
         */

        public String userId;
        public String userName;
    }

    /**
     * Holds one sign-in and sign-out pair, with coordinates and place text kept as strings and
     * times as longs.
     */
    public static class OutingBean {

        public String signInLatitude;
        public String signInLongitude;
        public String signInPosition;
        public long signInTime;
        public String signOutLatitude;
        public String signOutLongitude;
        public String signOutPosition;
        public long signOutTime;

    }

    /**
     * 出差弹出详情
     */
    public static class TripBean {

        public String signLatitude;
        public String signLongitude;
        public String signPosition;
        public long signTime;
    }
}
