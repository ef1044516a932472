/*
 * Request and response shapes for a paged list of patchable sign records. The request bounds a
 * time window and pages with lastId and pageSize, and the response nests one PatchBean per day and
 * shift. Each PatchBean holds PatchItemData items whose start and end points say whether they can
 * be patched.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class PatchModel {

    public static class RequestModel extends BaseModel.RequestBaseModel {
        /**
         * beginTime : 1488337240222
         * endTime : 1488337240222
         * lastId : 1
         * pageSize : 1
         */

        public long beginTime;
        public long endTime;
        public int lastId;
        public int pageSize;

    }
    public static class ResponseModel extends BaseModel.ResponseBaseModel {
        public PageBean page;
        public ArrayList<PatchBean> data;
    }

    public static class PatchBean {

        public long time;
        public String date;
        public String shiftName;
        public ArrayList<PatchItemData> items;

    }

    public static class PatchItemData {
        public long time;
        public String itemStatus;
        public String itemName;
        public PatchItemTimeData start;
        public PatchItemTimeData end;
    }

    public static class PatchItemTimeData {
        public long time;
        public String cardInfo;
        public String value;
        public String describe;
        public int canPatch;
        public String signId;

        /**
         * Only a canPatch value of exactly 1 counts as patchable; 0, 2 or any other number gives
         * false.
         */
        public boolean isCanPatch(){
            return canPatch == 1;
        }
    }
}
