/*
 * Plain stand-in for Baidu's map SDK (a native map renderer, served by no registry reached here):
 * the stand-in map has no engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
