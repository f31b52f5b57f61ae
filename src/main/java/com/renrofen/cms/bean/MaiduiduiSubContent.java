package com.renrofen.cms.bean;

/**
 * One episode of a Maiduidui series.
 */
public class MaiduiduiSubContent {

    public String programId;
    public String uuid;
    public String title;
    public String episode;
    public String duration;
    public String drm;
    public String tag;
    public String subType;
    public String typeName;
    public String pic19201080;
    public String headTime;
    public String tailTime;
    public String tryTimeSecond;
    public String contentType;
    public String positiveTrailer;
    public boolean isShowTrailer;

    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    /** An episode is paid when it is DRM-protected (drm "1"), the case its corner marks. */
    public boolean isFree() {
        return !"1".equals(drm);
    }
}
