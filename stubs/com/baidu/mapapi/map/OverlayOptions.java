/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): what is added to the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
