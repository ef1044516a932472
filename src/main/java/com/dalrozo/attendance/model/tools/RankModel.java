/*
 * Paged rank list plus a separate totals query. RequestModel carries a time window and
 * lastId/pageSize paging, and ResponseModel returns a PageBean with RankBean rows. The RankTotal
 * pair sends only the window and gets back one RankTotalBean.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class RankModel {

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
        public ArrayList<RankBean> data;
    }
    public static class RankBean {
        public long id;
        public String name;
        public String deptName;
        public String head;
        public String describe;
        /**
         * isWatched is a String, not a boolean, so callers compare its text rather than test it as
         * a flag.
         */
        public String isWatched;
        public int rank;
    }
    public static class RankTotalRequestModel extends BaseModel.RequestBaseModel {
        public long beginTime;
        public long endTime;
    }

    public static class RankTotalResponseModel extends BaseModel.ResponseBaseModel {
        public RankTotalBean data;

    }

    public static class RankTotalBean {
        public String name;
    }
}
