/*
 * Callback the speed list invokes with the newly chosen speed ratio entry.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.SpeedRatio;

public interface SpeedRatioListener {
  void onRatioSelected(SpeedRatio ratio);
}
