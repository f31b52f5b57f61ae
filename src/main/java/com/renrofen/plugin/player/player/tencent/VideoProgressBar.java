/*
 * Progress bar that mirrors the player position and duration from NewTVLauncherPlayerViewManager
 * once per second. ProgressHandler and startRefresh form a loop: each message calls startRefresh,
 * which schedules the next message 1000 ms ahead, and stopRefresh ends the loop by removing the
 * pending message. setStartFlag records whether the bar should show outside full screen. The
 * ScreenListener callbacks hide and stop the bar on entering full screen, and show and restart it
 * on leaving only when that flag is STATE_SHOWN.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renrofen.core.log.Logger;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.lang.ref.WeakReference;

public class VideoProgressBar extends ProgressBar implements ScreenListener {

  private static final String TAG = "VideoProgressBar";
  public static final int STATE_HIDDEN = 0;
  public static final int STATE_SHOWN = 1;

  /**
   * Starts at STATE_HIDDEN (0), so exitFullScreen shows nothing until setStartFlag(STATE_SHOWN) is
   * called.
   */
  private int startFlag;

  private Handler handler = new ProgressHandler(this);

  public VideoProgressBar(Context context) {
    this(context, null);
  }

  public VideoProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void stopRefresh() {
    handler.removeMessages(0);
  }

  public void startRefresh() {
    // Scheduled before the duration check, so the loop keeps ticking while duration is 0 and picks
    // up real values once the player reports them.
    handler.sendEmptyMessageDelayed(0, 1000);

    int currentPosition = NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
    int duration = NewTVLauncherPlayerViewManager.getInstance().getDuration();
    Logger.e(TAG, "开始刷新: " + currentPosition + "," + duration);
    if (duration == 0) {
      return;
    }

    setMax(duration);
    setProgress(currentPosition);
  }

  public void refreshOnce() {
    // Runs startRefresh at once, which also starts the one-second loop.
    handler.sendEmptyMessage(0);
  }

  @Override
  public void enterFullScreen() {
    setVisibility(GONE);
    stopRefresh();
  }

  @Override
  public void exitFullScreen(boolean fullScreenLock) {
    if (startFlag == STATE_SHOWN) {
      setVisibility(VISIBLE);
      refreshOnce();
    }
  }

  public void setStartFlag(int flag) {
    startFlag = flag;

    if (flag == STATE_SHOWN) {
      // With no default config, the flag is stored but visibility is left unchanged.
      if (NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig() == null) {
        return;
      }

      if (!NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig().isFullScreen()) {
        setVisibility(VISIBLE);
        refreshOnce();
      }
    }

    if( flag == STATE_HIDDEN) {
      setVisibility(GONE);
    }
  }

  private static class ProgressHandler extends Handler {
    /**
     * Held weakly so pending messages do not keep the view alive. Once the view is collected, no
     * further tick is scheduled.
     */
    private WeakReference<VideoProgressBar> viewRef;

    public ProgressHandler(VideoProgressBar view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (viewRef.get() != null) {
        viewRef.get().startRefresh();
      }
    }
  }
}
