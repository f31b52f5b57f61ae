/*
 * Callback interface that receives a single integer playback time.
 */
package com.renrofen.plugin.player.player.tencent;

public interface PositionListener {
    void onPosition(int time);
}
