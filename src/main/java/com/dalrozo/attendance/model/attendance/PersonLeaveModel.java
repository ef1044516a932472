/*
 * Models a paged list query of one person's leave records. The request adds lastId, match and
 * pageSize to the department, user and time filters. The response returns a page of
 * PersonLeaveBean items with relates entries, PageBean page info, and requestLastId, which records
 * the lastId that produced the page. To continue, the caller sends the id of the last returned
 * item back as lastId.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：个人请假Model类<br>
 */

public class PersonLeaveModel {

    /**
     * lastId and match have no default and stay null when unset. A null lastId is the case a
     * first-page request would take.
     */
    public static class PersonLeaveRequest extends BaseModel.RequestBaseModel {
        /**
         * 想要搜索的员工的所属部门ID，默认为自己的部门
         */
        public String deptId;

        /**
         * 团队中某员工的uid，默认是自己的uid
         */
        public String userId;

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
         * Page size travels as the string "20" by default; assign another numeric string to ask
         * for a different count per page.
         */
        public String pageSize = "20";
    }

    /**
     * data, relates and page are all pre-created, so a response made with new can be iterated
     * without null checks. requestLastId starts at 0L, and a caller can compare it with its own
     * request to tell which page the data belongs to.
     */
    public static class PersonLeaveResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<PersonLeaveBean> data = new ArrayList<>();

        /**
         * relates代表在返回数据中第一个数字对应的某id，可以利用此映射对已经加载过的item进行处理
         */
        public List<RelateLeaveOrTraceModel> relates = new ArrayList<>();

        /**
         * 页数信息
         */
        public PageBean page = new PageBean();
        /**
         * 请求lastId  主要作用：配合页数信息
         */
        public long requestLastId = 0L;
    }

    /**
     * Each record carries its own millisecond durations, applyDuration and realDuration, as
     * strings. Next to them sit aggregate total fields and two preformatted text lines, so the
     * same bean type can hold either a single record or summary values.
     */
    public static class PersonLeaveBean {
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
         * 第一行
         */
        public String textLine1;
        /**
         * 第二行
         */
        public String textLine2;
    }

}
