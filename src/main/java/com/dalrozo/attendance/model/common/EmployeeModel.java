/*
 * Declares an employee request, with an optional department and search key, and a response
 * carrying the EmployeeBean list. The response also has caller-set fields: whether to auto-expand
 * a search, the keyword, the chosen department SelectBean and grouped SelectBean data.
 */
package com.dalrozo.attendance.model.common;

import android.util.SparseArray;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：成员Model类<br>
 */

public class EmployeeModel {

    /**
     * deptId and key are nullable Strings with no default.
     */
    public static class EmployeeRequest extends BaseModel.RequestBaseModel {

        public String deptId;
        /**
         * 添加关键词搜索
         */
        public String key;
    }

    /**
     * isAutoSearch, key and bean have no initializer, so they are false, null and null until set.
     */
    public static class EmployeeResponse extends BaseModel.ResponseBaseModel {
        /**
         * 自定义 是否自动搜索展开
         */
        public boolean isAutoSearch;
        /**
         * 自定义 关键词
         */
        public String key;
        /**
         * 自定义 部门选择的数据
         */
        public SelectBean bean;

        public List<EmployeeBean> data = new ArrayList<>();

        public List<SelectBean> desData = new ArrayList<>();

        /**
         * searchData groups SelectBean lists under int keys; like the two lists above it, it
         * starts empty.
         */
        public SparseArray<List<SelectBean>> searchData = new SparseArray<>();
    }
}
