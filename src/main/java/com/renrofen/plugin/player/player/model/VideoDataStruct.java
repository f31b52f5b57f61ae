/*
 * Carries one play request from whoever builds it to the player: VideoChecker and the play paths
 * of NewTVLauncherPlayerView fill a new instance through the setters and hand it to play, which
 * reads the live flag to pick a player and copies the index, history position and live info into
 * the player view's config. It is a plain mutable holder: no setter checks or converts its value,
 * and every field not given an initial value starts null, 0 or false. The content fields overlap,
 * so which one is set marks the kind of item; NewTVLauncherPlayerView.playTypeOf tests them in a
 * fixed order. The player view also writes back into it while playing (type, programme class, TV
 * show, speed ratio).
 */
package com.renrofen.plugin.player.player.model;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;

/**
 * One play request for the player view: what to play (CMS, Tencent, Maiduidui or race content, or a
 * live channel), from where, and how. playType 0 is on demand and 1 live; dataSource 1 is the
 * Tencent player and 5 Maiduidui. Times are in seconds unless named otherwise.
 */
public class VideoDataStruct {
    /**
     * Set for a live play by NewTVLauncherPlayerView.playAlive; setTrySeeData reads the free
     * seconds and paid state from here, and play copies it into the view's config when it is not
     * null.
     */
    public LiveInfo liveInfo;
    /** Live: the position (ms) a live play seeks to once prepared; -1, no seek pending. */
    public long seekForLive = -1;
    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean canSeek = true;
    /** Set when a paused play is started again. */
    public boolean isResume;
    public String tpCode;
    private Content content;
    private TencentContent tencentContent;
    private TencentSubContent tencentSubContent;
    private MaiduiduiContent maiduiduiContent;
    private MaiduiduiSubContent maiduiduiSubContent;
    private RaceContent raceContent;
    private RaceSubContent raceSubContent;
    /**
     * One more content kind; only its getter and setter are here.
     */
    private MatchBean.TxMatchContent txMatchContent;
    /**
     * Untyped, so a reader must cast it and the compiler checks nothing about what was stored.
     */
    private Object shortData;
    private String title;
    private String contentType;
    private String contentUUID;
    private String programId;
    /**
     * The id the player opens, which is not always a video id: playAlive puts the live url here
     * (or the content UUID when there is no url), playTencentVideo(String) a bare url, and
     * carousel plays the content UUID.
     */
    private String tencentVid;
    /**
     * Cover or content id: VideoChecker stores its param here, playAlive the channel's content id,
     * and carousel plays the content UUID again.
     */
    private String tencentCid;
    private String mddVideoId;
    private String mddEpisodeNo;
    private String alternateId;
    private String alternateTitle;
    private String playId;
    private String substanceId;
    private String substanceName;
    private String vipFlag;
    private String vipProductId;
    private String vip4kFlag;
    /**
     * Held as text, unlike the int positions below.
     */
    private String currentPosition;
    /**
     * VideoChecker and playAlive set 0 for on demand and 1 for live. The player view keeps its own
     * wider code (playTypeOf) in its config, not here, so this field does not change when that
     * code is worked out.
     */
    private int playType;
    /**
     * 0 until a setter runs; every play path shown sets 1.
     */
    private int dataSource;
    private int currentIndex;
    /**
     * Where the play starts; play copies it into config.playPosition. A carousel play stores the
     * ms elapsed since its programme began, and playTencentProgram stores its task's index here.
     */
    private int historyPosition;
    /**
     * Class rule: seconds, as with tailTime and duration.
     */
    private int headTime;
    private int tailTime;
    private int duration;
    /**
     * Stays 0 until NewTVLauncherPlayerView.setSpeedRatio stores the chosen ratio; readers must
     * treat 0 as not set.
     */
    private float speedRatio;
    /**
     * Filled by NewTVLauncherPlayerView.describe from the content's typeName only while still
     * null, so a type set earlier is kept.
     */
    private String type;
    /**
     * Set together with type by describe, from the content's subType.
     */
    private String programClass;
    /**
     * Set by describe only when the series being played is of content type TV or TX-TV; for other
     * series it keeps whatever it held.
     */
    private String tvShowID;
    private String tvShowName;
    /**
     * The only flag play reads to choose the live player over the on-demand one.
     */
    private boolean live;
    /**
     * VideoChecker sets it when the user is not a member and try-see is allowed; the player view's
     * setYgHintView offers VIP for such an item.
     */
    private boolean trySee;
    /**
     * Checked before race or other content in playTypeOf and playNext, so a short video stays on
     * the short-video path even if other content is set.
     */
    private boolean shortVideo;
    /**
     * Marks a carousel programme: when it ends, playNext fetches the channel's list again rather
     * than moving to an episode.
     */
    private boolean alternate;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public TencentContent getTencentContent() {
        return tencentContent;
    }

