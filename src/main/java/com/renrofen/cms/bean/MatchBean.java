/*
 * Groups the types the sports screens parse from match responses into one outer class that holds
 * nothing itself. MatchResult wraps a payload of any type with an error code and message; CateNode
 * forms a category tree through its child list; Match and TxMatchContent each describe one match
 * with teams, scores, pay flags and live slots, while Team, MatchTime, ItemBean and
 * TxMatchSubContent hold smaller parts. TxMatchContent also implements BaseDataContent and
 * DbTarget, so a parsed match can be passed wherever either interface is expected.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;
import com.renrofen.cms.interf.DbTarget;

import java.util.List;

/**
 * The sports data: categories, start times and matches of the CMS match endpoints.
 */
public class MatchBean {

    /**
     * Generic so one envelope holds any payload type; the error code here is text, unlike the int
     * code of the membership envelope.
     */
    public static class MatchResult<T> {
        private String errorCode;
        private String errorMessage;
        private T data;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Returns the payload as the caller's T with no check; because of erasure a wrong T only
         * fails with a ClassCastException where the value is used.
         */
        public T getData() {
            return data;
        }
    }

    /**
     * A node of a category tree; child holds nested nodes of the same type, and setChild lets a
     * caller attach or replace a subtree after parsing.
     */
    public static class CateNode {
        private String id;
        private String title;
        private String hImage;
        private String categoryId;
        private String cateType;
        private List<CateNode> child;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHImage() {
            return hImage;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCateType() {
            return cateType;
        }

        /**
         * Returns the list itself, so changes made through it alter this node's subtree.
         */
        public List<CateNode> getChild() {
            return child;
        }

        public void setChild(List<CateNode> child) {
            this.child = child;
        }
    }

    /**
     * Only the start time as text; nothing here parses it.
     */
    public static class MatchTime {
        private String startTime;

        public String getStartTime() {
            return startTime;
        }
    }

