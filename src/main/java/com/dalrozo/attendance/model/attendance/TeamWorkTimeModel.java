/*
 * Models a paged team work-time list filtered by a begin/end timestamp range. The request pages
 * with a numeric lastId and pageSize. The response returns TeamWorkTimeBean rows, each with id,
 * head, name, describe, deptName and an isWatched flag, plus PageBean page info.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：团队工时Model类<br>
 */

public class TeamWorkTimeModel {

    /**
     * Unlike the other list requests, lastId is a long and pageSize an int, so unset values are 0
     * rather than null.
     */
    public static class TeamWorkTimeRequest extends BaseModel.RequestBaseModel {

        /**
         * 搜索的开始时间，时间戳
         */
        public String beginTime;

        /**
         * 搜索的结束时间，时间戳
         */
        public String endTime;

        /**
         * 最后一个id
         */
        public long lastId;

        /**
         * pageSize has no default here, so it stays 0 unless the caller sets it.
         */
        public int pageSize;
    }

    /**
     * data starts empty, so it can be iterated after construction without a check.
     */
    public static class TeamWorkTimeResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<TeamWorkTimeBean> data = new ArrayList<>();

        /**
         * page has no initializer and stays null unless filled, so check it before reading page
         * info.
         */
        public PageBean page;
    }

    public static class TeamWorkTimeBean {

        /**
         * An int id, unlike the String ids of the other beans. It is the natural value to pass
         * back as the request's long lastId for the next page.
         */
        public int id;

        /**
         * 头像地址
         */
        public String head;

        /**
         * 姓名
         */
        public String name;

        /**
         * 描述
         */
        public String describe;

        /**
         * 部门
         */
        public String deptName;

        /**
         * 是否需要显示查看
         */
        public String isWatched;

    }
}
