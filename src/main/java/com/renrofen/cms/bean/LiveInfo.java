/*
 * Holds the state of one live playback and works out where the live stands in time. The two value
 * constructors and create copy ids, pay flag and streams from a content, a programme's video or a
 * programme, take the first stream as the current one, and hand the slot list to setLiveParamList,
 * which recomputes start and end through checkliveParamList. isLiveTime, isLiveUnStart and
 * isLiveComplete compare those two stored instants with the clock on each call. The pay-state
 * fields are plain values set from outside, and the perspective fields decide which stream
 * getMultipleLiveUrl returns.
 */
package com.renrofen.cms.bean;

import com.renrofen.TimeUtil;
import com.renrofen.util.CmsLiveUtil;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What a live player needs: the channel and its slots, the streams, and the pay state the live
 * check answers. The slot times come from liveParamList (see checkliveParamList).
 */
public class LiveInfo {
    private String channelID;
    private String hImage;
    private String checkUUID;
    private String contentId;
    private String contentType;
    private String contentUUID;
    private String title;
    private String liveId;
    private String liveUrl;
    private String playId;
    private String tencentLiveSid;
    private String vipFlag;
    private String vipProductId;
    private String vip4kFlag;
    private String definition;
    private String defPrdId;
    private String defVipFlag;
    private String lvChannelId;
    private String lvChannelName;
    private String multipleViewTitle;
    private String substanceId;
    private String substanceName;
    private String freeDuration;
    private String viewId;
    private boolean buyDefinition;
    private boolean paidState;
    private boolean viewVipFlag;
    private boolean alwaysPlay;
    private boolean showTitle;
    private boolean txVipLive;
    private int liveUrlsIndex;
    /**
     * Both instants are epoch milliseconds written only by checkliveParamList; 0 means no slot
     * with two parsed dates was found, and then none of the time checks report true.
     */
    private long startTimeMills;
    private long endTimeMills;
    /**
     * The current stream; the value constructors set it to the first element of liveUrlsList, and
     * it stays null when that list is null or empty.
     */
    private LiveUrls liveUrls;
    private List<LiveUrls> liveUrlsList;
    private List<LiveParam> liveParamList;
    private BaseDataContent info;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getHImage() {
        return hImage;
    }

    public String getCheckUUID() {
        return checkUUID;
    }

