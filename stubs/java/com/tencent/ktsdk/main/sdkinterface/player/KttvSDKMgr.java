// Stand-in for the Tencent TV SDK (ktsdk): the player part of the SDK.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;

public class KttvSDKMgr {
    private final KttvIAdConfig adConfig = new KttvIAdConfig();
    private final Context context;
    private boolean front;

    public KttvSDKMgr(Context context) { this.context = context; }

    public void notifyAppToFront() { front = true; }

    public void notifyAppToBack() { front = false; }

    public KttvIAdConfig getAdConfig() { return adConfig; }

    public KttvIProxyFactory getProxyFactory() { return new KttvIProxyFactory(context); }
}
