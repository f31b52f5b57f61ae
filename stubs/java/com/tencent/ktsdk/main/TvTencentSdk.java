// Stand-in for the Tencent TV SDK (ktsdk): the SDK entry point, handing out its player, VIP, preload, query and report parts.
package com.tencent.ktsdk.main;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class TvTencentSdk {
    private static final TvTencentSdk INSTANCE = new TvTencentSdk();
    private KttvSDKMgr playerObj;
    private final VipChargeInterface vipChargeObj = new VipChargeInterface();
    private final PreloadInterface preloadObj = new PreloadInterface();
    private final QueryInfoInterface queryInterface = new QueryInfoInterface();
    private final ReportInterface reportObj = new ReportInterface();
    private final String guid = UUID.randomUUID().toString().replace("-", "");

    public static TvTencentSdk getInstance() {
        return INSTANCE;
    }

    public void initPlayerSdk() {
        if (playerObj == null && UniSDKShell.getContext() != null) {
            playerObj = new KttvSDKMgr(UniSDKShell.getContext());
        }
    }

    /** Named switches of the SDK; the stand-in keeps none and answers an empty string. */
    public String callProxyFunction(String name, String value) {
        return "";
    }

    /** Null until the shell has loaded the SDK and initPlayerSdk ran, as with the SDK. */
    public KttvSDKMgr getPlayerObj() {
        return UniSDKShell.isLoaded() ? playerObj : null;
    }

    public VipChargeInterface getVipChargeObj() {
        return UniSDKShell.isLoaded() ? vipChargeObj : null;
    }

    public PreloadInterface getPreloadObj() {
        return preloadObj;
    }

    public QueryInfoInterface getQueryInterface() {
        return UniSDKShell.isLoaded() ? queryInterface : null;
    }

    public ReportInterface getReportObj() {
        return reportObj;
    }

    /** The QUA: the SDK's version, product and channel, and the device's model, board and device. */
    public String getPluginUpgradeQua() {
        return "QV=1&PR=VIDEO&PT=ICNSPSDK&CHID=" + (UniSDKShell.getInitConfig() != null ? UniSDKShell.getInitConfig().channel : "")
                + "&MD=" + encode(Build.MODEL) + "&BD=" + encode(Build.BOARD) + "&DV=" + encode(Build.DEVICE);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String getGuid() {
        return guid;
    }
}
