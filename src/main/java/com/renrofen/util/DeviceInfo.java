/*
 * Collects build, network and screen properties into one shared static JSON object with a "device"
 * section and a "screen" section, and renders it as a JSON string. collectDeviceInfo must run
 * first: it replaces the object, and until then putInfo does nothing. putInfo later adds or
 * overwrites single entries under either section or under a new one. The MAC helpers format raw
 * hardware address bytes as colon-separated lowercase hex.
 */
package com.renrofen.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cache.CacheManager;
import com.renrofen.libs.Constant;
import com.renrofen.core.log.Logger;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class DeviceInfo {

    public static final String DEVICE_KEY = "device";
    public static final String SCREEN_KEY = "screen";
    /**
     * Null until collectDeviceInfo runs; every method here reads or writes this single
     * process-wide object.
     */
    private static JSONObject deviceInfo;

    /**
     * Creates the section object under key on first use, so putInfo("extra", "a", 1) on an object
     * without "extra" yields {"extra":{"a":1}}; an existing subKey is overwritten. JSON errors are
     * printed and otherwise ignored.
     */
    public static void putInfo(String key, String subKey, Object object) {
        if (deviceInfo != null) {
            try {
                if (!deviceInfo.has(key)) {
                    deviceInfo.put(key, new JSONObject());
                }
                JSONObject json = deviceInfo.getJSONObject(key);
                if (json != null) {
                    json.put(subKey, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pads values 0 to 15 to two digits and adds 256 to negative bytes to get their unsigned
     * value, so {5, 16, -1} becomes "05:10:ff". Returns null for a null array.
     */
    private static String bytesToMac(byte[] mac_bit) {
        StringBuilder build = new StringBuilder();
        if (mac_bit == null) {
            return null;
        }

        for (int i = 0; i < mac_bit.length; i++) {
            if (mac_bit[i] >= 0 && mac_bit[i] < 16) {
                build.append("0").append(Integer.toHexString(mac_bit[i]));
            } else if (mac_bit[i] >= 16) {
                build.append(Integer.toHexString(mac_bit[i]));
            } else {
                build.append(Integer.toHexString(mac_bit[i] + 256));
            }

            if (i != mac_bit.length - 1) {
                build.append(":");
            }
        }
        return build.toString();
    }

    /**
     * Assigns a fresh object before filling it, so anything added earlier through putInfo is
     * dropped; if a put throws, the sections written so far stay. A missing stored UUID is
     * recorded as an empty string.
     */
    public static void collectDeviceInfo(Context context) {
        try {
            deviceInfo = new JSONObject();
            JSONObject device = new JSONObject();
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("board", Build.BOARD);
            device.put("device", Build.DEVICE);
            device.put("display", Build.DISPLAY);
            device.put("fingerprint", Build.FINGERPRINT);
            device.put("hardware", Build.HARDWARE);
            device.put("host", Build.HOST);
            device.put("id", Build.ID);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("product", Build.PRODUCT);
            device.put("wifi_mac", DeviceUtil.getMacAddress(context));
            device.put("ethernet_mac", getEthernetMac());
            device.put("versioncode", VersionUtil.getVersionCode(context));
            device.put("uuid", CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
            deviceInfo.put(DEVICE_KEY, device);
            JSONObject screen = new JSONObject();
            screen.put("width", ScreenUtils.getScreenWidth());
            screen.put("height", ScreenUtils.getScreenHeight());
            screen.put("density", ScreenUtils.getDensity());
            screen.put("xdpi", ScreenUtils.getXdpi());
            screen.put("ydpi", ScreenUtils.getYdpi());
            screen.put("densitydpi", ScreenUtils.getDensityDpi());
            deviceInfo.put(SCREEN_KEY, screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String toJsonString() {
        // deviceInfo is declared as JSONObject, so any non-null value goes through
        // NBSJSONObjectInstrumentation.toString.
        return !(deviceInfo instanceof JSONObject) ? deviceInfo.toString() : NBSJSONObjectInstrumentation.toString(deviceInfo);
    }

    /**
     * Takes the first interface whose display name is exactly "eth0". Returns "" when no interface
     * matches or the enumeration throws, and null when that interface reports no hardware address.
     */
    public static String getEthernetMac() {
        String mac = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                String name = nif.getDisplayName();
                if (name != null && name.equals("eth0")) {
                    mac = bytesToMac(nif.getHardwareAddress());
                    if (mac != null && mac.startsWith("0:")) {
                        mac = "0" + mac;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 根据wifi信息获取本地mac
     */
    private static String getWifiMacAddress(Context context, String macSerial) {
        // Returns the macSerial argument unchanged unless the connection info reports a non-null
        // address, which then replaces it.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                String mac = info.getMacAddress();
                if (mac != null) {
                    Logger.log("WebViewFragment", "getWifiMacAddr:" + mac);
                    macSerial = mac;
                }
            }
        }
        return macSerial;
    }

}
