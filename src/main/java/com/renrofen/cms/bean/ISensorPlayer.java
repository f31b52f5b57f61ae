/*
 * Lets any played item report to the sensors the fields it knows. Every default returns false or
 * null, so an implementer overrides only what it has and readers must expect null for the rest.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * What the sensors report about the played item; implementers override what they know.
 */
public interface ISensorPlayer {

    /**
     * Both flags default to false, so an item that overrides neither reads as neither a trial nor
     * free.
     */
    default boolean isTrial() { return false; }
    default boolean isFree() { return false; }
    /**
     * Every String default is null rather than empty, so readers need a null check before using
     * any of these values.
     */
    default String getTitle() { return null; }
    default String getProgramName() { return null; }
    default String getVipFlag() { return null; }
    default String getDrm() { return null; }
    default String getDuration() { return null; }
    default String getPlayDuration() { return null; }
    default String getImageUrl() { return null; }
    default String getTypeName() { return null; }
    default String getPositiveTrailer() { return null; }
    default String getCInjectId() { return null; }
    default String getCFull() { return null; }
    default String getColumnId() { return null; }
    default String getCpId() { return null; }
    default String getCpName() { return null; }
    default String getLbId() { return null; }
    default String getLbName() { return null; }
    default String getMProgramId() { return null; }
    default String getMDrm() { return null; }
    default String getMVipFlag() { return null; }
    default String getTvShowId() { return null; }
    default String getTvShowName() { return null; }
    default String getProgramThemeId() { return null; }
    default String getProgramThemeName() { return null; }
    default String getProgramSetId() { return null; }
    default String getProgramSetName() { return null; }
    default String getProgramGroupId() { return null; }
    default String getProgramGroupName() { return null; }
    default String getFirstLevelProgramType() { return null; }
    default String getSecondLevelProgramType() { return null; }
    /**
     * The wildcard lets an implementer return a list of its own sub-item type; the default null
     * means no sub-items, not an empty list.
     */
    default List<? extends ISensorPlayer> getSubContent() { return null; }
}
