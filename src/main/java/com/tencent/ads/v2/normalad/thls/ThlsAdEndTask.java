/*
 * Runnable that undoes the THLS start. It broadcasts key_thls_visible=false on the local broadcast
 * manager and sets the super-corner and QR strategy visibilities to 1 through the ad
 * implementation. It acts only when the play info captured at creation is the same instance as the
 * last one, so an end queued for an earlier focus target changes nothing.
 */
package com.tencent.ads.v2.normalad.thls;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdLog;

class ThlsAdEndTask implements Runnable {
    final ThlsAdImpl adImpl;

    final FocusTargetProvider playInfo;
    final FocusTargetProvider lastPlayInfo;

    ThlsAdEndTask(ThlsAdImpl adImpl, FocusTargetProvider playInfo, FocusTargetProvider lastPlayInfo) {
        this.adImpl = adImpl;
        this.playInfo = playInfo;
        this.lastPlayInfo = lastPlayInfo;
    }

    @Override
    public void run() {
        AdLog.d("THlsAdImpl", "handlerAdEnd execute");
        if (playInfo != lastPlayInfo) {
            // 获得焦点的playinfo已经发送变化了，不需要清空。
            return;
        }

        Context context = adImpl.context;
        // With no context the broadcast is skipped, but both strategy visibilities below are still
        // set.
        if (context != null) {
            Intent intent = new Intent("ad_broadcast_thls");
            intent.putExtra("key_thls_visible", false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        adImpl.setStrategyVisibility(
                "ad_broadcast_strategy_super_corner",
                "ad_key_strategy_super_corner_visibility",
                1);
        adImpl.setStrategyVisibility(
                "ad_broadcast_strategy_qr",
                "ad_key_strategy_qr_visibility",
                1);
    }
}
