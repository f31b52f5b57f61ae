// Stand-in for the Tencent TV SDK (ktsdk): its ad settings; the stand-in plays no SDK ads.
package com.tencent.ktsdk.main.sdkinterface.player;

public class KttvIAdConfig {
    private boolean vipCountdown;
    private KttvIAdTadServiceHandler handler;

    public interface KttvIAdTadServiceHandler {
        void onTadStatusUpdate(String status);

        void updateCountDownPosition(int position, long time);
    }

    public void setEnableVipCountdown(boolean enable) { vipCountdown = enable; }

    public void setAdServiceHandler(KttvIAdTadServiceHandler h) { handler = h; }
}
