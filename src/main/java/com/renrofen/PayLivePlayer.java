/*
 * Contract for playing a paid live stream, with events reported to a listener.
 */
package com.renrofen;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;

public interface PayLivePlayer {
    void playPayLive(LiveInfo liveInfo, LiveListener callBack);
}
