/*
 * Declares the ad state tied to a player: program, series, column, category, source, duration,
 * VIP, carousel and live values read and written through accessors. loadAd reports its outcome
 * through an AdListener2, and getAdItems returns the ADItem list for a position key.
 */
package com.renrofen.pub.ad;

import java.util.List;

public interface AdPlayerControl {
    void setSeriesUUID(String seriesUUID);

    void setTag(String tag);

    String getSecondColumnId();

    String getSeriesUUID();

    void setLive(boolean live);

    String getProgramId();

    String getDuration();

    String getSource();

    String getTag();

    String getVipFlag();

    void setPName(String name);

    void setVideoType(String videoType);

    void setVideoClass(String videoClass);

    void setProgramId(String programId);


    /**
     * Takes the same ids as setAdInfo except st, and delivers the outcome to callback.
     */
    void loadAd(String mid, String aid, final String programid,
                final String columnid, String LiveRealProgram,
                String params, AdListener2 callback);

    String getCategoryIds();

    String getVideoClass();

    String getSeriesID();

    int getPosition();

    void setAdInfo(String mid, String aid, String programid, String columnid, String LiveRealProgram, String st, String params);

    String getLocalAd(String url);

    String getCarousel();

    void setSource(String source);

    String getPName();

    boolean isLiving();

    boolean hasCategoryIds();

    void reset();

    void setCarousel(String carousel);

    int getPlayedTime();

    String getVideoType();

    void setVipFlag(String vipFlag);

    void setCategoryIds(String categoryIds);

    /**
     * Here position is a String key, unlike the int returned by getPosition.
     */
    List<ADItem> getAdItems(String position);

    void setDuration(String duration);

    /**
     * Sets the sub id together with a live flag, separately from setLive.
     */
    void setSeriesSubId(String id, boolean living);
}
