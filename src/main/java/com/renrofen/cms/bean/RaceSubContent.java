/*
 * Holds one sub-item of a race listing as plain public fields and exposes it through three
 * interfaces, so the same object can be handed to code that wants a Tencent style target, a
 * database sub-content target or a sensor player. Each getter either returns one of the fields or
 * a fixed constant; nothing is computed or cached. Several getters share a field, so changing
 * contentId, title, duration, drm or vipFlag changes every view that reads it. Only vipProductId
 * has a setter; the other fields are written directly.
 */
package com.renrofen.cms.bean;

import com.renrofen.cms.interf.DbTarget;

import java.util.List;

public class RaceSubContent implements TencentStyle3Target, DbTarget.DbSubContentTarget, ISensorPlayer {
    public String duration;
    public String columnId;
    public String hImage;
    public String contentId;
    public String title;
    public String cInjectId;
    public String drm;
    public String vipFlag;
    public String positiveTrailer;
    public String typeName;
    public String contentType;
    public String cFull;
    public String contentUUID;
    public String seriesContentUUID;
    public String vipProductId;

    @Override
    public String getCInjectId() {
        return cInjectId;
    }

    /**
     * getCpId, getDbTargetPlayId and getMProgramId all return contentId, so the three identifiers
     * always agree for this type.
     */
    @Override
    public String getCpId() {
        return contentId;
    }

    @Override
    public String getCpName() {
        return title;
    }

    @Override
    public String getDbTargetPlayId() {
        return contentId;
    }

    @Override
    public String getDrm() {
        return drm;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getFirstLevelProgramType() {
        return typeName;
    }

    @Override
    public String getImageUrl() {
        return hImage;
    }

    @Override
    public String getMDrm() {
        return drm;
    }

    @Override
    public String getMProgramId() {
        return contentId;
    }

    @Override
    public String getMVipFlag() {
        return vipFlag;
    }

    @Override
    public String getPlayDuration() {
        return duration;
    }

    /**
     * getProgramName, getTitle and getCpName all read the same title field.
     */
    @Override
    public String getProgramName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVipFlag() {
        return vipFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    /**
     * From here on each getter returns a constant rather than a field: empty strings, false for
     * isFree and isTrial, and null for getSubContent.
     */
    @Override
    public String getCFull() {
        return "";
    }

    @Override
    public String getColumnId() {
        return "";
    }

    @Override
    public String getLbId() {
        return "";
    }

    @Override
    public String getLbName() {
        return "";
    }

    @Override
    public String getPositiveTrailer() {
        return "";
    }

    @Override
    public String getProgramGroupId() {
        return "";
    }

    @Override
    public String getProgramGroupName() {
        return "";
    }

    @Override
    public String getProgramSetId() {
        return "";
    }

    @Override
    public String getProgramSetName() {
        return "";
    }

    @Override
    public String getProgramThemeId() {
        return "";
    }

    @Override
    public String getProgramThemeName() {
        return "";
    }

    @Override
    public String getSecondLevelProgramType() {
        return "";
    }

    /**
     * Returns null rather than an empty list, so a caller iterating sub-content must check for
     * null first.
     */
    @Override
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
    }

    @Override
    public String getTvShowId() {
        return "";
    }

    @Override
    public String getTvShowName() {
        return "";
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isTrial() {
        return false;
    }
}
