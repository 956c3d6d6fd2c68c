/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): a change of the map's
 * status, its new centre or its new level; null leaves that part as it is.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng center;

    final Float level;

    MapStatusUpdate(LatLng center, Float level) {
        this.center = center;
        this.level = level;
    }
}
