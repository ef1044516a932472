/*
 * Holds one node of a three-level administrative-area tree built from a six-digit area code. The
 * public constructor checks the code and calls init, which derives id, superiorId, topId and type
 * from the code's trailing zeros. Children are attached with addSubordinateArea. The two
 * conversion methods rewrite the level fields to promote a node up a level. Two private selection
 * flags, read and written through their getters and setters, track title and data selection for a
 * list view.
 */
package com.dalrozo.attendance.model.common;

import android.text.TextUtils;

import com.dalrozo.attendance.common.more.LogKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：行政区域的统一结构<br>
 */
public class AdministrativeAreaBean {

    // 省或者直辖市
    public static final int AREA_TYPE_Province = 1;

    // 市或者县
    public static final int AREA_TYPE_Municipality = AREA_TYPE_Province + 1;

    // 区
    public static final int AREA_TYPE_District = AREA_TYPE_Municipality + 1;

    /**
     * 行政区域编码
     */
    public String administrativeAreaCode;

    /**
     * 行政区域名称
     */
    public String administrativeAreaName;

    /**
     * id,行政区域的区域编码去前两位能得到省/直辖市id
     * 行政区域的区域编码去前四位能得到市（或者叫县）id
     * 行政区域的区域编码全位能得到区id
     */
    public int id;

    /**
     * 上级行政区域id
     * id顶级行政区域的值是-1
     * 二级行政区域的值是该行政区域的区域编码去前两位
     * 三级行政区域的值是该行政区域的区域编码去前四位
     */
    public int superiorId = -1;

    /**
     * 最顶级行政区域的id，如果自己就是最顶级则此id=-1
     */
    public int topId = -1;

    /**
     * 行政空间所属级别，此处行政空间分为三级
     * {@link #AREA_TYPE_Province}
     * {@link #AREA_TYPE_Municipality}
     * {@link #AREA_TYPE_District}
     */
    public int type = -1;

    /**
     * 下级行政区域
     */
    public List<AdministrativeAreaBean> subordinateArea = new ArrayList<>();

    /**
     * This flag defaults to false and changes only through setTitleSelected.
     */
    private boolean isTitleSelected = false;

    /**
     * This flag defaults to false and changes only through setDataSelected.
     */
    private boolean isDataSelected = false;

    /**
     * 初始化
     *
     * @param administrativeAreaCode 行政区域简码
     * @param administrativeAreaName 行政区域名
     */
    public AdministrativeAreaBean(String administrativeAreaCode, String administrativeAreaName) {
        // Only a non-empty, all-digit string of exactly six characters reaches init. This
        // guarantees that every substring(0, 2) and substring(0, 4) call there has enough
        // characters.
        if (!TextUtils.isEmpty(administrativeAreaCode) &&
                TextUtils.isDigitsOnly(administrativeAreaCode) &&
                administrativeAreaCode.length() == 6) {
            // init runs only after the check above, so it can parse prefixes without guarding
            // their length.
            init(administrativeAreaCode, administrativeAreaName);
        } else {
            // On a rejected code, nothing is thrown: the object keeps its defaults, with a null
            // code and name, id 0, type -1, and superiorId and topId both -1.
            LogKit.e("行政区域编码错误");
        }
    }

    /**
     * The private no-arg constructor skips validation and leaves every field at its default; it is
     * reached only through getSpecialAdministrativeAreaBean.
     */
    private AdministrativeAreaBean() {
    }

    /**
     * 初始化
     *
     * @param administrativeAreaCode 行政区域简码
     * @param administrativeAreaName 行政区域名
     */
    private void init(String administrativeAreaCode, String administrativeAreaName) {
        this.administrativeAreaCode = administrativeAreaCode;
        this.administrativeAreaName = administrativeAreaName;
        // The "0000" test must come before the "00" test, because a code such as "120000" ends
        // with both. Checking "00" first would misclassify a province as a municipality.
        if (administrativeAreaCode.endsWith("0000")) {
            // A province keeps only its two-digit prefix as id: "120000" gives id 12, and
            // superiorId and topId stay -1.
            this.id = Integer.valueOf(administrativeAreaCode.substring(0, 2));
            this.type = AREA_TYPE_Province;
        } else if (administrativeAreaCode.endsWith("00")) {
            // A municipality's id is its four-digit prefix and its parent is the two-digit prefix:
            // "123400" gives id 1234 and superiorId 12.
            this.id = Integer.valueOf(administrativeAreaCode.substring(0, 4));
            // topId is not set for a municipality and stays -1, because its parent is already the
            // top level.
            this.superiorId = Integer.valueOf(administrativeAreaCode.substring(0, 2));
            this.type = AREA_TYPE_Municipality;
        } else {
            // A district uses the full six-digit code as id: "123456" gives id 123456, topId 12
            // and superiorId 1234.
            this.id = Integer.valueOf(administrativeAreaCode);
            this.topId = Integer.valueOf(administrativeAreaCode.substring(0, 2));
            this.superiorId = Integer.valueOf(administrativeAreaCode.substring(0, 4));
            this.type = AREA_TYPE_District;
        }
    }

    /**
     * 判断该行政区对象是不是 省/直辖市 行政区
     *
     * @return 是 省/直辖市 行政区返回 true
     */
    public boolean isProvince() {
        return type == AREA_TYPE_Province;
    }

    /**
     * 判断该行政区对象是不是市或者县 行政区
     *
     * @return 是市或者县行政区返回 true
     */
    public boolean isMunicipality() {
        return type == AREA_TYPE_Municipality;
    }

    /**
     * 判断该行政区对象是不是区 行政区
     *
     * @return 是区行政区返回 true
     */
    public boolean isDistrict() {
        return type == AREA_TYPE_District;
    }

    /**
     * 将该行政区对象的类型由 区 转变为 市或者县
     */
    public void districtToMunicipality() {
        // The parent becomes the former top ancestor. For example, district 123456 changes from
        // superiorId 1234 to 12. id keeps its six-digit value.
        this.superiorId = this.topId;
        this.topId = -1;
        this.type = AREA_TYPE_Municipality;
    }

    /**
     * 将该行政区对象的类型由 市或者县 转变为 省/直辖市
     */
    public void municipalityToProvince() {
        // Both ancestor ids become -1, which marks a top-level node; id is left unchanged.
        this.superiorId = -1;
        this.topId = -1;
        this.type = AREA_TYPE_Province;
    }

    //  添加下级区域
    public void addSubordinateArea(AdministrativeAreaBean subordinateArea) {
        // Appends without checking for duplicates or for the child's type, so the same child can
        // be added twice.
        this.subordinateArea.add(subordinateArea);
    }

    //  获取下级区域
    public List<AdministrativeAreaBean> getSubordinateArea() {
        // Returns the live list rather than a copy, so changes made by the caller affect this
        // node's children.
        return this.subordinateArea;
    }

    // 获取特殊的行政区域对象
    public static AdministrativeAreaBean getSpecialAdministrativeAreaBean() {
        // The returned object bypasses code validation and has every field at its default value.
        return new AdministrativeAreaBean();
    }

    public void setTitleSelected(boolean titleSelected) {
        isTitleSelected = titleSelected;
    }

    public boolean isTitleSelected() {
        return isTitleSelected;
    }

    public void setDataSelected(boolean dataSelected) {
        isDataSelected = dataSelected;
    }

    public boolean isDataSelected() {
        return isDataSelected;
    }
}
