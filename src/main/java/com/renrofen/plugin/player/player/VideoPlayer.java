package com.renrofen.plugin.player.player;

/**
 * An on-demand player (the Tencent one): positions in ms.
 */
public interface VideoPlayer {
    boolean start();

    boolean pauseVideo();

    boolean stopVideo();

    void releaseVideo();

    void seekTo(int positionMs);

    int getCurrentPosition();

    int getDuration();

    boolean isAdActive();

    void setBandWidth(int bandWidth);

    void setPlaySpeedRatio(float ratio);

    void setVideoSize(int displayAspectRatio);
}
