/*
 * Models a paged list query of one person's out-of-office (trace) records. The request adds
 * lastId, match and a default pageSize to the department, user and time filters. The response
 * returns PersonTraceBean items, relates entries, PageBean page info and requestLastId, which
 * echoes the lastId that produced the page. The next page is requested by sending the last item's
 * id as lastId.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：个人外勤Model类<br>
 */

public class PersonTraceModel {

    /**
     * lastId and match default to null; every other filter is also a nullable String with no
     * default.
     */
    public static class PersonTraceRequest extends BaseModel.RequestBaseModel {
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
         * The default page size is the string "20"; any replacement must also be a numeric string.
         */
        public String pageSize = "20";
    }

    /**
     * data and relates start as empty lists, so reading them after construction with new needs no
     * null check.
     */
    public static class PersonTraceResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<PersonTraceBean> data = new ArrayList<>();

        /**
         * relates代表在返回数据中第一个数字对应的某id，可以利用此映射对已经加载过的item进行处理
         */
        public List<RelateLeaveOrTraceModel> relates = new ArrayList<>();

        /**
         * Page info is created eagerly, like data and relates, so its fields can be read even
         * before a server response fills it.
         */
        public PageBean page = new PageBean();
        /**
         * 请求lastId  主要作用：配合页数信息
         */
        public long requestLastId = 0L;
    }

    /**
     * The raw values distance and duration sit beside the ready-made display strings distanceText
     * and durationText. A view can show the text as is, while sorting or summing must parse the
     * raw strings. The bean also holds aggregate totals and two text lines.
     */
    public static class PersonTraceBean{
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
         * 第一行
         */
        public String textLine1;
        /**
         * 第二行
         */
        public String textLine2;
    }
}
