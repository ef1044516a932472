package com.dalrozo.attendance.model.common;

/**
 * Describe：地址结构体<br>
 */

public class AddressBean {

    /**
     * 通用编码
     */
    public String cityCode;

    /**
     * 当地区域编码
     */
    public String cityLocalCode;

    /**
     * 城市名
     */
    public String cityName;

    /**
     * 城市id
     */
    public int cityId;
}
