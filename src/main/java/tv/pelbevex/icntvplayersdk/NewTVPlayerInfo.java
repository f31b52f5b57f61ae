/*
 * Mutable settings object describing one playback request: identifiers for device, app and
 * content, the play URL and start position, CDN, dynamic-key and DRM endpoints, and ad options. It
 * is filled through setters before a player is created and read back on the player side;
 * NewTVConcatPlayer rewrites the URL, total duration and start position on the same instance
 * between programs. Fields without an access modifier are package-private, so classes in this
 * package can read or write them without the accessors, which bypasses checks such as the
 * empty-text guard in the content ID setters.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.PreAdItem;

public class NewTVPlayerInfo {
    int playType;
    String deviceId;
    String appKey;
    String channeId;
    String columnId;
    /**
     * Starts as an empty string rather than null, and the setter never replaces it with null or
     * empty text, so it stays non-null unless assigned directly within the package.
     */
    String seriesContentID = "";
    String programContentID = "";
    String appVersion = "";

    float price;
    String resolution;
    /**
     * Read and written through getDuration and setDuration; separate from totalDurationMs, and
     * toString prints it under the name duration.
     */
    int durationMs;
    String extend = null;
    String playUrl;//播放地址
    int startPosition;//播放起始位置,毫秒数
    String cdnDispathURl;//cdn调度url
    String dynamicKeyUrl;//动态key的播放验证url
    String uuid;

    String dhDecryption;

    String drmUrl;//DRM授权请求地址

    /**
     * Private, unlike most fields here, so the accessors are the only way in; starts empty, not
     * null.
     */
    private String platformId = "";
    String cpCode;
    int bandWidth;

    String fSource;

    private int customRefreshDeltaMs;
    private int adModel;
    /**
     * Defaults to true, so ads are requested unless setRequestAd(false) is called.
     */
    private boolean requestAd = true;

    /**
     * Written by NewTVConcatPlayer.resetPlayer from ProgramItem.durationMs; independent of
     * durationMs.
     */
    private int totalDurationMs ;
    private int delayToPlayDurationMs;
    private String preAdJsonData;
    /**
     * Created lazily by setPreAdItems and null until then, so getPreAdItems can return null.
     */
    private List<PreAdItem> preAdItems;


    public String getExtend() {
        return extend;
    }


    public int getAdModel() {
        return this.adModel;
    }

    public void setAdModel(int adModel) { this.adModel = adModel;
    }

    public int getTotalDurationMs() {
        return totalDurationMs;
    }

    public void setTotalDurationMs(int totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public int getDelayToPlayDurationMs() {
        return delayToPlayDurationMs;
    }

    public void setDelayToPlayDurationMs(int delayToPlayDurationMs) {
        this.delayToPlayDurationMs = delayToPlayDurationMs;
    }

    public int getCustomRefreshDeltaMs() {
        return customRefreshDeltaMs;
    }

    public void setCustomRefreshDeltaMs(int customRefreshDeltaMs) {
        this.customRefreshDeltaMs = customRefreshDeltaMs;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getChanneId() {
        return channeId;
    }

    public void setChanneId(String channeId) {
        this.channeId = channeId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getSeriesContentID() {
        return seriesContentID;
    }

    public void setSeriesContentID(String seriesContentID) {
        // Null or empty input is ignored and the previous value kept; setSeriesContentID("") after
        // setSeriesContentID("a") leaves "a".
        if (!TextUtils.isEmpty(seriesContentID)) {
            this.seriesContentID = seriesContentID;
        }
    }

    public String getProgramContentID() {
        return programContentID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProgramContentID(String programContentID) {
        // Same rule as setSeriesContentID: null or empty input leaves the current value in place.
        if (!TextUtils.isEmpty(programContentID)) {
            this.programContentID = programContentID;
        }
    }


    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public List<PreAdItem> getPreAdItems() {
        // Returns the internal list itself, so changes made through it alter this object.
        return preAdItems;
    }

    public void setPreAdItems(List<PreAdItem> preAdItems) {
        // Items are copied into an internal ArrayList that is reused and cleared on each call, so
        // later changes to the caller's list do not show here; passing null makes ArrayList.addAll
        // throw NullPointerException after the old items were already cleared.
        if (this.preAdItems == null)
            this.preAdItems = new ArrayList<>();
        this.preAdItems.clear();
        this.preAdItems.addAll(preAdItems);
    }

    public String getPreAdJsonData() {
        return preAdJsonData;
    }

    public void setPreAdJsonData(String preAdJsonData) {
        this.preAdJsonData = preAdJsonData;
    }

    public boolean isRequestAd() {
        return requestAd;
    }

    public void setRequestAd(boolean requestAd) {
        this.requestAd = requestAd;
    }

    public int getDuration() {
        return durationMs;
    }

    public void setDuration(int duration) {
        this.durationMs = duration;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * getCdnDispatchURl and getCdnDispathURl read the same field, as do the two setters, so either
     * spelling gives the same value.
     */
    public String getCdnDispatchURl() {
        return cdnDispathURl;
    }

    public void setCdnDispatchURl(String cdnDispatchURl) {
        this.cdnDispathURl = cdnDispatchURl;
    }
    public String getCdnDispathURl() {
        return cdnDispathURl;
    }

    public void setCdnDispathURl(String cdnDispathURl) {
        this.cdnDispathURl = cdnDispathURl;
    }

    public String getDynamicKeyUrl() {
        return dynamicKeyUrl;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        this.dynamicKeyUrl = dynamicKeyUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDhDecryption() {
        return dhDecryption;
    }

    public void setDhDecryption(String dhDecryption) {
        this.dhDecryption = dhDecryption;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }


    public String getDrmUrl() {
        return drmUrl;
    }

    public void setDrmUrl(String drmUrl) {
        this.drmUrl = drmUrl;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setfSource(String fSource) {
        this.fSource = fSource;
    }

    public String getfSource() {
        return fSource;
    }

    @Override
    public String toString() {
        // Covers only part of the state: it omits appVersion, platformId, cpCode, bandWidth,
        // drmUrl, fSource and all the ad, refresh, total and delay duration fields.
        return "NewTVPlayerInfo{" +
                "playType=" + playType +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channeId='" + channeId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", seriesContentID='" + seriesContentID + '\'' +
                ", programContentID='" + programContentID + '\'' +
                ", price=" + price +
                ", resolution=" + resolution +
                ", duration=" + durationMs +
                ", extend='" + extend + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", startPosition=" + startPosition +
                ", cdnDispathURl='" + cdnDispathURl + '\'' +
                ", dynamicKeyUrl='" + dynamicKeyUrl + '\'' +
                ", uuid='" + uuid + '\'' +
                ", dhDecryption='" + dhDecryption + '\'' +
                '}';
    }
}
