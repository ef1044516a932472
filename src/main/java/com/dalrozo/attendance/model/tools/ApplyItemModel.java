/*
 * Shapes for a paged list of applications. The request sends a page number, a page size and a type
 * string, and the response returns a PageBean plus a list of ApplyDataBean entries. Each entry
 * carries display text lines, a numeric status and type, and the same core fields as the detail
 * view; id, times and auditor id are kept as strings here. getTypeText turns the numeric type into
 * a localized label.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class ApplyItemModel {

    /**
     * {"code":"0000","sign":"eb8cf2fcbeb86dca",
     * "msg":"请求成功",
     * "page":{"pageSize":10,"listSize":3,"lastId":100,"total":3},
     * "data":[{"textLine1":"2017年08月09日","textLine2":"02:44","textLine3":"",
     * "id":102,"month":-1,"status":1,"type":3},
     * {"textLine1":"2017年08月08日","textLine2":"12:55","textLine3":"",
     * "id":101,"month":-1,"status":1,"type":2},
     * {"textLine1":"2017年08月08日","textLine2":"12:37","textLine3":"",
     * "id":100,"month":-1,"status":1,"type":1}]}
     */


    public static class RequestBaseModel extends BaseModel.RequestBaseModel {

        public int pageNum;
        public int pageSize;
        public String type;

    }

    public static class ResponseBaseModel extends BaseModel.ResponseBaseModel{


        public PageBean page;


        public ArrayList<ApplyDataBean> data;


    }

    /**
     * Declared as an inner class rather than a static nested one, so each instance holds a
     * reference to an enclosing ApplyItemModel and cannot be created without one.
     */
    public class ApplyDataBean {


        public static final int TYPE_SUPPLEMENT = 1;
        public static final int TYPE_OUTING = 2;
        public static final int TYPE_TRIP = 3;
        public static final int TYPE_HOLIDAY = 4;


        /**
         * STATUS_SUCCESS and STATUS_WAIT are both 1, and STATUS_COMPLETE and RESULT_FAIL are both
         * 2. Testing for one name therefore also matches its twin, and a switch can use only one
         * name from each pair as a case label.
         */
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_WAIT = 1;
        public static final int STATUS_COMPLETE = 2;
        public static final int RESULT_FAIL = 2;
        public static final int STATUS_BACK = 3;


        /**
         * textLine1 : 2017年08月09日
         * textLine2 : 02:44
         * textLine3 :
         * id : 102
         * status : 1 审批状态， 1: 待审批;  2:审批结束;  3: 撤回中
         * type : 1 申请类型  1:补打卡，2:外出，3:出差，4:请假
         *  "monthText": "2月/FEBRUARY",
         *  "id": "123456",
         *  "month": "2018-02",
         *
         */

        public String monthText;

        public String textLine1;
        public String textLine2;
        public String textLine3;

        public String id;

        public int status;
        public int type;

        public String reason;

        public int auditResult;

        public String auditorId;
        public String auditorName;
        public String beginTime;

        public String ctime;
        public String endTime;
        public String realDuration;

        public String attendSignId;
        public String shiftName;
        /**
         * 请假类型
         */
        public String holidayType;


        /**
         * Returns the label for types 1 to 4 from the application's string resources. Any other
         * type, such as 0 when the field was absent, gives an empty string.
         */
        public String getTypeText() {
            String text = "";
            switch (type) {
                case TYPE_SUPPLEMENT:
                    text = MainApplication.getApp().getString(R.string.budakashenqing);
                    break;
                case TYPE_OUTING:
                    text = MainApplication.getApp().getString(R.string.waichushenqing);
                    break;
                case TYPE_TRIP:
                    text = MainApplication.getApp().getString(R.string.chuchashenqing);
                    break;
                case TYPE_HOLIDAY:
                    text = MainApplication.getApp().getString(R.string.qingjiashenqing);
                    break;
            }
            return text;
        }


    }


}
