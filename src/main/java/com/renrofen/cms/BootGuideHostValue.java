/*
 * Maps a service key to the base URL that BootGuide holds for it, and tells which keys need extra
 * request parameters. Every branch of get, named or default, passes the same key to
 * BootGuide.getBaseUrl and parses the result with HttpUrl.parse, which yields null when the text
 * is not a well-formed http or https URL. The other helpers are fixed key checks, plus a
 * version-name read from the package manager.
 */
package com.renrofen.cms;

import android.content.Context;

import com.renrofen.core.log.Logger;

import okhttp3.HttpUrl;

final class BootGuideHostValue {

    private BootGuideHostValue() {
    }

    /**
     * A null key throws NullPointerException from the string switch. An unlisted key reaches the
     * default branch and gives the same result as a named one, so the outcome is
     * HttpUrl.parse(BootGuide.getBaseUrl(key)) for every non-null key.
     */
    public static HttpUrl get(String key) {
        switch (key) {
            case "PERSON":
                return HttpUrl.parse(BootGuide.getBaseUrl("PERSON"));
            case "SEARCH":
                return HttpUrl.parse(BootGuide.getBaseUrl("SEARCH"));
            case "USER_BEHAVIOR":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER_BEHAVIOR"));
            case "PERMISSTION_CHECK":
                return HttpUrl.parse(BootGuide.getBaseUrl("PERMISSTION_CHECK"));
            case "ACTIVATE":
                return HttpUrl.parse(BootGuide.getBaseUrl("ACTIVATE"));
            case "BOOT_GUIDE":
                return HttpUrl.parse(BootGuide.getBaseUrl("BOOT_GUIDE"));
            case "RECOMMEND":
                return HttpUrl.parse(BootGuide.getBaseUrl("RECOMMEND"));
            case "VERSION_UP":
                return HttpUrl.parse(BootGuide.getBaseUrl("VERSION_UP"));
            case "AD":
                return HttpUrl.parse(BootGuide.getBaseUrl("AD"));
            case "CDN":
                return HttpUrl.parse(BootGuide.getBaseUrl("CDN"));
            case "CMS":
                return HttpUrl.parse(BootGuide.getBaseUrl("CMS"));
            case "LOG":
                return HttpUrl.parse(BootGuide.getBaseUrl("LOG"));
            case "PAY":
                return HttpUrl.parse(BootGuide.getBaseUrl("PAY"));
            case "USER":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER"));
            case "POINT":
                return HttpUrl.parse(BootGuide.getBaseUrl("POINT"));
            case "PRODUCT":
                return HttpUrl.parse(BootGuide.getBaseUrl("PRODUCT"));
            case "CNTV_USER_LOGIN_HOST_S":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST_S"));
            case "IS_ORIENTED":
                return HttpUrl.parse(BootGuide.getBaseUrl("IS_ORIENTED"));
            case "CCTVRECOMMEND":
                // Only this key is also logged, which fetches and parses its base URL a second
                // time.
                Logger.log("lanlan", "get: " + HttpUrl.parse(BootGuide.getBaseUrl("CCTVRECOMMEND")));
                return HttpUrl.parse(BootGuide.getBaseUrl("CCTVRECOMMEND"));
            case "SERVER_TIME":
                return HttpUrl.parse(BootGuide.getBaseUrl("SERVER_TIME"));
            case "CNTV_USER_LOGIN_HOST":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST"));
            case "CITY_CODE":
                return HttpUrl.parse(BootGuide.getBaseUrl("CITY_CODE"));
            case "DYNAMIC_KEY":
                return HttpUrl.parse(BootGuide.getBaseUrl("DYNAMIC_KEY"));
            default:
                return HttpUrl.parse(BootGuide.getBaseUrl(key));
        }

    }

    /**
     * True only for CMS and SEARCH.
     */
    public static boolean needVersionParam(String key) {
        switch (key) {
            case "CMS":
            case "SEARCH":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the installed package's versionName, or null if the lookup throws; the lock is held
     * on the class.
     */
    public static synchronized String getVersionName(Context context) {
        try {
            /* 获取客户端的版本号 */
            return context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            /* 出现异常则返回null */
            return null;
        }
    }

    /**
     * Narrower than needVersionParam: only CMS qualifies.
     */
    public static boolean needDMLParam(String key) {
        switch (key) {
            case "CMS":
                return true;
            default:
                return false;
        }
    }

}
