/*
 * Declares an empty department request and a response that carries the raw DepartmentBean list.
 * The response also holds derived lookup structures keyed by int id: children per parent, each
 * child's parent id, a top-level id-to-SelectBean map and a top-level list. All of these start
 * empty.
 */
package com.dalrozo.attendance.model.common;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：团队Model类<br>
 */

public class DepartmentModel {

    /**
     * Adds no fields of its own; everything sent comes from RequestBaseModel.
     */
    public static class DepartmentRequest extends BaseModel.RequestBaseModel {

    }

    /**
     * parent maps a child id to its parent id. A SparseIntArray returns 0 for a missing key unless
     * a caller passes its own default to get(key, default).
     */
    public static class DepartmentResponse extends BaseModel.ResponseBaseModel {
        /**
         * 根据返回结果判断是否成功
         */
        public List<DepartmentBean> data = new ArrayList<>();
        /**
         * 子节点
         */
        public SparseArray<List<SelectBean>> desData = new SparseArray<>();
        /**
         * 子节点对应的父节点 key:child parent:父id
         */
        public SparseIntArray parent = new SparseIntArray();
        /**
         * 顶级节点的id与bean映射
         */
        public SparseArray<SelectBean> departmentMap = new SparseArray<>();
        /**
         * 顶级节点的id与bean
         */
        public List<SelectBean> departmentList = new ArrayList<>();

        /**
         * isAutoSearch defaults to false.
         */
        public boolean isAutoSearch = false;
    }
}
