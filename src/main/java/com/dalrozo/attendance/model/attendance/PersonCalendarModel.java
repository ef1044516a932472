/*
 * Request and response shapes for a per-person calendar query. The request narrows by department,
 * user and a begin/end timestamp range, and the response wraps a data bean holding a name and a
 * list of CalendarBean entries.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：个人日历统计Model类<br>
 */

public class PersonCalendarModel {

    /**
     * Every filter is a String with no default, so any field left unset stays null when the
     * request is built.
     */
    public static class CalendarRequest extends BaseModel.RequestBaseModel{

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
    }

    /**
     * data has no initializer, so it is null until filled in; check it before reading its list.
     */
    public static class CalendarResponse extends BaseModel.ResponseBaseModel{
        /**
         * 根据返回结果判断是否成功
         */
        public CalendarDataBean data;
    }

    public static class CalendarDataBean{
        public String name;

        /**
         * Starts as an empty list, so a data bean made with new reads as having no entries rather
         * than a null list.
         */
        public List<CalendarBean> list=new ArrayList<>();
    }
}
