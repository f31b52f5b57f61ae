/*
 * Describes one match entry read into public fields and adapts it to three interfaces. The
 * ISensorPlayer and BaseDataContent methods mostly return fixed empty values, with videoType and
 * videoClass exposed as the two program type levels. The DbTarget methods expose contentId and
 * subData. clone builds a new instance by hand, copying only selected fields and giving the copy
 * its own Team objects.
 */
package com.renrofen.cms.bean;

import androidx.annotation.NonNull;

import com.renrofen.cms.interf.DbTarget;

import java.util.ArrayList;
import java.util.List;

public class RaceContent implements Cloneable, DbTarget<RaceSubContent>, ISensorPlayer,BaseDataContent {

    /**
     * Both answers are constant and ignore the pay fields declared below.
     */
    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    /**
     * These identifiers and names return "" rather than null, so callers get an empty string for
     * each of them.
     */
    @Override
    public String getTvShowName() {
        return "";
    }

    @Override
    public String getTvShowId() {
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
    public String getProgramName() {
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
    public String getProgramGroupId() {
        return "";
    }

    @Override
    public String getProgramGroupName() {
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getCpName() {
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
    public String getMProgramId() {
        return "";
    }

    @Override
    public String getMDrm() {
        return "";
    }

    @Override
    public String getMVipFlag() {
        return "";
    }

    /**
     * Returns null rather than an empty list, and does not expose subData, so callers must check
     * for null.
     */
    @Override
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
    }

    /**
     * videoType is the first level and videoClass the second. Both can be null when the JSON lacks
     * them.
     */
    @Override
    public String getFirstLevelProgramType() {
        return videoType;
    }

    @Override
    public String getSecondLevelProgramType() {
        return videoClass;
    }

    @NonNull
    @Override
    public String getBaseId() {
        // A null contentId becomes "" to honour NonNull. getDbTargetContentId below returns the
        // raw value, which can be null.
        return contentId == null ? "" : contentId;
    }

    /**
     * 比赛日期	yyyy－MM－dd	否
     */
    public String date;
    /**
     * 开始时间	HH:mm:ss	否
     */
    public String playStartTime;
    public String gameStartTime;
    /**
     * 唯一id	字符串（40位）	是
     */
    public String contentId;

    /**
     * 分类
     */
    public String parentCategoryId;

    /**
     * 分类
     */
    public String categoryId;

    /**
     * 结束时间
     */
    public String playEndTime;
    /**
     * 所属栏目uuid	字符串（50位）	否
     */
    public String contentUUID;

    /**
     * 运动种类
     */
    public String videoType;
    /**
     * 副题(英文)
     */
    public String competition;
    /**
     * 直播用图片	图片url
     */
    public String hImage;

    /**
     * 运动分类(中文，例：篮球)
     */
    public String videoClass;
    /**
     * 非直播用图片	图片url
     */
    public String vImage;

    /**
     * 直播用背景图
     */
    public String bgImg;

    /**
     * 分数	主客队
     */
    public String score;

    /**
     * 标签字段-用于显示右上角的，直播/回放等字样
     */
    public String tags;
    /**
     * 内容类型任意选项（必填）
     */
    public String contentType;
    /**
     * 球队信息
     */
    public List<Team> teams;

    /**
     * 栏目名称
     */
    public String title;
    /**
     * 备注
     */
    public String subTitle;
    /**
     * 直播流地址
     */
    public String liveUrl;
    /**
     * 计费信息
     */
    public String realExclusive;

    /**
     * Not copied by clone, like date, categoryId, title and the other fields that clone does not
     * assign.
     */
    public String new_realExclusive;
    /**
     * 收费产品id
     */
    public String vipProductId;

    /**
     * vip标识
     */
    public String vip4kFlag;
    public String vipFlag;
    /**
     * false unless set, and not copied by clone.
     */
    public boolean first;

    public List<StreamPayConfig> streamPayConfig;

    public List<LiveUrls> liveUrls;

    /**
     * 剧集数据	集合
     */
    public List<RaceSubContent> subData;

    /**
     * Returns subData itself, so it is null when the JSON has no subData, and changes made through
     * it affect this object.
     */
    @Override
    public List<RaceSubContent> getDbTargetSubList() {
        return subData;
    }

    @Override
    public String getDbTargetContentId() {
        return this.contentId;
    }

    public String getVip4kFlag() {
        return vip4kFlag;
    }

    public void setVip4kFlag(String vip4kFlag) {
        this.vip4kFlag = vip4kFlag;
    }

    /**
     * Inner class, not static, holding one team's hImage and title.
     */
    public class Team {
        /**
         * 直播用图片图片url
         */
        public String hImage;
        /**
         * 栏目名称
         */
        public String title;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    /**
     * Does not call super.clone, so its own body never throws the declared exception. Fields not
     * assigned below keep their defaults in the copy, among them date, categoryId, videoType,
     * videoClass, title, subTitle, realExclusive, the vip fields, first, liveUrls, streamPayConfig
     * and subData.
     */
    @NonNull
    @Override
    public RaceContent clone() throws CloneNotSupportedException {
        RaceContent raceContent = new RaceContent();

        // The strings are shared rather than copied, which is enough because String is immutable.
        raceContent.score = score;
        raceContent.playStartTime = playStartTime;
        raceContent.gameStartTime = gameStartTime;
        raceContent.contentId = contentId;
        raceContent.liveUrl = liveUrl;
        raceContent.playEndTime = playEndTime;
        raceContent.contentUUID = contentUUID;
        raceContent.competition = competition;
        raceContent.hImage = hImage;
        raceContent.vImage = vImage;
        raceContent.bgImg = bgImg;
        raceContent.tags = tags;
        raceContent.contentType = contentType;
        // Teams are copied one by one, so editing a team on the copy leaves the original's team
        // unchanged. Absent teams stay null in the copy.
        if (teams != null) {
            List<Team> newTeam = new ArrayList<>();
            for (int i = 0; i < teams.size(); i++) {
                Team team = new Team();
                Team sourceTeam = teams.get(i);
                team.title = sourceTeam.title;
                team.hImage = sourceTeam.hImage;
                newTeam.add(team);
            }
            raceContent.teams = newTeam;
        }
        return raceContent;
    }

}
