/*
 * Receives playback progress with an event name, and numeric codes with messages.
 */
package com.renrofen.plugin.player.player.base;

public interface PlaybackEventListener {

  void onTimeEvent(long progress, String event);

  void onCodeEvent(int code, String message);

}
