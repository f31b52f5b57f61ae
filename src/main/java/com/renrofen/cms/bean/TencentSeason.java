/*
 * Describes one season: ids, title and text details, pay, vip and DRM fields, a vertical and a
 * horizontal image, and a two-level classification.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.CInjectId;
import com.renrofen.annotation.Drm;
import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.PayStatus;
import com.renrofen.annotation.Title;
import com.renrofen.annotation.VipFlag;

public class TencentSeason {
	public String contentId;
	public String contentType;
	public String year;
	@Title
	public String title;
	public String channelCode;
	public String area;
	public String duration;
	@CInjectId
	public String cInjectId;
	public String contentUUID;
	@Drm
	public String drm;
	public String description;
	public String movieLevel;
	@VipFlag
	public String vipFlag;
	public String pinYin;
	@PayStatus
	public String payStatus;


	public String vImage;
	@ImageUrl
	public String hImage;

	public Classify classify;

	public class Classify {
		public String first;
		public String second;
	}
}
