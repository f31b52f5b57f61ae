/*
 * One sub-content item filled from JSON, whose Gson annotations accept alternate keys for the
 * video and program ids. It answers three interfaces by pointing their getters at a few shared
 * fields. title backs three name getters, programId backs three id getters, and vipFlag, drm and
 * duration each back two. The image getter is the only one that chooses between fields.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.annotation.Title;
import com.renrofen.cms.interf.DbTarget;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TencentSubContent implements TencentStyle3Target, ISensorPlayer, DbTarget.DbSubContentTarget {
	public String sid;
	/**
	 * Either vid or vId in the JSON fills this field. It is marked nullable, so callers must check
	 * it before use.
	 */
	@SerializedName(value = "vid",alternate = "vId")
	@Nullable
	public String vid;
	public String duration;
	public String description;
	@Title
	public String title;
	public List<ProgramEntity> next;
	public List<ProgramEntity> pre;
	public String cInjectId;
	public int index;
	/**
	 * Filled from programId or contentId. getCpId, getMProgramId and getDbTargetPlayId all return
	 * it, so changing it changes all three.
	 */
	@SerializedName(value = "programId",alternate = "contentId")
	public String programId;
	public String recommend;
	public String strategy_id;
	public String subscriptionTime;
	public String log_id;
	public String cctvBlockType;
	public String seriesIds;
	public String copyright;
	public String coverId;
	public String descShort;
	/**
	 * An int, unlike the text flags here, so an absent value reads as 0 and cannot be told apart
	 * from an explicit 0.
	 */
	public int payStatus;
	public String channelName;
	public String channelChar;
	public String subtypeId;
	public String weight;
	public String airTime;
	public String newContentType;
	public String url;
	public String categoryMap;
	@Nullable
	public String tcCode;
	public String tcContentId;
	public String pic496x280;
	public String pinyin;
	public String coverList;
	public String typeName;
	public String pic228128;
	public String programAirTime;
	public String tcHImg;
	public String endTime;
	public String subscriptionType;
	public String recentMsg;
	public String startTime;
	public String pid;
	public String columnId;
	public String tailTime;
	public String originalEpisode;
	public String retrieve_id;
	public String cSourceId;
	public String videoCheckupTime;
	public String pic160x90;
	public String subGenre;
	public String headTime;
	public String contentType;
	public String drm;
	public String type;
	public String pic360204;
	//预告片
	public String positiveTrailer;
	public String publishDate;
	//默认显示图
	public String pic640360;
	public String tryTimeSecond;
	public String status;
	public String tabId;
	public String tabName;
	public String subType;
	public String vipFlag;
	public String episode;
	public String tag;
	public String cFull;
	public String isTrailer;
	public String tcName;
	public String vodFlag;
	@Nullable
	public String tpCode;
	public String vipProductId;
	public String pic332187;

	public String exp_id;
	/**
	 * Client-side state that starts as false, 0, false and false. Only useCoverList has accessors;
	 * the rest are used as public fields.
	 */
	public boolean isShowTrailer = false;
	public int state = 0;
	public boolean isPlaying = false;
	public boolean useCoverList = false;

	public String playerPanelStyle = "";


	public boolean isUseCoverList() {
		return useCoverList;
	}

	public void setUseCoverList(boolean useCoverList) {
		this.useCoverList = useCoverList;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	@Override
	public String getPositiveTrailer() {
		return positiveTrailer;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getImageUrl() {
		// TextUtils.isEmpty treats null and "" alike, so pic496x280 is used whenever pic640360 is
		// missing: pic640360 = "" with pic496x280 = "a.jpg" returns "a.jpg". When both are
		// missing, pic496x280 is returned unchanged, so the result can be null.
		if (TextUtils.isEmpty(this.pic640360)) {
			return this.pic496x280;
		} else {
			return this.pic640360;
		}
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	public String getPublishDate() {
		return publishDate;
	}

	@Override
	public String getProgramName() {
		return title;
	}

	@Override
	public String getPlayDuration() {//播放时长
		return duration;
	}

	@Override
	public String getDuration() {
		return duration;
	}

	@Override
	public String getCpId() {
		return programId;
	}

	@Override
	public String getCpName() {
		return title;
	}

	@Override
	public String getColumnId() {
		return columnId;
	}

	@Override
	public String getFirstLevelProgramType() {
		return typeName;
	}

	@Override
	public String getSecondLevelProgramType() {
		return subType;
	}

	@Override
	public String getVipFlag() {
		return vipFlag;
	}

	/**
	 * Returns the same field as getVipFlag, just as getMDrm and getDrm share drm, so either
	 * interface name sees one value.
	 */
	@Override
	public String getMVipFlag() {
		return vipFlag;
	}

	@Override
	public String getMDrm() {
		return drm;
	}

	@Override
	public String getCInjectId() {
		return cInjectId;
	}

	@Override
	public String getDrm() {
		return drm;
	}

	@Override
	public String getMProgramId() {
		return programId;
	}

	@Override
	public String getCFull() {
		return cFull;
	}

	@Override
	public String getDbTargetPlayId() {
		// Uses programId as the play id, so items sharing a programId share a play id, and a null
		// programId gives null.
		return programId;
	}
}
