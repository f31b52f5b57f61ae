// Stand-in for the SensorsData analytics SDK (not served): the encrypted-store plugin, holding its context.
package com.sensorsdata.analytics.android.sdk.plugin.encrypt;

import android.content.Context;

public class SAEncryptStorePlugin {
    private final Context context;

    public SAEncryptStorePlugin(Context context) {
        this.context = context;
    }
}
