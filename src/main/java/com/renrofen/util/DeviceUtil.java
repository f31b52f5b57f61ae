package com.renrofen.util;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrofen.AppContextHolder;
import com.renrofen.cache.CacheManager;

import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Device facts (ids, MACs, memory, UI mode) and the device switches the boot guide and the
 * launch intent set (memory mode, Weex, system player).
 */
public final class DeviceUtil {
    private static final String KEY_MEMORY_MODE = "memory_mode";

    /** MAC from the stored identity file; when set it wins over the interfaces' addresses. */
    public static String mac = "";
    public static String wiredMac = DeviceInfo.getEthernetMac();
    public static String wirelessMac = interfaceMac("wlan0");

    private static boolean weexDisabled;
    private static boolean systemPlayerBlackListed;
    private static long lastClickTime;

    private DeviceUtil() {
    }

    private static String interfaceMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] b = nif == null ? null : nif.getHardwareAddress();
            if (b == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format(Locale.US, "%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(mac)) return mac;
        if (!TextUtils.isEmpty(wiredMac)) return wiredMac;
        return wirelessMac == null ? "" : wirelessMac;
    }

    /** Android id, or the MAC without colons when the device has none. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(id) ? getMacAddress(context).replace(":", "") : id;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** Total RAM in MB. */
    public static long getRamSize() {
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True when called again within the given milliseconds of the last call that passed. */
    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Memory mode is switched by the launch extra "cbox-memory" and kept across starts. */
    public static void setMemoryMode(boolean on) {
        CacheManager.getConfig().putBoolean(KEY_MEMORY_MODE, on);
    }

    public static void clearMemoryMode() {
        CacheManager.getConfig().remove(KEY_MEMORY_MODE);
    }

    /** Memory mode, or a device that reports itself as low on RAM. */
    public static boolean isLowMemoryDevice() {
        if (CacheManager.getConfig().getBoolean(KEY_MEMORY_MODE, false)) return true;
        ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    private static int uiMode() {
        UiModeManager m = (UiModeManager) AppContextHolder.getContext().getSystemService(Context.UI_MODE_SERVICE);
        return m == null ? Configuration.UI_MODE_TYPE_NORMAL : m.getCurrentModeType();
    }

    public static boolean isTv() {
        return uiMode() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isCarDevice() {
        return uiMode() == Configuration.UI_MODE_TYPE_CAR;
    }

    /** Boot-guide switch SYSTEM_DISABLE_WEEX: pages then open as H5 (by URI) instead of Weex. */
    public static void disableWeex() {
        weexDisabled = true;
    }

    public static boolean isSupportUri() {
        return weexDisabled;
    }

    /** Boot-guide switch SYSTEM_MEDIA_PLAYER_BLACK: this device must not use the system player. */
    public static void blackListSystemMediaPlayer() {
        systemPlayerBlackListed = true;
    }
}
