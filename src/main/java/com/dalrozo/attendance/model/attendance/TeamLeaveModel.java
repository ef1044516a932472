/*
 * Models a paged list of leave records across a department. The request carries department, time
 * range, lastId for paging, a match keyword and a default pageSize. The response returns
 * TeamLeaveBean items plus PageBean page info. Unlike the person-scoped list, it has no relates
 * list and no requestLastId.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：团队请假Model类<br>
 */

public class TeamLeaveModel {

    /**
     * lastId is a String here, taken from the last item of the previous page; when it is left null
     * the request has no paging position.
     */
    public static class TeamLeaveRequest extends BaseModel.RequestBaseModel {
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
     * data starts as an empty list, so a response made with new can be iterated safely before it
     * is filled.
     */
    public static class TeamLeaveResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<TeamLeaveBean> data = new ArrayList<>();

        /**
         * Page info is pre-created, so reading its fields after construction cannot hit a null
         * page.
         */
        public PageBean page = new PageBean();
    }

    /**
     * Per-record fields match PersonLeaveBean, with an added isWatched string for the department's
     * viewed flag. That flag is a String, so the caller must compare it against the server's own
     * values rather than treat it as a boolean.
     */
    public static class TeamLeaveBean {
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
         * 请假时长 毫秒
         */
        public String applyDuration;
        /**
         * 真实时长 毫秒 就是设备感知到的时长
         */
        public String realDuration;
        /**
         * 开始时间
         */
        public String beginTime;
        /**
         * 结束时间
         */
        public String endTime;
        /**
         * 人员总数
         */
        public String peopleTotal;
        /**
         * 天数总数
         */
        public String dayTotal;
        /**
         * 请假数量合计
         */
        public String timesTotal;
        /**
         * 请假时长合计（毫秒）
         */
        public String realDurationTotal;
        /**
         * 请假时长申请合计（毫秒）
         */
        public String applyDurationTotal;
        /**
         * 部门已查看
         */
        public String isWatched;
        /**
         * 第一行
         */
        public String textLine1;
        /**
         * 第二行
         */
        public String textLine2;
    }
}
