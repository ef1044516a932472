/*
 * Computes the planar displacement between two timed positions. Both positions are projected with
 * a Gauss formula in the 6-degree zone of the first point, and x and y hold the second point's
 * coordinates minus the first point's.
 */
package com.dalrozo.attendance.model.tools;

public class LatLngVectorBean {
    public LatLngRecordBean latLng1;
    public LatLngRecordBean latLng2;
    public double x;
    public double y;
    /**
     * Longitude in degrees whose 6-degree zone is used by every projection in this object.
     */
    private double zoneLongitude;

    public LatLngVectorBean(LatLngRecordBean latLng1, LatLngRecordBean latLng2) {
        this.latLng1 = latLng1;
        this.latLng2 = latLng2;

        // Must be set before the two projection calls, because gaussToBLToGauss reads the zone
        // from this field rather than from its argument.
        zoneLongitude = latLng1.latLng.longitude;
        double[] coordinate1 = gaussToBLToGauss(latLng1.latLng.longitude, latLng1.latLng.latitude);
        double[] coordinate2 = gaussToBLToGauss(latLng2.latLng.longitude, latLng2.latLng.latitude);

        // Both points are projected in latLng1's 6° zone, so the false easting cancels out.
        x = coordinate2[0] - coordinate1[0];
        // xval is the east offset from the central meridian and yval is the meridian arc plus a
        // correction, so x is the eastward difference and y the northward one.
        y = coordinate2[1] - coordinate1[1];
    }

    // 经纬度正算为高斯投影平面坐标
    private double[] gaussToBLToGauss(double LongitudeVal, double LatitudeVal) {
        double iPI = 0.017453292519943295;
        int ZoneWide = 6; //带宽
        double a = 6378245.0d; //椭球长半轴
        double f = 0.003352329869259135; //椭球的扁率
        int ProjNo;
        double longitude1, latitude1, longitude0, X0, Y0, xval, yval;
        double e1, e2, ee, NN, T, C, A, M;
        // Worked example: a zoneLongitude of 116.4 gives ProjNo 19. ZoneWide / 2 is integer
        // division and gives 3, so the central meridian is 19 * 6 + 3 = 117 degrees.
        ProjNo = (int) (zoneLongitude / ZoneWide);
        longitude0 = ProjNo * ZoneWide + ZoneWide / 2;
        longitude0 = longitude0 * iPI;
        longitude1 = LongitudeVal * iPI;//经度转换为弧度
        latitude1 = LatitudeVal * iPI;//纬度转换为弧度

        // e1 is the first eccentricity squared, 2f - f², and e2 is the second eccentricity
        // squared, e1 / (1 - e1).
        e1 = 2 * f - f * f;
        e2 = e1 / (1.0 - e1);
        NN = a / Math.sqrt(1.0 - e1 * Math.sin(latitude1) * Math.sin(latitude1));
        T = Math.tan(latitude1) * Math.tan(latitude1);
        C = e2 * Math.cos(latitude1) * Math.cos(latitude1);
        A = (longitude1 - longitude0) * Math.cos(latitude1);
        // M is the meridian arc length from the equator to the given latitude, computed as a
        // series in e1.
        M = a * ((1 - e1 / 4 - 3 * e1 * e1 / 64 - 5 * e1 * e1 * e1 / 256) * latitude1 - (3 * e1 / 8 + 3 * e1 * e1 / 32 + 45 * e1 * e1 * e1 / 1024) * Math.sin(2 * latitude1) + (15 * e1 * e1 / 256 + 45 * e1 * e1 * e1 / 1024) * Math.sin(4 * latitude1) - (35 * e1 * e1 * e1 / 3072) * Math.sin(6 * latitude1));
        xval = NN * (A + (1 - T + C) * A * A * A / 6 + (5 - 18 * T + T * T + 14 * C - 58 * e2) * A * A * A * A * A / 120);
        yval = M + Math.tan(latitude1) * NN * (A * A / 2 + (5 - T + 9 * C + 4 * C * C) * A * A * A * A / 24 + (61 - 58 * T + T * T + 270 * C - 330 * e2) * A * A * A * A * A * A / 720);
        X0 = 1000000L * (ProjNo + 1) + 500000L;
        Y0 = 0;
        xval = xval + X0;
        yval = yval + Y0;

        double[] coord = {xval, yval};
        return coord;
    }

    @Override
    public String toString() {
        return "LatLngVectorBean{" +
                "latLng1=" + latLng1 +
                ", latLng2=" + latLng2 +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
