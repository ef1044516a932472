package com.dalrozo.attendance.model.tools;

public class LocationBean {
    /**
     * 	trackId   是  Integer  未分段
     * 	longitude   是  Double  经度
     * 	latitude    是  Double  纬度
     * 	bearing     是  Float 方位
     * 	speed       是  Float 速度：米/秒
     *  distance    是  Float   累计里程：米
     * 	time        是  Date 时间：精确到秒
     */

    public float distance;

    /**
     * Numeric values are kept as strings and sent as-is. The sample comment gives their units:
     * degrees, metres per second, and time to the second.
     */
    public String trackId;
    public String longitude;
    public String latitude;
    public String bearing;
    public String speed;

    public String time;
}
