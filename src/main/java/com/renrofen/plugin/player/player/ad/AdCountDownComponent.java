/*
 * Contract for an ad countdown overlay: attach it to a parent, show the remaining seconds, hide
 * it.
 */
package com.renrofen.plugin.player.player.ad;

import android.view.ViewGroup;

public interface AdCountDownComponent {

  void show(boolean isFullScreen, int time, String result, String tvRightTip);

  void attachTo(ViewGroup parentLayout);

  void hide();
}
