/*
 * Declares controls for a video player: setting its URL, playlist, episodes and metadata;
 * starting, pausing, seeking and resetting playback; querying play state; and reaching the
 * VideoPlayerView and PlayerCallback behind it. The list parameters are raw types, so their
 * element types are unchecked.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.VideoPlayerView;
import com.renrofen.libs.callback.PlayerCallback;

import java.util.List;

public interface PlayerViewController {

    void start();

    void setData(Object data);

    void setUrl(String url);

    void setPlayList(List listJK);

    void setName(String name);

    void setVolume(int position);

    void pause();

    void setPlayInfo(String contentUUID, String contentTitle, String contentSubtitleUUID, String contentSubtitle);

    void setPoster(String posterUrl);

    void setVideoSize(int videoSize, int length);

    VideoPlayerView getPlayerView();

    void seekTo(int position);

    int getPlayState();

    boolean isPlaying();


    void setQuality(int quality);

    //更新集数
    void setEpisodes(List data);

    void reset();

    PlayerCallback getCallback();
}
