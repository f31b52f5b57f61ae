/*
 * Runnable that TvskeyListener posts on success; it hands the token bean's vuid and the fetched
 * key to the listener's onTimeEvent.
 */
package com.renrofen.plugin.player.player.util;

class SuccessRunnable implements Runnable {
    final TvskeyListener listener;
    final String tvSkey;

    SuccessRunnable(TvskeyListener tvskeyListener, String tvSkey) {
        this.listener = tvskeyListener;
        this.tvSkey = tvSkey;
    }

    @Override
    public void run() {
        listener.playbackListener.onTimeEvent(listener.tokenBean.getVuid(), tvSkey);
    }
}
