package com.renrofen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renrofen.cache.CacheManager;
import com.renrofen.cboxtv.AppConfig;
import com.renrofen.libs.Libs;

/**
 * The app's own version, name and build switches.
 */
public final class VersionUtil {
    private VersionUtil() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = context == null ? null : info(context);
        return pi == null || pi.versionName == null ? AppConfig.VERSION_NAME : pi.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = context == null ? null : info(context);
        return pi == null || pi.versionCode == 0 ? AppConfig.VERSION_CODE : pi.versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(ai));
    }

    /** Debug output of the SDKs follows Libs' debug switch only in debug builds. */
    public static boolean isDebugSwitchable() {
        return AppConfig.DEBUG && Libs.get().isRealDebug();
    }

    /** A one-off flag stored in the config store under the given name. */
    public static boolean isFlagSet(String name) {
        return CacheManager.getConfig().getBoolean(name, false);
    }
}
