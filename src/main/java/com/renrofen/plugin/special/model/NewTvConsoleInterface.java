package com.renrofen.plugin.special.model;

import android.webkit.JavascriptInterface;

import com.renrofen.core.log.Logger;

/**
 * The "Logger" object of the H5 page: its messages go to the app log.
 */
public class NewTvConsoleInterface {
    private static final String TAG = "H5Console";

    @JavascriptInterface
    public void log(String message) {
        Logger.d(TAG, message);
    }
}
