/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): what the map's
 * controller and gesture classes ask of the view that shows the map.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface MapViewInterface {

    interface Projection {
        /** The geographic point shown at that pixel under the current status. */
        GeoPoint fromPixels(int x, int y);
    }

    Projection getProjection();

    int getWidth();

    int getHeight();
}
