package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * Describe：个人月考勤Model类<br>
 */

public class PersonMonthAttendanceModel {

    /**
     * Unlike the other person requests there is no deptId here; only userId and the time range are
     * sent.
     */
    public static class PersonMonthAttendanceRequest extends BaseModel.RequestBaseModel {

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
     * data is pre-filled, but list has no initial value, so it stays null until assigned.
     */
    public static class PersonMonthAttendanceResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public PersonMonthAttendanceBean data=new PersonMonthAttendanceBean();

        /**
         * Daily entries grouped under string keys; check for null before reading.
         */
        public Map<String,List<DailyBean>> list;
    }

    /**
     * id is an int here, while most ids in these models are strings.
     */
    public static class PersonMonthAttendanceBean{
        public int id;
        public String name;
        public CountBean abnormal;
        public CountBean normal;
        public CountBean trip;
        public CountBean askLv;
        public ValueBean outing;
        public ValueBean track;
        public ValueBean require;
        /**
         * No initial value; it is null when nothing has been assigned.
         */
        public List<DailyBean> daily;
    }

    /**
     * 出勤异常统计  正常统计  出差统计  离开统计  userId(近一天的日期 paopao 提示语)  daily json
     */
    public static class CountBean{
        /**
         * 类型
         * 对应请求返回的key
         */
        public String type;
        /**
         * 天数
         * 对应请求返回的value
         */
        public String value;
    }
    /**
     * 实际出勤天数 需出勤天数
     */
    public static class ValueBean{
        /**
         * 值
         */
        public String value;
        /**
         * 描述语
         */
        public String describe;
    }

    /**
     * 每日的考勤数据  daily item
     */
    public static class DailyBean{
        /**
         * 类型   轨迹
         */
        public String type;
        /**
         * 时间 09:00
         */
        public String time;
        /**
         * 日期 时间戳
         */
        public String date;

        /**
         * 状态
         * 出勤异常统计
         * shift_late  迟到
         * 正常统计
         * normal 全勤
         * 出差统计
         * small 小于9小时  shift_early  早退 absent 旷工
         * big 大于等于9小时
         * 离开统计
         * off 有离开
         */
        public String status;

        /**
         * 时间 09:30(打卡状况)   08:00-17:00(班次状况)
         */
         public String shiftName;
    }
}
