package com.renrofen.cms.bean;

/**
 * One live slot: liveParam lists weekdays ("1|3|5"); start and end are times of day, or full dates
 * when liveParam is empty.
 */
public class LiveParam {
    private String liveParam;
    private String playStartTime;
    private String playEndTime;

    public String getLiveParam() {
        return liveParam;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public LiveParam() {
    }

    public LiveParam(String liveParam, String playStartTime, String playEndTime) {
        this.liveParam = liveParam;
        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
    }
}
