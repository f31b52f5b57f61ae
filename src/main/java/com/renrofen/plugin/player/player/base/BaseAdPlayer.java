/*
 * Base for players that pass ad-progress callbacks from the player SDK to a countdown component
 * created on first use. Until attachAd runs, and again after release, the listener logs each
 * update and ignores it.
 */
package com.renrofen.plugin.player.player.base;

import android.widget.FrameLayout;

import com.renrofen.plugin.player.player.ad.AdCountDownComponent;
import com.renrofen.plugin.player.player.ad.CountDownComponentImpl;
import com.renrofen.core.log.Logger;

import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;

public abstract class BaseAdPlayer {
  private static final String TAG = "DemoBaseVideoPlayer";
  protected AdCountDownComponent adManager = null;

  // Shows or hides the ad countdown as the player SDK reports ad progress.
  protected CustomAdCounterListener adCounterListener = new CustomAdCounterListener() {
    @Override
    public void onUpdateAdCounter(String adId, boolean show, boolean isMudDomainAd, int adCount,
        String adType) {
      Logger.e(TAG, "onUpdateAdCounter: " + adId + "," +
          "" + show + "," + isMudDomainAd + "," + adCount);
      if (adManager == null) {
        Logger.e(TAG, "onUpdateAdCounter: == null");
        return;
      }
      // Only updates flagged isMudDomainAd reach show, with the show flag passed on unchanged;
      // every other update hides the countdown.
      if (isMudDomainAd) {
        adManager.show(show, adCount, adId, adType);
      } else {
        adManager.hide();
      }
    }
  };

  public void release() {
    stopAd();
    // Clearing the reference makes later counter updates no-ops until attachAd runs again.
    adManager = null;
  }


  public void stopAd() {
    if (adManager != null) {
      adManager.hide();
    }
  }

  public void attachAd(FrameLayout container) {
    // An existing component is reused, so repeated calls attach the same instance to each
    // container.
    if (adManager == null) {
      adManager = new CountDownComponentImpl();
    }
    adManager.attachTo(container);
  }


}
