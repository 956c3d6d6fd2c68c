/*
 * Plain stand-in for Baidu's location SDK (served by no registry reached here): the client's option,
 * which the stand-in client, locating nothing, does not read.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
