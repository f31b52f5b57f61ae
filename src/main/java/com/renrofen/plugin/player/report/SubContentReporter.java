package com.renrofen.plugin.player.report;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.pub.ad.AdRemoteImpl;

/**
 * Tells the ad side which episode now plays, so its ads (pause, corner) match it.
 */
public final class SubContentReporter {
    private SubContentReporter() {
    }

    public static void report(TencentSubContent subContent) {
        if (subContent == null) {
            return;
        }
        AdRemoteImpl remote = AdRemoteImpl.getInstance();
        remote.setProgramId(subContent.programId);
        remote.setDuration(subContent.duration);
        remote.setTag(subContent.tag);
        remote.setPName(subContent.title);
    }
}
