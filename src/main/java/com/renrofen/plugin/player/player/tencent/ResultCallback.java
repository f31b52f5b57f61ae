/*
 * Generic callback that hands one result of type T back to its caller.
 */
package com.renrofen.plugin.player.player.tencent;

public interface ResultCallback<T> {
  void onResult(T data);
}
