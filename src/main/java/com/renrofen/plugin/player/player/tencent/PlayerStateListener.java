/*
 * Reports a player state change as a single flag that is true while playing.
 */
package com.renrofen.plugin.player.player.tencent;

public interface PlayerStateListener {
  void onStateChanged(boolean isPlaying);
}
