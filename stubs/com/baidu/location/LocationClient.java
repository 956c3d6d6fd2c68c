/*
 * Plain stand-in for Baidu's location SDK (a device's location service, served by no registry
 * reached here): the client keeps its option and whether it runs, and locates nothing.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private LocationClientOption option;

    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
