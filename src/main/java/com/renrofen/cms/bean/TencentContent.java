/*
 * Describes one content entry as received, with mostly string fields, nested lists of sub-items
 * and a recursive lordMatic list of further entries. Selected fields carry marker annotations from
 * the renrofen annotation package, such as @Title, @ImageUrl and @PayStatus, so code that reads
 * those annotations can find the field for each role without knowing its name. The class itself
 * has no methods.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.CurrentTopic;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.EpisodeUpdate;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.PrioritySubTitle;
import com.renrofen.annotation.SubTitle;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.TypeName;
import com.renrofen.annotation.Update;
import com.renrofen.annotation.VipFlag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@PrioritySubTitle
public class TencentContent {
    public String actionType;
    public String alias;
    public String americaPublishDate;
    public String areaName;
    public String bgImage;   //背景图
    public String bidType;
    public String brief;
    @CInjectId
    public String cInjectId;
    public String cSourceId;
    public String categoryMap;
    public String collectionId;
    public String columnId;
    public String contentType;
    public String copyright;
    public String copyrightExpirationTime;
    @Update
    public String coverCheckupTime;
    public String coverId;
    @CurrentTopic
    public String currentTopic;
    public String description;
    public String director;
    @Drm
    public String drm;
    public String episodeAll;
    @EpisodeUpdate
    public String episodeUpdated;
    public List<TencentSubContent> highlight;

    public String hollywoodOnline;
    public String isFinished;
    public String isTrailer;
    public String language;
    public String leadingActor;
    public List<TencentContent> lordMatic;
    public String mainGenre;
    @ImageUrl
    public String newPicHz;
    public String newPicVt;
    public String onlineTime;
    public String panelStyle;
    @PayStatus
    public String payStatus;
    public List<String> personIds;
    public String pinyin;
    public String positiveTrailer;
    public String publishDate;
    public String realExclusive;
    public String realPubtime;
    public String resolution;
    public String resolutionList;
    public String score;
    public String season;
    public String seriessubId;
    public List<TencentSubContent> shortVideo;
    public String stillList;
    /**
     * Gson fills this list from either a subData or a data key, so both response shapes land in
     * the same field.
     */
    @SerializedName(value = "subData",alternate = "data")
    public List<TencentSubContent> subData;
    public String subGenre;
    @SubTitle
    public String subTitle;
    public String subType;
    public String subtypeId;
    public String tag;
    public List<TencentSubContent> tidbits;
    @Title
    public String title;
    public String titleEn;
    public String tryTime;
    public String type;
    @TypeName
    public String typeName;
    public String updateNotifyDesc;
    public String url;
    @VipFlag
    public String vipFlag;
    public String vipId;
    public String vipProductId;
    public String year;
    /**
     * These two ints are the only fields with initial values: currentLordMatic starts at 0 and
     * continuations holds 1 until something assigns them.
     */
    public int currentLordMatic = 0;
    public int continuations = 1;
}