    public void setCheckUUID(String checkUUID) {
        this.checkUUID = checkUUID;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getTitle() {
        return title;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getTencentLiveSid() {
        return tencentLiveSid;
    }

    public void setTencentLiveSid(String tencentLiveSid) {
        this.tencentLiveSid = tencentLiveSid;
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

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefPrdId() {
        return defPrdId;
    }

    public void setDefPrdId(String defPrdId) {
        this.defPrdId = defPrdId;
    }

    public String getDefVipFlag() {
        return defVipFlag;
    }

    public void setDefVipFlag(String defVipFlag) {
        this.defVipFlag = defVipFlag;
    }

    public String getLvChannelId() {
        return lvChannelId;
    }

    public void setLvChannelId(String lvChannelId) {
        this.lvChannelId = lvChannelId;
    }

    public String getLvChannelName() {
        return lvChannelName;
    }

    public void setLvChannelName(String lvChannelName) {
        this.lvChannelName = lvChannelName;
    }

    public String getMultipleViewTitle() {
        return multipleViewTitle;
    }

    public void setMultipleViewTitle(String multipleViewTitle) {
        this.multipleViewTitle = multipleViewTitle;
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

    public String getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public boolean isBuyDefinition() {
        return buyDefinition;
    }

    public void setBuyDefinition(boolean buyDefinition) {
        this.buyDefinition = buyDefinition;
    }

    public boolean isPaidState() {
        return paidState;
    }

    public void setPaidState(boolean paidState) {
        this.paidState = paidState;
    }

    public boolean isViewVipFlag() {
        return viewVipFlag;
    }

    public void setViewVipFlag(boolean viewVipFlag) {
        this.viewVipFlag = viewVipFlag;
    }

    public boolean getAlwaysPlay() {
        return alwaysPlay;
    }

    public void setAlwaysPlay(boolean alwaysPlay) {
        this.alwaysPlay = alwaysPlay;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean getTxVipLive() {
        return txVipLive;
    }

    public void setTxVipLive(boolean txVipLive) {
        this.txVipLive = txVipLive;
    }

    public int getLiveUrlsIndex() {
        return liveUrlsIndex;
    }

    public void setLiveUrlsIndex(int liveUrlsIndex) {
        this.liveUrlsIndex = liveUrlsIndex;
    }

    public long getStartTimeMills() {
        return startTimeMills;
    }

    public long getEndTimeMills() {
        return endTimeMills;
    }

    public LiveUrls getLiveUrls() {
        return liveUrls;
    }

    public void setLiveUrls(LiveUrls liveUrls) {
        this.liveUrls = liveUrls;
    }

    public List<LiveUrls> getLiveUrlsList() {
        return liveUrlsList;
    }

    public void setLiveUrlsList(List<LiveUrls> liveUrlsList) {
        this.liveUrlsList = liveUrlsList;
    }

    public BaseDataContent getInfo() {
        return info;
    }

    public void setInfo(BaseDataContent info) {
        this.info = info;
    }

    public String definitionNewTV;
    public String matchStatus;
    public String tpCode;
    /** The content this live was made from, and its channel's codes. */
    public Content content1;
    public String tcCode;
    public String channelChar;
    /**
     * Starts at 0, so once multiplePerspectivesList is set its first entry is the chosen
     * perspective until the index changes.
     */
    public int multiplePerspectivesIndex;
    /**
     * When this is null, or the index falls outside it, getMultipleLiveUrl falls back to liveUrls.
     */
    public List<LiveUrls> multiplePerspectivesList;
    public boolean tencentDefinitionHasVip;
    public KttvNetVideoInfo.DefnInfo tencentDefinitionHasVipDefnInfo;

    /**
     * Leaves every field at its default, so all time checks report false until setLiveParamList is
     * called.
     */
    public LiveInfo() {
    }

    /** The live of a content: its ids, pay flag, streams and slots. */
    public LiveInfo(Content content) {
        title = content.getTitle();
        contentId = content.getContentID();
        contentUUID = content.getContentUUID();
        contentType = content.getContentType();
        vipFlag = content.getVipFlag();
        liveUrl = content.getLiveUrl();
        liveUrlsList = content.getLiveUrls();
        // The size check keeps get(0) from throwing on an empty list.
        if (liveUrlsList != null && !liveUrlsList.isEmpty()) {
            liveUrls = liveUrlsList.get(0);
        }
        // Goes through the setter rather than the field so the slot times are computed during
        // construction.
        setLiveParamList(content.getLiveParam());
        content1 = content;
        tcCode = content.getTcCode();
    }

    /** The live that a programme cell's video plays, under the cell's title. */
    public LiveInfo(String title, Video video) {
        this.title = title;
        // With a null video only the title is set; ids, streams and slot times stay at their
        // defaults, so the time checks report false.
        if (video != null) {
            contentId = video.getContentId();
            contentUUID = video.getContentUUID();
            liveUrlsList = video.getLiveUrls();
            if (liveUrlsList != null && !liveUrlsList.isEmpty()) {
                liveUrls = liveUrlsList.get(0);
            }
            setLiveParamList(video.getLiveParam());
        }
    }

    /**
     * Builds from the programme's title and video, then overwrites contentId with the programme's
     * own, so the programme's id wins over the video's; vipFlag comes only from the programme,
     * which must be non-null.
     */
    public static LiveInfo create(Program program) {
        LiveInfo liveInfo = new LiveInfo(program.getTitle(), program.getVideo());
        liveInfo.contentId = program.getContentId();
        liveInfo.vipFlag = program.getVipFlag();
        return liveInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LiveParam> getLiveParamList() {
        return liveParamList;
    }

    /**
     * Recomputes startTimeMills and endTimeMills on every call, and a null list clears both to 0.
     */
    public void setLiveParamList(List<LiveParam> liveParamList) {
        this.liveParamList = liveParamList;
        checkliveParamList();
    }

    public void setDefinitionNewTV(String definitionNewTV) {
        this.definitionNewTV = definitionNewTV;
    }

    public String getDefinitionNewTV() {
        return definitionNewTV;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * Takes the first slot that has not ended yet (the one on now, else the next one) as this live's
     * start and end; with none left, the last slot found.
     */
    public void checkliveParamList() {
        // Reset first so a null or wholly unparsable list does not leave the instants of an
        // earlier list behind.
        startTimeMills = 0;
        endTimeMills = 0;
        if (liveParamList == null) {
            return;
        }
        // Read once so every slot is compared with the same instant.
        long now = TimeUtil.currentTimeMillis();
        for (LiveParam param : liveParamList) {
            // Each slot yields a start and an end date; a slot where either is null is skipped and
            // leaves the values of the last good slot standing.
            Date[] dates = CmsLiveUtil.parseLiveDates(param);
            if (dates[0] == null || dates[1] == null) {
                continue;
            }
            startTimeMills = dates[0].getTime();
            endTimeMills = dates[1].getTime();
            // Slots are taken in list order, not sorted: with slots 10:00-11:00 and 14:00-15:00
            // and now 12:00, the first ends before now so the loop goes on, and the second gives
            // start 14:00 and end 15:00, making isLiveUnStart true; had both ended, the second
            // would stay and isLiveComplete would be true.
            if (endTimeMills > now) {
                return;
            }
        }
    }

    /**
     * Both bounds are inclusive, so the exact start and end milliseconds count as live; with no
     * slot the end is 0 and the result is false.
     */
    public boolean isLiveTime() {
        long now = TimeUtil.currentTimeMillis();
        return endTimeMills > 0 && startTimeMills <= now && now <= endTimeMills;
    }

    /**
     * With no slot the start is 0, never after now, so this is false; the end is not looked at.
     */
    public boolean isLiveUnStart() {
        return startTimeMills > TimeUtil.currentTimeMillis();
    }

    /**
     * The instants are not recomputed here, so a slot that was current when the list was set turns
     * complete once its end passes.
     */
    public boolean isLiveComplete() {
        return endTimeMills > 0 && endTimeMills < TimeUtil.currentTimeMillis();
    }

    public String getEndTimeTimeYMDHMS() {
        // A formatter is made per call, so no SimpleDateFormat is shared between callers; with no
        // slot the end is 0 and the epoch instant is formatted in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(endTimeMills));
    }

    /**
     * Only the exact text "1" counts; null or any other value gives false.
     */
    public boolean isVip4k() {
        return "1".equals(vip4kFlag);
    }

    /**
     * A stream whose source is Tencent plays through the Tencent SDK.
     */
    public boolean tencentSource() {
        // The source is lowered with Locale.ROOT, so "Tencent" and "TENCENT" both match, as does
        // any source that merely contains the word.
        return liveUrls != null && liveUrls.source != null && liveUrls.source.toLowerCase(Locale.ROOT).contains("tencent");
    }

    /**
     * The stream of the chosen perspective, or without perspectives the live's own stream (the pay
     * check reads its url from here after setting it).
     */
    public LiveUrls getMultipleLiveUrl() {
        // A valid perspective always wins, so with a perspective list set the plain stream comes
        // back only when the index is out of range.
        LiveUrls perspective = getPerspective();
        return perspective != null ? perspective : liveUrls;
    }

    private LiveUrls getPerspective() {
        // Rejects a null list and an index below 0 or at or past the size, e.g. index 2 with two
        // perspectives, so callers get null instead of an exception.
        if (multiplePerspectivesList == null || multiplePerspectivesIndex < 0 || multiplePerspectivesIndex >= multiplePerspectivesList.size()) {
            return null;
        }
        return multiplePerspectivesList.get(multiplePerspectivesIndex);
    }

    public String getMultiplePerspectivesId() {
        LiveUrls url = getPerspective();
        return url == null ? null : url.id;
    }
}
