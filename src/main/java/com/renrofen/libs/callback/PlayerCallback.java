package com.renrofen.libs.callback;

import com.renrofen.VideoPlayer;

public interface PlayerCallback {

    /**
     * 播放到节目尾
     * @param isLast 是否是最后一集
     */
    void allPlayComplete(boolean isLast,String movieId, VideoPlayer videoPlayer);

    /**
     * 节目切换,包括分集切换和直播切换
     */
    void programChange();

    /**
     * 节目切换,只是分集的切换
     */
    void onEpisodeChange(int currentIndex,int playPosition);

    /**
     * 是否需要处理播放最后一个集数完毕
     *
     * @return true 如果你处理了播放完毕之后的事件，那么本方法返回true，当你本方法返回true 之后播放器不再向上抛送{@link #allPlayComplete(boolean, String, VideoPlayer)}
     */
    default boolean onEpisodeChangeToEnd() {
        // Returning false by default lets the player go on to report allPlayComplete.
        return false;
    }

    void onPlayerClick(VideoPlayer player);

    default void onLordMaticChange(int lordMatic) {
    }
}
