/*
 * Plain stand-in for Baidu's location SDK (served by no registry reached here): the client's option.
 */
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    private boolean needAddress;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
