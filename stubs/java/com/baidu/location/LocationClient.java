package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK: a small working replacement with only the members this app
 * calls. There is no location service here: start() only marks the client started.
 */
public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
