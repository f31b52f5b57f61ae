// Stand-in for the Tencent TV SDK (ktsdk): makes video views and media players.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;

public class KttvIProxyFactory {
    private final Context context;

    KttvIProxyFactory(Context context) { this.context = context; }

    public KttvIVideoViewBase createVideoView() { return new KttvIVideoViewBase(context); }

    public KttvIMediaPlayer createMediaPlayer(KttvIVideoViewBase view) { return view == null ? null : new SimMediaPlayer(); }
}
