/*
 * Build settings collected as constants: package and version identity, flavor, key, secret, token
 * and channel codes, plugin directory, log level and mode switches. The primitive and String
 * fields are compile-time constants, so the classes that read them have the values inlined and
 * must be recompiled when a value changes. ENABLE_FLAG is a boxed Boolean and is read at run time
 * instead.
 */
package com.renrofen.cboxtv;

public final class AppConfig {
    public static final String PACKAGE_NAME = "com.renrofen.sport";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sharp";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1100;
    public static final String VERSION_NAME = "1.1.0";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String CHANNEL_ID = "50000203";
    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    public static final String PLUGIN_DIR = "/storage/emulated/0/plugins/";

    public static final String PARTNER_CODE = "YOUR_PARTNER_CODE";
    public static final String PRODUCT_CODE = "4307";
    public static final String PRODUCT_TYPE = "1";

    public static final int LOG_LEVEL = 5;

    public static final int SCREEN_MODE = 0;

    /** Whether the app talks to the debug servers (CMS, ad, log); false in release. */
    public static final boolean DEBUG_SERVER = false;

    public static final int CACHE_MODE = 0;

    public static final int NET_MODE = 0;

    public static final Boolean ENABLE_FLAG = Boolean.FALSE;
}
