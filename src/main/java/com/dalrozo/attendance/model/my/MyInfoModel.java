/*
 * Response shape for the current user's profile. Its data holds the user's base personal details,
 * the user's department, and authData, a list of approval roles that each carry their own
 * department list. Birthday and entry time arrive as preformatted text, each in both a value field
 * and a Text field.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

/**
 * Describe:我的 -> 我的个人资料
 */
public class MyInfoModel {

    /**
     * {"code":"","sign":"","msg":"","data":
     * {"base":{"id":7,"name":"","sex":"女","phone":"",
     * "email":"","address":"","headUrl":"","headThumbUrl":"",
     * "birthday":"12月30日","birthdayText":"12月30日",
     * "entryTime":"2017年02月14日","entryTimeText":"2017年02月14日",
     * "postName":"","jobNo":"","idCardNo":"","deptId":2,"isAttendance":"Y"},
     * "dept":{"id":2,"name":"北京第二部1"},
     * "authData":[{"id":3,"name":"考勤主管-1",
     * "depts":[{"id":0,"name":"考勤主管"}]}]}}
     */

    public static class MyInfoRequest extends BaseModel.RequestBaseModel {
    }

    public static class MyInfoResponse extends BaseModel.ResponseBaseModel {

        /**
         * Starts as an empty MyInfoBean, so data is not null when the response object is
         * constructed, unless deserialization later assigns null to it.
         */
        public MyInfoBean data = new MyInfoBean();
    }

    /**
     * 用户信息
     */
    public static class MyInfoBean {
        /**
         * Stays null until the response fills it, and the same holds for dept and authData.
         */
        public BaseBean base;

        public DeptBean dept;

        public List<AuthDataBean> authData;
    }

    /**
     * 基本信息
     */
    public static class BaseBean {

        public int id;
        public String name;
        public String sex;
        public String phone;
        public String email;
        public String address;
        /**
         * 头像
         */
        public String headUrl;
        public String headThumbUrl;
        /**
         * 生日
         */
        public String birthday;
        /**
         * Both birthday and birthdayText are plain strings as sent, and nothing here parses them.
         */
        public String birthdayText;
        /**
         * 入职时间
         */
        public String entryTime;
        public String entryTimeText;
        /**
         * 最近所在岗位
         */
        public String postName;
        /**
         * 工号
         */
        public String jobNo;
        /**
         * 身份证号
         */
        public String idCardNo;
        /**
         * 账号所在部门ID
         */
        public int deptId;
        /**
         * 是否参与考勤排班 Y:是 N:否
         */
        public String isAttendance;
    }

    /**
     * 参与部门
     */
    public static class DeptBean {
        /**
         * id ：是否可以看到排班
         * 只有0 以外的部门才可以看到排班
         */
        public int id;
        public String name; // 部门名字
    }

    /**
     * 审批人部门
     */
    public static class AuthDataBean {
        public int id;
        public String name;

        /**
         * id = 0 ： 是默认的 考勤主管
         * id ：是否可以看到排班
         * 只有0 以外的部门才可以看到排班
         */
        public List<DeptsBean> depts;
    }

    /**
     * 审批部门
     */
    public static class DeptsBean {
        public int id;
        public String name; // 部门名字
    }


}
