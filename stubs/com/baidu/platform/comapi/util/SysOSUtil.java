/*
 * Plain stand-in for Baidu's map SDK (served by no registry reached here): facts of the device.
 */
package com.baidu.platform.comapi.util;

import android.content.res.Resources;

public class SysOSUtil {

    private static final SysOSUtil instance = new SysOSUtil();

    public static SysOSUtil getInstance() {
        return instance;
    }

    public int getDensityDPI() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
