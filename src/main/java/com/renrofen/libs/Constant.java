package com.renrofen.libs;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys and process-wide flags shared by the app's parts.
 */
public class Constant {
    /** Config-store key of the activation UUID. */
    public static final String UUID_KEY = "uuid";
    /** Login modes passed to Libs.init: silent login by the partner's open id, or QR-code scan. */
    public static final String LOGIN_MODEL_SILENT = "1";
    public static final String LOGIN_MODEL_SCAN = "0";
    /** Channel codes of the Changhong build and of its OTA patches. */
    public static final String CHANGHONG_CHANNELCODE = "50000226";
    public static final String CHANGHONG_OTA_CHANNELCODE = "50000227";
    /** Folder (under the app cache) of downloaded ad files. */
    public static final String AD_CACHE = "/data/local/tmp/ad_cache";

    /** Activation UUID of this run; set once activation or the stored identity gives one. */
    public static String UUID = "";
    /** Content-view and item-view upload switches from the boot guide ("1" = upload). */
    public static String CVID = "0";
    public static String IVID = "1";
    public static boolean BOOTGUIDEREADY = false;
    /** True while a third-party app's launch has been turned into a jump inside the app. */
    public static boolean isInnerJumpPanel = false;
    public static Boolean isGenerateRandom = false;
    public static Boolean changeNameNotificationIsShow = false;
    public static boolean mHasReportQuaToUc = false;
    public static int isADSdkInit = 0;
    public static String RECOMMEND_POSITION = "";
    public static int themeSize = 0;
    /** CCTV channel list of the home page's Eight block and the time it was last synced. */
    public static final List<TencentSubContent> cctvlist = new ArrayList<>();
    public static String CCTVSYNTIME = "";
}