    /**
     * One match entry as parsed, with setters only for the ids, title, action type, substance
     * fields, programme and upload flag that a caller may rewrite afterwards.
     */
    public static class Match {
        private String id;
        private String contentId;
        private String programId;
        private String contentType;
        private String title;
        private String subTitle;
        private String hImage;
        private String vImage;
        private String colorValue;
        /**
         * Game and play times are all kept as unparsed text.
         */
        private String gameStartTime;
        private String playStartTime;
        private String playEndTime;
        private String score;
        private String matchStatus;
        private String matchType;
        private String leftTeamName;
        private String leftTeamLogo;
        private String leftTeamScore;
        private String rightTeamName;
        private String rightTeamLogo;
        private String rightTeamScore;
        private String categoryId;
        private String vipFlag;
        private String vipProductId;
        private String payStatus;
        private String l_actionType;
        private String substanceid;
        private String substancename;
        /**
         * Team names and logos arrive both as the left and right fields above and as this list;
         * nothing here keeps the two in step.
         */
        private List<Team> teams;
        /**
         * Slots in the same LiveParam shape that LiveInfo turns into its start and end times.
         */
        private List<LiveParam> liveParams;
        private Program program;
        /**
         * An int flag read through both isUpload and getUpload, which return the same value.
         */
        private int upload;
        /** The channel's corner image, shown for an AI-CHANNEL entry; and the exclusive-broadcast flag. */
        private String channelCorner;
        /**
         * As an Integer, an absent value stays null rather than becoming 0, so unboxing it needs a
         * null check.
         */
        private Integer realExclusive;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public String getContentType() {
            return contentType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getHImage() {
            return hImage;
        }

        public String getVImage() {
            return vImage;
        }

        public String getColorValue() {
            return colorValue;
        }

        public String getGameStartTime() {
            return gameStartTime;
        }

        public String getPlayStartTime() {
            return playStartTime;
        }

        public String getPlayEndTime() {
            return playEndTime;
        }

        public String getScore() {
            return score;
        }

        public String getMatchStatus() {
            return matchStatus;
        }

        public String getMatchType() {
            return matchType;
        }

        public String getLeftTeamName() {
            return leftTeamName;
        }

        public String getLeftTeamLogo() {
            return leftTeamLogo;
        }

        public String getLeftTeamScore() {
            return leftTeamScore;
        }

        public String getRightTeamName() {
            return rightTeamName;
        }

        public String getRightTeamLogo() {
            return rightTeamLogo;
        }

        public String getRightTeamScore() {
            return rightTeamScore;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getVipFlag() {
            return vipFlag;
        }

        public String getVipProductId() {
            return vipProductId;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getL_actionType() {
            return l_actionType;
        }

        public void setL_actionType(String l_actionType) {
            this.l_actionType = l_actionType;
        }

        public String getSubstanceid() {
            return substanceid;
        }

        public void setSubstanceid(String substanceid) {
            this.substanceid = substanceid;
        }

        public String getSubstancename() {
            return substancename;
        }

        public void setSubstancename(String substancename) {
            this.substancename = substancename;
        }

        public List<Team> getTeams() {
            return teams;
        }

        public List<LiveParam> getLiveParams() {
            return liveParams;
        }

        public Program getProgram() {
            return program;
        }

        public void setProgram(Program program) {
            this.program = program;
        }

        public int isUpload() {
            return upload;
        }

        public int getUpload() {
            return upload;
        }

        public void setUpload(int upload) {
            this.upload = upload;
        }

        public String getChannelCorner() {
            return channelCorner;
        }

        public Integer getRealExclusive() {
            return realExclusive;
        }
    }

    /**
     * One team of a match: its name and image, as listed in Match.teams.
     */
    public static class Team {
        private String title;
        private String hImage;

        public String getTitle() {
            return title;
        }

        public String getHImage() {
            return hImage;
        }
    }

    /**
     * Holds an int positon and two flags, visibility and uploaded, as public fields with no
     * getters.
     */
    public static class ItemBean {

        public int positon;
        public boolean visibility;
        public boolean uploaded;
    }

    /**
     * A Tencent match content; getBaseId serves BaseDataContent, and the content id and subData
     * serve DbTarget.
     */
    public static class TxMatchContent implements BaseDataContent, DbTarget<TencentSubContent> {
        private String contentId;
        private String contentType;
        private String programId;
        private String title;
        private String subTitle;
        private String vImage;
        private String hImage;
        private String vipFlag;
        private String vipId;
        private String vipProductId;
        private String payStatus;
        private String matchStatus;
        /**
         * Play times kept as text; no parsing is done in this class.
         */
        private String playStartTime;
        private String playEndTime;
        private List<LiveParam> liveParam;
        private List<LiveUrls> liveUrls;
        private Integer realExclusive;
        /** The match's programmes (highlights, replays), as a Tencent content's subData. */
        @SerializedName(value = "subData", alternate = "data")
        private List<TencentSubContent> subData;
        private String matchId;
        private String matchType;
        private String competitionId;
        private String categoryId;
        private String parentCategoryId;
        private String gameStartTime;
        private String leftTeamName;
        private String leftTeamLogo;
        private String leftTeamScore;
        private String rightTeamName;
        private String rightTeamLogo;
        private String rightTeamScore;
        private String vip4kFlag;
        private String cInjectId;
        private String bgImage;

        /**
         * Null when the response left it out, as with Match's field of the same name.
         */
        public Integer getRealExclusive() {
            return realExclusive;
        }

        /**
         * Gson fills this from either a "subData" or a "data" key and writes it back as "subData";
         * when both keys appear, the one parsed last wins.
         */
        public List<TencentSubContent> getSubData() {
            return subData;
        }

        public String getMatchId() {
            return matchId;
        }

        public String getMatchType() {
            return matchType;
        }

        public String getCompetitionId() {
            return competitionId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getParentCategoryId() {
            return parentCategoryId;
        }

        public String getGameStartTime() {
            return gameStartTime;
        }

        public String getLeftTeamName() {
            return leftTeamName;
        }

        public String getLeftTeamLogo() {
            return leftTeamLogo;
        }

        public String getLeftTeamScore() {
            return leftTeamScore;
        }

        public String getRightTeamName() {
            return rightTeamName;
        }

        public String getRightTeamLogo() {
            return rightTeamLogo;
        }

        public String getRightTeamScore() {
            return rightTeamScore;
        }

        public String getVip4kFlag() {
            return vip4kFlag;
        }

        public String getCInjectId() {
            return cInjectId;
        }

        public String getBgImage() {
            return bgImage;
        }

        /**
         * Only vipProductId, matchStatus, liveParam and subData have setters; every other field of
         * this class has none.
         */
        public void setVipProductId(String vipProductId) {
            this.vipProductId = vipProductId;
        }

        public void setMatchStatus(String matchStatus) {
            this.matchStatus = matchStatus;
        }

        public void setLiveParam(List<LiveParam> liveParam) {
            this.liveParam = liveParam;
        }

        public void setSubData(List<TencentSubContent> subData) {
            this.subData = subData;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentType() {
            return contentType;
        }

        public String getProgramId() {
            return programId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getVImage() {
            return vImage;
        }

        public String getHImage() {
            return hImage;
        }

        public String getVipFlag() {
            return vipFlag;
        }

        public String getVipId() {
            return vipId;
        }

        public String getVipProductId() {
            return vipProductId;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getMatchStatus() {
            return matchStatus;
        }

        public String getPlayStartTime() {
            return playStartTime;
        }

        public String getPlayEndTime() {
            return playEndTime;
        }

        public List<LiveParam> getLiveParam() {
            return liveParam;
        }

        public List<LiveUrls> getLiveUrls() {
            return liveUrls;
        }

        @Override
        public String getBaseId() {
            // Maps a null contentId to the empty string so this never returns null, whereas
            // getDbTargetContentId returns contentId as it is, null included.
            return contentId == null ? "" : contentId;
        }
        @Override
        public String getDbTargetContentId() {
            return contentId;
        }

        @Override
        public List<TencentSubContent> getDbTargetSubList() {
            // Hands out the same list object as getSubData, so a change made through either is
            // seen by both.
            return subData;
        }
    }

    /**
     * One programme of a match: title, the pic496x280 image, episode and programme id, read
     * through getters only.
     */
    public static class TxMatchSubContent {
        private String title;
        private String pic496x280;
        private String episode;
        private String programId;

        public String getTitle() {
            return title;
        }

        public String getPic496x280() {
            return pic496x280;
        }

        public String getEpisode() {
            return episode;
        }

        public String getProgramId() {
            return programId;
        }
    }
}
