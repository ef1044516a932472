/*
 * Request for the current user's permission info, with no fields of its own. The response's data
 * holds the user's id, the names of the user, company, department and post, the department id, two
 * auth strings and three MessageBean entries. Each MessageBean pairs a name with an int type.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 返回的用户权限信息
 */
public class UserPermissionModel {
    public static class UserPermissionRequest extends BaseModel.RequestBaseModel {
    }

    public static class UserPermissionResponse extends BaseModel.ResponseBaseModel {
        public UserPermissionBean data;
    }

    public static class MessageBean {
        public String name;
        public int type;
    }

    public static class UserPermissionBean {
        public int id;
        public String name;
        public String compName;
        public String deptName;
        public String postName;
        public int deptId;
        public String authAudit;
        public String authTeam;
        public MessageBean bean1;
        public MessageBean bean2;
        public MessageBean bean3;
    }
}
