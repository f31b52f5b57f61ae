/*
 * Holds the video that a programme cell plays in place: its ids, its video type and two lists of
 * live data. Only videoType and liveParam can be set in code; the ids and liveUrls can only come
 * from a reflective reader such as a JSON mapper.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * The video (live or on demand) that a programme cell plays in place.
 */
public class Video {
    private String contentId;
    private String contentUUID;
    private String videoType;
    /**
     * Both lists can be null when absent, so callers check them before iterating.
     */
    private List<LiveParam> liveParam;
    private List<LiveUrls> liveUrls;

    public String getContentId() {
        return contentId;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public List<LiveParam> getLiveParam() {
        return liveParam;
    }

    public void setLiveParam(List<LiveParam> liveParam) {
        this.liveParam = liveParam;
    }

    public List<LiveUrls> getLiveUrls() {
        return liveUrls;
    }
}
