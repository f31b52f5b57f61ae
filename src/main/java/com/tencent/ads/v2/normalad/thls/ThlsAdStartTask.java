/*
 * Runnable that shows the THLS ad. It broadcasts key_thls_visible=true on the local broadcast
 * manager and sets the QR strategy visibility to 0. It also sets the super-corner visibility to 0,
 * but only when the creative is an excluded stream. A null play info stops it before any broadcast
 * or visibility change.
 */
package com.tencent.ads.v2.normalad.thls;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.data.CreativeItem;

class ThlsAdStartTask implements Runnable {
    final ThlsAdImpl adImpl;

    final FocusTargetProvider playInfo;

    ThlsAdStartTask(ThlsAdImpl adImpl, FocusTargetProvider playInfo) {
        this.adImpl = adImpl;
        this.playInfo = playInfo;
    }

    @Override
    public void run() {
        AdLog.d("THlsAdImpl", "handlerAdStart execute");
        if (playInfo == null) {
            AdLog.d("THlsAdImpl", "handlerAdStart return: playInfo is null");
            return;
        }

        Context context = adImpl.context;
        // With no context the broadcast is skipped, but the QR visibility is still set.
        if (context != null) {
            Intent intent = new Intent("ad_broadcast_thls");
            intent.putExtra("key_thls_visible", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        adImpl.setStrategyVisibility(
                "ad_broadcast_strategy_qr",
                "ad_key_strategy_qr_visibility",
                0);

        CreativeItem creativeItem = playInfo.getCreativeItem();
        // A null creative, or one that is not an excluded stream, only writes a log line, so the
        // super-corner visibility stays as it was.
        if (creativeItem != null && creativeItem.isExcludedStream()) {
            adImpl.setStrategyVisibility(
                    "ad_broadcast_strategy_super_corner",
                    "ad_key_strategy_super_corner_visibility",
                    0);
        } else {
            AdLog.d("THlsAdImpl", "handlerAdStart return: is not excluede stream");
        }
    }
}