    public void setTencentContent(TencentContent tencentContent) {
        this.tencentContent = tencentContent;
    }

    public TencentSubContent getTencentSubContent() {
        return tencentSubContent;
    }

    public void setTencentSubContent(TencentSubContent tencentSubContent) {
        this.tencentSubContent = tencentSubContent;
    }

    public MaiduiduiContent getMaiduiduiContent() {
        return maiduiduiContent;
    }

    public void setMaiduiduiContent(MaiduiduiContent maiduiduiContent) {
        this.maiduiduiContent = maiduiduiContent;
    }

    public MaiduiduiSubContent getMaiduiduiSubContent() {
        return maiduiduiSubContent;
    }

    public void setMaiduiduiSubContent(MaiduiduiSubContent maiduiduiSubContent) {
        this.maiduiduiSubContent = maiduiduiSubContent;
    }

    public RaceContent getRaceContent() {
        return raceContent;
    }

    public void setRaceContent(RaceContent raceContent) {
        this.raceContent = raceContent;
    }

    public RaceSubContent getRaceSubContent() {
        return raceSubContent;
    }

    public void setRaceSubContent(RaceSubContent raceSubContent) {
        this.raceSubContent = raceSubContent;
    }

    public MatchBean.TxMatchContent getTxMatchContent() {
        return txMatchContent;
    }

    public void setTxMatchContent(MatchBean.TxMatchContent txMatchContent) {
        this.txMatchContent = txMatchContent;
    }

    public Object getShortData() {
        return shortData;
    }

    public void setShortData(Object shortData) {
        this.shortData = shortData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTencentVid() {
        return tencentVid;
    }

    public void setTencentVid(String tencentVid) {
        this.tencentVid = tencentVid;
    }

    public String getTencentCid() {
        return tencentCid;
    }

    public void setTencentCid(String tencentCid) {
        this.tencentCid = tencentCid;
    }

    public String getMddVideoId() {
        return mddVideoId;
    }

    public void setMddVideoId(String mddVideoId) {
        this.mddVideoId = mddVideoId;
    }

    public String getMddEpisodeNo() {
        return mddEpisodeNo;
    }

    public void setMddEpisodeNo(String mddEpisodeNo) {
        this.mddEpisodeNo = mddEpisodeNo;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getSubstanceId() {
        return substanceId;
    }

    public void setSubstanceId(String substanceId) {
        this.substanceId = substanceId;
    }

    public String getSubstanceName() {
        return substanceName;
    }

    public void setSubstanceName(String substanceName) {
        this.substanceName = substanceName;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getVip4kFlag() {
        return vip4kFlag;
    }

    public void setVip4kFlag(String vip4kFlag) {
        this.vip4kFlag = vip4kFlag;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * Any int is stored as given; no range is checked.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getHistoryPosition() {
        return historyPosition;
    }

    public void setHistoryPosition(int historyPosition) {
        this.historyPosition = historyPosition;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getSpeedRatio() {
        return speedRatio;
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isTrySee() {
        return trySee;
    }

    /**
     * Only stored here; the limit that actually stops a live play is kept in the player view, not
     * in this flag.
     */
    public void setTrySee(boolean trySee) {
        this.trySee = trySee;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public boolean isAlternate() {
        return alternate;
    }

    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProgramClass() {
        return programClass;
    }

    public void setProgramClass(String programClass) {
        this.programClass = programClass;
    }

    public String getTvShowID() {
        return tvShowID;
    }

    public void setTvShowID(String tvShowID) {
        this.tvShowID = tvShowID;
    }

    public String getTvShowName() {
        return tvShowName;
    }

    public void setTvShowName(String tvShowName) {
        this.tvShowName = tvShowName;
    }

    @Override
    public String toString() {
        // The content objects are left out; a null title, vid or cid prints as the word null.
        return "VideoDataStruct{" + title + ", vid=" + tencentVid + ", cid=" + tencentCid + ", type=" + playType
                + ", source=" + dataSource + ", index=" + currentIndex + ", history=" + historyPosition + ", live=" + live + "}";
    }
}
