package com.renrofen.plugin.player.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.VideoPlayer3;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.menu.PlayerConfigCache;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * Singleton adapter exposing the launcher player through VideoPlayer3. It holds no state of its
 * own: IDs live in PlayerVipStatus, and playback calls go to NewTVLauncherPlayerViewManager.
 */
public class PlayerImpl implements VideoPlayer3 {

    private static PlayerImpl instance;

    public synchronized static VideoPlayer3 getInstance() {
        if (instance == null) {
            instance = new PlayerImpl();
        }
        return instance;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        // Nothing
    }

    @Override
    public void attachView(View view) {
        PlayerConfigCache.clearConfig(view);
    }

    /**
     * Only the play and series IDs are cleared, so the live ID stored by setSource survives
     * release.
     */
    @Override
    public void release() {
        // 清空播放内容ID
        PlayerVipStatus.getInstance().clearPlayIds();
    }

    @Override
    public void startPlayer(Context context) {
        // 设置Context
        NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(context);
    }

    @Override
    public DefaultPlayerConfig getPlayerConfig() {
        return NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Reads the play ID, which setVideoId writes.
     */
    @Override
    public String getVideoUrl() {
        return PlayerVipStatus.getInstance().getPlayId();
    }

    @Override
    public void setCategory(String category) {
        // Nothing
    }

    @Override
    public void setSource(String source) {
        PlayerVipStatus.getInstance().setLiveId(source);
    }

    /**
     * Reads the live ID, which setSource writes.
     */
    @Override
    public String getVideoId() {
        return PlayerVipStatus.getInstance().getLiveId();
    }

    @Override
    public void setVideoId(String id) {
        PlayerVipStatus.getInstance().setPlayId(id);
    }

    @Override
    public boolean canPlay(Context context) {
        return NewTVLauncherPlayerViewManager.getInstance().isFullScreen(context);
    }

    @Override
    public boolean onKeyEvent(Context context, KeyEvent event) {
        return NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(context, event);
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(isSilent);
    }

    @Override
    public int getCurrentPosition() {
        return NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
    }

    @Override
    public void setVideoUrl(String url) {
        PlayerVipStatus.getInstance().setSeriesId(url);
    }

    /**
     * Reads the series ID, which setVideoUrl writes.
     */
    @Override
    public String getSource() {
        return PlayerVipStatus.getInstance().getSeriesId();
    }

    private PlayerImpl() {
    }

}
