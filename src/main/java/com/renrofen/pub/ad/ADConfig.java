package com.renrofen.pub.ad;

/**
 * The ad targeting of what is on screen now: the detail and player pages set it, the ad
 * requests (AdRequests, AdRemoteImpl) read it when they run. One shared instance.
 */
public class ADConfig {

    private static final ADConfig INSTANCE = new ADConfig();

    public static ADConfig get() {
        return INSTANCE;
    }

    private String pName;
    private String videoType;
    private String videoClass;
    private String programId;
    private String seriesUUID;
    private String seriesID;
    private boolean living;
    private String columnId;
    private String secondColumnId;
    private String tag;
    /** Play length in seconds, as the content bean carries it. */
    private String duration;
    private String source;
    private String vipFlag;
    private String categoryIds;
    private boolean hasCategoryIdsHasBeenSet;
    private String carousel;

    private ADConfig() {
    }

    /** Clears everything set for the last program. */
    public synchronized void reset() {
        pName = videoType = videoClass = programId = seriesUUID = seriesID = null;
        columnId = secondColumnId = tag = duration = source = vipFlag = categoryIds = carousel = null;
        living = false;
        hasCategoryIdsHasBeenSet = false;
    }

    public String getpName() { return pName; }
    public void setpName(String pName) { this.pName = pName; }

    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }

    public String getVideoClass() { return videoClass; }
    public void setVideoClass(String videoClass) { this.videoClass = videoClass; }

    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }

    public String getSeriesUUID() { return seriesUUID; }
    public void setSeriesUUID(String seriesUUID) { this.seriesUUID = seriesUUID; }

    public String getSeriesID() { return seriesID; }
    public void setSeriesID(String seriesID) { this.seriesID = seriesID; }

    /** The series and whether it is a live one, set together when a play starts. */
    public synchronized void setSeriesID(String seriesID, boolean isLiving) {
        this.seriesID = seriesID;
        this.living = isLiving;
    }

    public boolean isLiving() { return living; }
    public void setLiving(boolean living) { this.living = living; }

    public String getColumnId() { return columnId; }
    public void setColumnId(String columnId) { this.columnId = columnId; }

    public String getSecondColumnId() { return secondColumnId; }
    public void setSecondColumnId(String secondColumnId) { this.secondColumnId = secondColumnId; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }

    /** The duration in whole seconds; 0 when unset or not a number. */
    public int getIntSecondDuration() {
        if (duration == null) return 0;
        try {
            return (int) Double.parseDouble(duration.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The duration in milliseconds. */
    public int getIntMillisDuration() {
        return getIntSecondDuration() * 1000;
    }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    public String getVipFlag() { return vipFlag; }
    public void setVipFlag(String vipFlag) { this.vipFlag = vipFlag; }

    public String getCategoryIds() { return categoryIds; }

    /** Setting the categories (even to "") marks them as set for this program. */
    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        this.hasCategoryIdsHasBeenSet = true;
    }

    public boolean isHasCategoryIdsHasBeenSet() { return hasCategoryIdsHasBeenSet; }

    public String getCarousel() { return carousel; }
    public void setCarousel(String carousel) { this.carousel = carousel; }
}
