// Stand-in for the SensorsData analytics SDK (not served): the start options, kept as given.
package com.sensorsdata.analytics.android.sdk;

import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin;

/**
 * The options are only held; SensorsDataAPI in this stub stores them but reads none, so they
 * change nothing.
 */
public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean log;
    boolean encrypt;
    boolean trackAppCrash;
    SAEncryptStorePlugin storePlugin;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int type) {
        autoTrackEventType = type;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public SAConfigOptions enableEncrypt(boolean enable) {
        encrypt = enable;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        trackAppCrash = true;
        return this;
    }

    public SAConfigOptions registerStorePlugin(SAEncryptStorePlugin plugin) {
        storePlugin = plugin;
        return this;
    }
}
