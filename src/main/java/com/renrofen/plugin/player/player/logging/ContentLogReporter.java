/*
 * Routes player start and end events by content type and uploads a comma-separated type-4 record
 * through UpLogProxy. Types 0, 1 and 3 build record 17 here from the series info held by
 * NewTVLauncherPlayerViewManager and ids from AdRemoteImpl. Every other type is handed to
 * LiveLogReporter, which forwards further. reportStart and reportEnd differ only in the play flag,
 * "0" or "1", that ends the record before the play id.
 */
package com.renrofen.plugin.player.player.logging;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.core.log.Logger;

import tv.pelbevex.icntvplayersdk.Constants;

public class ContentLogReporter {

    private static final String TAG = "ContentLogHandler";

    public static void reportStart(int contentType) {
        // Any type other than 0, 1 or 3 goes down the live path, which also reaches the Tencent
        // reporter.
        if (contentType != 0 && contentType != 1 && contentType != 3) {
            LiveLogReporter.reportLiveStart(contentType);
        } else {
            uploadContentLog("0");
        }
    }

    public static void reportEnd(int contentType) {
        if (contentType != 0 && contentType != 1 && contentType != 3) {
            LiveLogReporter.reportLiveEnd(contentType);
        } else {
            uploadContentLog("1");
        }
    }

    private static void uploadContentLog(String mPlayFlag) {
        try {
            Content programSeriesInfo = NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo();
            // Without series info no record is sent at all.
            if (programSeriesInfo == null) {
                return;
            }
            String definition = programSeriesInfo.getDefinition();
            String vipFlag;
            int index = NewTVLauncherPlayerViewManager.getInstance().getIndex();

            // The episode at the manager's index supplies the VIP flag when the list is long
            // enough; otherwise the series-level flag is used, so index 5 with 3 episodes falls
            // back to the series.
            if (programSeriesInfo.getData() != null
                    && programSeriesInfo.getData().size() > index) {
                vipFlag = programSeriesInfo.getData().get(NewTVLauncherPlayerViewManager.getInstance().getIndex()).getVipFlag();
            } else {
                vipFlag = programSeriesInfo.getVipFlag();
            }

            // "SD" or empty maps to "1", "HD" to "0", anything else is sent as is
            String mClarity;
            if (!TextUtils.isEmpty(definition) && !TextUtils.equals(definition, "SD")) {
                if (TextUtils.equals(definition, "HD")) {
                    mClarity = "0";
                } else {
                    mClarity = definition;
                }
            } else {
                mClarity = "1";
            }

            String mVipFlag;
            // Flags 1, 3 and 4 collapse to "1"; any other value, including null, is passed
            // through, and null is written into the record as the text null.
            if (!TextUtils.isEmpty(vipFlag) && ("1".equals(vipFlag) || "3".equals(vipFlag) || "4".equals(vipFlag))) {
                mVipFlag = "1";
            } else {
                mVipFlag = vipFlag;
            }

            AdRemoteImpl remote = AdRemoteImpl.getInstance();
            UpLogProxy.getInstance().uploadLog(
                    4,
                    "17," + remote.getSeriesID() + "," + remote.getProgramId() + "," + mVipFlag + "," + mClarity + "," + remote.getPosition() + "," + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + "," + mPlayFlag
                            + "," + Constants.vodPlayId);
        } catch (Exception e) {
            // Failures are only printed and logged; the caller gets no signal.
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }
    }

}
