/*
 * Runnable that TvskeyListener posts through MainHandler when the key query fails; it passes the
 * failure code and a fixed message to the playback listener.
 */
package com.renrofen.plugin.player.player.util;

class FailureRunnable implements Runnable {
    final TvskeyListener tvskeyListener;
    final int errorCode;

    FailureRunnable(TvskeyListener tvskeyListener, int errorCode) {
        this.tvskeyListener = tvskeyListener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        tvskeyListener.playbackListener.onCodeEvent(errorCode, "获取腾讯播放凭证失败，错误码：");
    }
}
