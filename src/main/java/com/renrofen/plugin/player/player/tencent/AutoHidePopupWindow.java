/*
 * Base popup that keeps at most one pending delayed message on a private handler, timed by the
 * subclass's getHideDelay. startHideTimer drops any queued message before posting a new one. Key
 * events go through onUserKeyEvent, which restarts the timer only while the popup is showing.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class AutoHidePopupWindow extends PopupWindow {
    private static final int MSG_HIDE = 1;

    // 短时间自动隐藏
    public static final long HIDE_DELAY_SHORT_MS = 5000;
    // 长时间自动隐藏
    public static final long HIDE_DELAY_LONG_MS = 8000;

    private final Handler hideHandler = new HideHandler(this);

    /**
     * Holds the popup only weakly, so a queued message does not keep it alive; if the popup is
     * already collected when the message arrives, nothing runs.
     */
    private static class HideHandler extends Handler {
        private final WeakReference<AutoHidePopupWindow> ownerRef;

        public HideHandler(AutoHidePopupWindow owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    AutoHidePopupWindow owner = ownerRef.get();
                    if (owner != null) {
                        owner.cancelHideTimer();
                    }
                    break;
            }
        }
    }

    /**
     * Restarts only while showing, so a key event on a hidden popup leaves no message queued.
     */
    public void resetHideTimer() {
        if (isShowing()) {
            startHideTimer();
        }
    }

    /**
     * 用户交互，例如按键事件
     *
     * @param event 事件
     * @return 事件是否消费
     */
    public boolean onUserKeyEvent(KeyEvent event) {
        resetHideTimer();

        // Always reports the key as not consumed, so the caller still handles it.
        return false;
    }

    public void cancelHideTimer() {
        hideHandler.removeMessages(MSG_HIDE);
    }

    public void startHideTimer() {
        // Removing first makes repeated calls push the deadline back instead of queueing several
        // messages.
        hideHandler.removeMessages(MSG_HIDE);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, getHideDelay());
    }


    public abstract long getHideDelay();

}
