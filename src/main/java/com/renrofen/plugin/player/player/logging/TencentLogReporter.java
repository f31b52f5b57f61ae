/*
 * Uploads record 17 for Tencent on-demand playback using the controller held by
 * NewTVLauncherPlayerViewManager. Start and end calls are dropped unless the type is 4 and a
 * controller exists.
 */
package com.renrofen.plugin.player.player.logging;

import com.renrofen.plugin.player.player.tencent.TencentVodController;
import com.renrofen.plugin.player.player.util.IdGenerator;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.uplog.UpLogProxy;

public class TencentLogReporter {
    public static void reportTencentStart(int contentType) {
        TencentVodController vod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        if (vod != null && contentType == 4) {
            uploadTencentLog("0", vod);
        }
    }

    public static void reportTencentEnd(int contentType) {
        TencentVodController vod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        if (vod != null && contentType == 4) {
            uploadTencentLog("1", vod);
        }
    }

    private static void uploadTencentLog(String mPlayFlag, TencentVodController vod) {
        try {
            UpLogProxy.getInstance().uploadLog(
                    4,
                    "17" + "," + vod.tencentContent.seriessubId + "," + vod.getCurrentSubContent().programId + "," + vod.getVipFlag() +
                            "," + vod.getDefinitionCode() + "," + vod.getCurrentSubContent().duration + "000" + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + "," + mPlayFlag
                            + "," + IdGenerator.lastGeneratedId);
        } catch (Exception e) {
            // Any exception while building the record is only printed.
            e.printStackTrace();
        }
    }

}
