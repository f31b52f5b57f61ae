/*
 * Keeps one process-wide holder for the player view and the player screen's context, and forwards
 * play, key and state calls to that view. Views register with setPlayerView and leave with
 * releasePlayerView. Every forwarding call checks for a registered view first. With no view,
 * actions do nothing and queries return 0, null or false. isFullScreen decides whether key events
 * reach the view at all.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.view.KeyEvent;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.tencent.TencentVodController;
import com.renrofen.usercenter.UserCenterService;

/**
 * The player view now playing, as the screens, the menus and the Tencent players reach it. Each
 * NewTVLauncherPlayerView registers here when made and leaves when released.
 */
public class NewTVLauncherPlayerViewManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NewTVLauncherPlayerViewManager instance;

    /**
     * The registered view: null before any view registers and after the registered one leaves.
     */
    private NewTVLauncherPlayerView playerView;
    /**
     * Set by the player screens and compared only by identity in isFullScreen and releaseContext.
     */
    private Context playerContext;

    /**
     * Synchronized so that two first calls on different threads cannot create two holders.
     */
    public static synchronized NewTVLauncherPlayerViewManager getInstance() {
        if (instance == null) {
            instance = new NewTVLauncherPlayerViewManager();
        }
        return instance;
    }

    void setPlayerView(NewTVLauncherPlayerView view) {
        playerView = view;
    }

    void releasePlayerView(NewTVLauncherPlayerView view) {
        // Compares identity, so an old view releasing after a newer one registered leaves the
        // newer one in place.
        if (playerView == view) {
            playerView = null;
        }
    }

    public NewTVLauncherPlayerView getNewTVLauncherPlayerView() {
        return playerView;
    }

    public void setPlayerContext(Context context) {
        playerContext = context;
    }

    public void releaseContext(Context context) {
        // Same identity rule as releasePlayerView: a context that was already replaced cannot
        // clear its successor.
        if (playerContext == context) {
            playerContext = null;
        }
    }

    /**
     * The player is full screen in the given screen: the player screens, or a page whose player
     * went full screen.
     */
    public boolean isFullScreen(Context context) {
        // A null context accepts any screen; otherwise it must be the player screen or the view's
        // own context. For example, a view full screen in page A, asked about page B, gives false.
        return playerView != null && playerView.isFullScreen()
                && (context == null || context == playerContext || context == playerView.getContext());
    }

    // ------------------------------------------------------------ play

    public void playVod(Context context, Content content, int index, int position) {
        // Kept in a local so the asynchronous callback below can tell whether this view is still
        // the registered one.
        NewTVLauncherPlayerView view = playerView;
        if (view != null) {
            view.setSeriesInfo(content);
            // A positive position resumes at once; 0 or less looks up the saved play record first.
            if (position > 0) {
                view.playSingleOrSeries(index, position);
                return;
            }
            // Played from the start: the title's play record (if any) gives the position reached.
            UserCenterService.INSTANCE.getContentState(content, index, (i, p) -> {
                // Starts play only if the same view is still registered when the record arrives,
                // so a released or replaced view is not started.
                if (playerView == view) view.playSingleOrSeries(i, p);
            });
        }
    }

    public void playLive(LiveInfo liveInfo, LiveListener listener) {
        if (playerView != null) {
            playerView.playLive(liveInfo, true, listener);
        }
    }

    public void changeAlternate(String contentId, String alternateNumber, String title, String vipFlag) {
        if (playerView != null) {
            playerView.playAlternate(contentId, title, alternateNumber, vipFlag);
        }
    }

    public void playTencentVideo(TencentContent content, int index, int position, boolean needPay, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentVideo(content, index, position, needPay, callback);
        }
    }

    public void playTencentProgram(TencentProgram program, int position) {
        if (playerView != null) {
            playerView.playTencentProgram(program, position);
        }
    }

    public void playTencentTidbits(TencentContent content, int index, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentTidbits(content, index, callback);
        }
    }

    public void playTencentHighlight(TencentContent content, int index, PlayerCallback callback) {
        if (playerView != null) {
            playerView.playTencentHighlight(content, index, callback);
        }
    }

    public void release() {
        if (playerView != null) {
            playerView.release();
        }
    }

    public void setVideoSilent(boolean silent) {
        if (playerView != null) {
            playerView.setVideoSilent(silent);
        }
    }

    // ------------------------------------------------------------ keys

    public boolean dispatchKeyEvent(Context context, KeyEvent event) {
        // The short circuit also keeps this from dereferencing a null view, because isFullScreen
        // is false whenever no view is registered.
        return isFullScreen(context) && playerView.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down and key up are never consumed here; keys reach the view only through
        // dispatchKeyEvent.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    // ------------------------------------------------------------ state

    public PlayerViewConfig getDefaultConfig() {
        return playerView != null ? playerView.getDefaultConfig() : null;
    }

    public int getCurrentPosition() {
        // Returns 0 with no view, the same value as a position at the very start.
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return playerView != null ? playerView.getDuration() : 0;
    }

    public int getIndex() {
        return playerView != null ? playerView.getIndex() : 0;
    }

    public boolean isPrepared() {
        return playerView != null && playerView.getDefaultConfig().isPrepared();
    }

    public boolean isLiving() {
        return playerView != null && playerView.isLiving();
    }

    /**
     * Live from a TV column (TC), which has episodes as well.
     */
    public boolean isTcLiving() {
        // Comparing the constant first makes a null contentType give false instead of throwing.
        return isLiving() && getTencentVod() != null && getTencentVod().tencentContent != null
                && "TC".equals(getTencentVod().tencentContent.contentType);
    }

    public LiveInfo getLiveInfo() {
        // Returns null when not live, even if the config still holds an old liveInfo.
        return playerView != null && playerView.isLiving() ? playerView.getDefaultConfig().liveInfo : null;
    }

    public Content getProgramSeriesInfo() {
        return playerView != null ? playerView.getDefaultConfig().programSeriesInfo : null;
    }

    public Alternate getCurrentAlternate() {
        return playerView != null ? playerView.getDefaultConfig().currentAlternate : null;
    }

    public TencentVodController getTencentVod() {
        return playerView != null ? playerView.getTencentVod() : null;
    }

    public void setTencentVideoInfo(com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo info) {
        if (playerView != null) {
            playerView.onVideoInfo(info);
        }
    }

    public void setShowingView(int type) {
        if (playerView != null) {
            playerView.setShowingView(type);
        }
    }

    /**
     * An SDK ad takes the screen: the menus over the video close.
     */
    public void dismissChildView() {
        // Does nothing unless both a view and its Tencent controller exist.
        if (playerView != null && playerView.getTencentVod() != null) {
            playerView.getTencentVod().hidePopups(false);
        }
    }
}
