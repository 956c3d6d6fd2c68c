/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): makes map status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, null);
    }

    public static MapStatusUpdate zoomTo(float level) {
        return new MapStatusUpdate(null, level);
    }
}
