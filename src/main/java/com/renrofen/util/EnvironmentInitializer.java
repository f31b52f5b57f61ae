package com.renrofen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the application context for network checks; init runs once at start.
 */
public final class EnvironmentInitializer {
    private static final EnvironmentInitializer INSTANCE = new EnvironmentInitializer();
    private Context context;

    private EnvironmentInitializer() {
    }

    public static EnvironmentInitializer getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
    }

    public boolean isInitialized() {
        return context != null;
    }

    public boolean isNetworkConnected() {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** Cached responses stand in for the network while it is down. */
    public boolean isOfflineCacheEnabled() {
        return !isNetworkConnected();
    }
}
