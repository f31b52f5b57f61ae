package com.renrofen.pub.ad;

import java.util.List;

/**
 * Control surface of an ad-capable player; loadAd reports its outcome through the given
 * AdListener2, not through a return value.
 */
public interface AdPlayerControl {
    void setUrl(String url);

    void setCid(String category);

    String getSecondColumnId();

    String getCid();

    void setPaused(boolean pause);

    String getProgramId();

    String getDuration();

    String getSource();

    String getTag();

    String getVipFlag();

    void setPName(String name);

    void setVideoType(String videoType);

    void setVideoClass(String videoClass);

    void setProgramId(String programId);


    void loadAd(String mid, String aid, final String programid,
                final String columnid, String LiveRealProgram,
                String params, AdListener2 callback);

    String getAdId();

    String getVideoClass();

    String getSeriesID();

    int getPosition();

    void setAdInfo(String mid, String aid, String programid, String columnid, String LiveRealProgram, String st, String params);

    String getAdUrlByPosition(String position);

    String getCarousel();

    void setPlayStatus(String playStatus);

    String getPName();

    boolean isPlaying();

    boolean isAd();

    void reset();

    void setResolution(String definition);

    int getPlayedTime();

    String getVideoType();

    void setAdPosition(String position);

    void setAdFrom(String from);

    /**
     * Returns the ad items held for the given ad position.
     */
    List<ADItem> getAdItems(String position);

    void setStartTime(String startTime);

    void updateAd(String program_sid, boolean onGetAdListener);
}
