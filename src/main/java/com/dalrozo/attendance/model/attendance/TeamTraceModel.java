/*
 * Models a paged list of out-of-office (trace) records across a department. The request carries
 * department, time range, lastId, a match keyword and a default pageSize. The response returns
 * TeamTraceBean items plus PageBean page info, with no relates list and no requestLastId.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：团队外勤Model类<br>
 */

public class TeamTraceModel {

    /**
     * lastId is a String taken from the last item of the previous page; when it is null there is
     * no paging position.
     */
    public static class TeamTraceRequest extends BaseModel.RequestBaseModel {
        /**
         * 想要搜索的员工的所属部门ID，默认为自己的部门
         */
        public String deptId;
        /**
         * 搜索的开始时间，时间戳
         */
        public String beginTime;

        /**
         * 搜索的结束时间，时间戳
         */
        public String endTime;

        /**
         * 此次返回数据中的最后一个id，用于翻页
         */
        public String lastId;

        /**
         * 关键词搜索
         */
        public String match;

        /**
         * The page size defaults to the string "20".
         */
        public String pageSize = "20";
    }

    /**
     * data starts as an empty list, so iterating it right after construction is fine.
     */
    public static class TeamTraceResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<TeamTraceBean> data = new ArrayList<>();

        /**
         * Page info is created eagerly, so its fields are readable before any response data
         * arrives.
         */
        public PageBean page = new PageBean();
    }

    /**
     * Each record pairs a raw value with a display string, distance with distanceText and duration
     * with durationText, and adds aggregate totals and the isWatched flag. Only one text line is
     * present, unlike the two in the leave beans.
     */
    public static class TeamTraceBean{
        /**
         * 申请人头像
         */
        public String userHead;
        /**
         * 申请人姓名
         */
        public String userName;
        /**
         * 所属部门id
         */
        public String deptId;
        /**
         * 所属部门名称
         */
        public String deptName;
        /**
         * 所属公司id
         */
        public String companyId;
        /**
         * 申请人id
         */
        public String userId;
        /**
         * 唯一id
         */
        public String id;
        /**
         * 日期 时间戳
         */
        public String date;
        /**
         * 日期
         */
        public String dayTime;
        /**
         * 开始
         */
        public String beginTime;
        /**
         * 结束
         */
        public String endTime;
        /**
         * 距离
         */
        public String distance;
        /**
         * 距离展示
         */
        public String distanceText;
        /**
         * 时长
         */
        public String duration;
        /**
         * 时长展示
         */
        public String durationText;
        /**
         * 所有人次
         */
        public String peopleTotal;
        /**
         * 总天份数
         */
        public String dayTotal;
        /**
         * 次数
         */
        public String timesTotal;
        /**
         * 距离合计（米）
         */
        public String distanceTotal;
        /**
         * 外勤时长合计（毫秒）
         */
        public String durationTotal;
        /**
         * 部门已查看
         */
        public String isWatched;

        /**
         * 第一行
         */
        public String textLine1;
    }
}
