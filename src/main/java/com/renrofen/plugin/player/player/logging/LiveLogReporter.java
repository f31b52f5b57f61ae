/*
 * Builds live-channel log records and uploads them as type-4 comma-separated strings. Content type
 * 2 is reported here from the LiveInfo held by NewTVLauncherPlayerViewManager, and other types
 * fall through to TencentLogReporter. logLivePlay is a separate entry point that takes the
 * LiveInfo directly and emits record 21 on start or record 22 otherwise.
 */
package com.renrofen.plugin.player.player.logging;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.plugin.player.player.util.IdGenerator;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.core.log.Logger;

import tv.pelbevex.icntvplayersdk.Constants;

public class LiveLogReporter {

    /**
     * Holds the definition passed to the latest logLivePlay call.
     */
    private static String definition;

    public static void reportLiveStart(int contentType) {
        if (contentType == 2) {
            uploadLiveLog("0");
        } else {
            TencentLogReporter.reportTencentStart(contentType);
        }
    }

    public static void reportLiveEnd(int contentType) {
        if (contentType == 2) {
            uploadLiveLog("1");
        } else {
            TencentLogReporter.reportTencentEnd(contentType);
        }
    }

    private static void uploadLiveLog(String mPlayFlag) {
        LiveInfo liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (liveInfo != null) {
            String playId;
            // Tencent-sourced channels use the last id from IdGenerator as play id, others the
            // SDK's livePlayId.
            if (liveInfo.tencentSource()) {
                playId = IdGenerator.lastGeneratedId;
            } else {
                playId = Constants.livePlayId;
            }

            // Record 29 carries the substance id, a fixed 1, the definition, the play flag and the
            // play id; nothing is sent when no LiveInfo is set.
            UpLogProxy.getInstance().uploadLog(
                    4,
                    "29" + "," + liveInfo.getSubstanceId() + "," + "1" + "," + liveInfo.getDefinition()
                    + "," + mPlayFlag
                    + "," + playId);
        }
    }

    public static void logLivePlay(String mPlayFlag, LiveInfo liveInfo, String definition) {
        try {
            Logger.debug("livelog", "type = " + mPlayFlag + " definition = " + definition);
            LiveLogReporter.definition = definition;
            if (liveInfo != null) {

                String playId;
                if (liveInfo.tencentSource()) {
                    playId = IdGenerator.lastGeneratedId;
                } else {
                    playId = Constants.livePlayId;
                }

                // A null flag throws here and is only printed by the catch; any flag other than
                // "0" yields record 22, which has an extra fixed 1 field before the play id.
                if (mPlayFlag.equals("0")) {
                    UpLogProxy.getInstance().uploadLog(
                            4,
                            "21" + "," + liveInfo.getLvChannelId() + "," + "1" + "," + liveInfo.getDefinition()
                                    + "," + playId);
                } else {
                    UpLogProxy.getInstance().uploadLog(
                            4,
                            "22" + "," + liveInfo.getLvChannelId() + "," + "1" + "," + liveInfo.getDefinition()
                                    + "," + "1" + "," + playId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
