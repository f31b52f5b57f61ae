/*
 * Builds one comma-separated playback log line for event code "15" or "6" and hands it to
 * UpLogProxy with log type 4. It reads the current content from the player view manager and sends
 * nothing when that content is null. Definition, VIP flag, series, program and positions are read
 * on each call, so the line reflects state at that moment. Any exception is printed and logged,
 * not rethrown, so callers never see a failure.
 */
package com.renrofen.plugin.player.menu;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.pay.PayCheckUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.pub.uplog.UpLogProxy;

import tv.pelbevex.icntvplayersdk.Constants;

public class MenuLogUpload {

    private static final String logTag = "MenuGroupLogUpload";

    public static void reportEvent15() {
        uploadEvent("15");
    }

    public static void reportEvent6() {
        uploadEvent("6");
    }

    private static void uploadEvent(String event) {
        try {
            Content content = NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo();
            if (content == null) {
                return;
            }
            String definition = content.getDefinition();
            // Empty or "SD" becomes "1" and "HD" becomes "0"; any other definition string is sent
            // unchanged.
            if (TextUtils.isEmpty(definition) || TextUtils.equals(definition, "SD")) {
                definition = "1";
            } else if (TextUtils.equals(definition, "HD")) {
                definition = "0";
            }

            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            String vip = "0";
            if (PayCheckUtil.isVip(adRemote.getVipFlag())) {
                vip = "1";
            }
            // Field order is event, series id, program id, vip, definition, ad-side position,
            // player position, vod play id; for example event "6", a VIP user and "HD" give
            // "6,<series>,<program>,1,0,...".
            String logs = event + "," + adRemote.getSeriesID() + ","
                    + adRemote.getProgramId() + "," + vip + "," + definition
                    + "," + adRemote.getPosition() + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ","
                    + Constants.vodPlayId;

            UpLogProxy.getInstance().uploadLog(4, logs);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(logTag, e.getMessage());
        }
    }
}
