/*
 * Receives the Tencent SDK's virtual key result for one request and holds the playback listener
 * and token bean it needs to report it. Each callback logs the result and, unless the listener is
 * null, posts a runnable to MainHandler. The listener therefore runs on that handler's thread,
 * whatever thread the SDK calls back on.
 */
package com.renrofen.plugin.player.player.util;

import com.renrofen.MainHandler;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.TencentTokenBean;
import com.renrofen.plugin.player.player.base.PlaybackEventListener;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;

import java.util.Map;

class TvskeyListener implements QueryInfoInterface.OnTVSKeyListener {
    final TencentPlayerKeyUtils tencentPlayerKeyUtils;
    final PlaybackEventListener playbackListener;
    final TencentTokenBean tokenBean;

    TvskeyListener(TencentPlayerKeyUtils tencentPlayerKeyUtils, PlaybackEventListener playbackListener, TencentTokenBean tokenBean) {
        this.tencentPlayerKeyUtils = tencentPlayerKeyUtils;
        this.playbackListener = playbackListener;
        this.tokenBean = tokenBean;
    }

    @Override
    public void onTVSKeyFailed(int failedCode, String failedMsg, Map<String, String> map) {
        // The failure message and the extra map are only logged. Just the numeric code reaches the
        // listener, through FailureRunnable.
        Logger.log("TencentPlayerKeyUtils", "OnTVSKeyFaile: " + "failedCode=" + failedCode + " failedMsg=" + failedMsg);
        if (playbackListener == null) {
            return;
        }
        // The SDK's failedCode, not ERROR_CODE, is what the listener receives.
        MainHandler.getInstance().post(new FailureRunnable(this, failedCode));
    }

    @Override
    public void onTVSKeySuccess(String tvSkey, int expiredTime) {
        // expiredTime is only logged and is not passed on.
        Logger.log("TencentPlayerKeyUtils", "OnTVSKeySuccess: " + "expiredTime=" + expiredTime);
        if (playbackListener == null) {
            return;
        }
        // SuccessRunnable reads the vuid from tokenBean, so the bean passed to the constructor
        // must be the one the key was requested for.
        MainHandler.getInstance().post(new SuccessRunnable(this, tvSkey));
    }
}
