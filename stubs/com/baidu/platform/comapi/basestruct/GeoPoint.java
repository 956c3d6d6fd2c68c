/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): a geographic point.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

    private final double latitude;

    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
