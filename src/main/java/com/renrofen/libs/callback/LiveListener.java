/*
 * Live playback listener; onTimeChange, onLiveError and onComplete are required, the other methods
 * default to no-ops.
 */
package com.renrofen.libs.callback;

public interface LiveListener {
    default void onAdStart() {
    }

    default void onStart() {
    }

    /**
     * @param current 当前时间
     * @param total 总时间
     */
    void onTimeChange(String current, String total);

    default void onMultipleChange(int multiple) {
    }

    void onLiveError(String business, String errorMsg);

    void onComplete();
}
