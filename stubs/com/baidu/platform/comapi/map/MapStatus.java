/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): the map's status.
 * centerPtX and centerPtY are the longitude and latitude shown at the view's middle moved by
 * xOffset and yOffset (pixels, y upwards).
 */
package com.baidu.platform.comapi.map;

public class MapStatus implements Cloneable {

    public float level = 12;

    public int rotation;

    public int overlooking;

    public double centerPtX;

    public double centerPtY;

    public float xOffset;

    public float yOffset;

    public int hasAnimation;

    public int animationTime;

    MapStatus copy() {
        try {
            return (MapStatus) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
