/*
 * Plain stand-in for Baidu's location SDK (a device's location service, served by no registry
 * reached here): the client keeps whether it runs, and locates nothing, so it needs no option.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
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
