/*
 * Run on the UI thread by each unpaused tick of the WholeAdImpl timer, it asks the ad listener for
 * the play position and passes it to all four child ads; with no listener it only logs.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.view.AdListener;

class PlayPositionTask implements Runnable {

    final WholeAdImpl.TickTimer timer;

    PlayPositionTask(WholeAdImpl.TickTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        WholeAdImpl adImpl = timer.getAdImpl();
        // The listener is read from the first ad only.
        AdListener adListener = adImpl.getAdListener();
        if (adListener != null) {
            long position = adListener.reportPlayPosition();
            timer.updateAdsPosition(position, adImpl.firstAd, adImpl.secondAd, adImpl.thirdAd, adImpl.fourthAd);
        } else {
            AdLog.v("WholeAdImpl", "moviwPos: adlistener not set");
        }
    }
}
