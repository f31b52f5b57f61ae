package com.renrofen.plugin.special.model;

import android.os.Handler;

/**
 * The ad side of the H5 bridge: ad events for the page are posted to the page's handler.
 */
public class AdSdkFunction {
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
