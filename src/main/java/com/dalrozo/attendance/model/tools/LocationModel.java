package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class LocationModel {

    /**
     * {"code":"0000","sign":"eb8cf2fcbeb86dca","msg":"请求成功"}
     */


    public static class LocationRequestModel extends BaseModel.RequestBaseModel {

        public String trackId;
        public String longitude;
        public String latitude;
        public String bearing;
        public String speed;

        public String time;
        public float distance;

        /**
         * Copies every field of locationBean. locationBean must be non-null.
         */
        public LocationRequestModel(LocationBean locationBean) {
            /**
             * 	trackId   是  Integer  轨迹号
             * 	longitude   是  Double  经度
             * 	latitude    是  Double  纬度
             * 	bearing     是  Float 方位
             * 	speed       是  Float 速度：米/秒
             *  distance    是  Float   累计里程：米
             * 	time        是  Date 时间：精确到秒
             */

            this.trackId = locationBean.trackId;
            this.bearing = locationBean.bearing;
            this.longitude = locationBean.longitude;
            this.latitude = locationBean.latitude;
            this.speed = locationBean.speed;
            this.time = locationBean.time;
            this.distance = locationBean.distance;

        }
    }

    /**
     * {"code":"0000","sign":"eb8cf2fcbeb86dca",
     * "msg":"请求成功","data":{"id":101,"autoSplit":0}}
     */
    public static class LocationResponseModel extends BaseModel.ResponseBaseModel{


        public LocationErrorBean data;
    }

    /**
     * id is the track number the server assigned. autoSplit reports whether automatic splitting
     * failed.
     */
    public static class LocationErrorBean {
        /**
         * id : 101
         * autoSplit : 0
         */

        public String id; // 轨迹号
        public int autoSplit;// 是否断点失败


    }
}
