/*
 * Queues a Tencent SDK preload for one video. It first makes sure the SDK is initialised through
 * TencentManager. Once initialisation completes, it fills a VideoInfo with the vid, definition and
 * position range, copies the current VIP account credentials into a preload AccountInfo based on
 * login type, and adds the task. The caller's callback reports failure when initialisation fails
 * or when the task is rejected.
 */
package com.renrofen.plugin.player.player.preload;

import com.renrofen.AppContextHolder;
import com.renrofen.TencentManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

public class TencentPreloader {

    public static void preloadVideo(String vid, String vidDef, int startPos, int endPos, PreloadCallback callback){
        TencentManager.getInstance().initTencent(AppContextHolder.getContext(), new TencentManager.LoadCallback2() {

            @Override
            public void onLoadComplete() {

                PreloadInterface.VideoInfo info = new PreloadInterface.VideoInfo();
                info.vid = vid;
                info.vidDef = vidDef;
                // Every preload is marked as chargeable and sent with an empty config map.
                info.isCharge = true;
                info.startPos = startPos;
                info.endPos = endPos;
                info.configMap = new HashMap<>();
                VipChargeInterface vipCharge = TvTencentSdk.getInstance().getVipChargeObj();
                VipChargeInterface.AccountInfo accountInfo = null;
                if (vipCharge != null) {
                    accountInfo = vipCharge.getAccountInfo();
                }
                // Falls back to an empty AccountInfo when there is no charge object or no account,
                // so the login-type checks below still run.
                if (accountInfo == null) {
                    accountInfo = new VipChargeInterface.AccountInfo();
                }

                PreloadInterface.AccountInfo preloadAccountInfo = new PreloadInterface.AccountInfo();
                // Copies fields by login type: qq copies openId and accessToken, vu and ph copy
                // vuserid and session, and wx copies both sets. Any other value leaves the preload
                // account empty.
                if ("qq".equalsIgnoreCase(accountInfo.ktLogin)) {
                    preloadAccountInfo.ktLogin = "qq";
                    preloadAccountInfo.openId = accountInfo.openId;
                    preloadAccountInfo.accessToken = accountInfo.accessToken;
                } else if ("vu".equalsIgnoreCase(accountInfo.ktLogin)) {
                    preloadAccountInfo.ktLogin = "vu";
                    preloadAccountInfo.vuserid = accountInfo.vuserid;
                    preloadAccountInfo.vuSession = accountInfo.vusession;

                } else if ("wx".equalsIgnoreCase(accountInfo.ktLogin)) {
                    preloadAccountInfo.ktLogin = "wx";
                    preloadAccountInfo.vuserid = accountInfo.vuserid;
                    preloadAccountInfo.vuSession = accountInfo.vusession;
                    preloadAccountInfo.openId = accountInfo.openId;
                    preloadAccountInfo.accessToken = accountInfo.accessToken;
                } else if ("ph".equalsIgnoreCase(accountInfo.ktLogin)) {
                    preloadAccountInfo.ktLogin = "ph";
                    preloadAccountInfo.vuserid = accountInfo.vuserid;
                    preloadAccountInfo.vuSession = accountInfo.vusession;
                }
                int ret = TvTencentSdk.getInstance().getPreloadObj().addPreloadTask(info, preloadAccountInfo);
                // A result of zero or less counts as failure, and a positive result counts as
                // success.
                if(ret <= 0){
                    callback.onPreloadFailed();
                }else{
                    callback.onPreloadSuccess();
                }

            }

            @Override
            public void onLoadFailed() {
                callback.onPreloadFailed();
            }
        });
    }

    /**
     * Receives the outcome of preloadVideo: success when the SDK accepts the task, and failure
     * when initialisation fails or the task is rejected.
     */
    public interface PreloadCallback {
        void onPreloadSuccess();
        void onPreloadFailed();
    }
}
