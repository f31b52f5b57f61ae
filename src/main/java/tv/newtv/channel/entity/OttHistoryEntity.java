/*
 * Holds one watch-history record of a video and turns it into a ContentValues row. The fields
 * carry Gson serialized names or are filled through the setters, and getContentValues copies most
 * of them under keys with the same names. The url, contentType and actionType fields are not
 * copied as such; contentType and videoId are instead combined into a generated detail-page uri.
 * toString prints every instance field and is used to log that conversion.
 */
package tv.newtv.channel.entity;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.renrofen.core.log.Logger;

import org.jetbrains.annotations.Nullable;

public class OttHistoryEntity {
  /**
   * Log tag used for both log lines written by getContentValues.
   */
  public static final String TAG = "OttHistoryEntity";
  /**
   * 视频 ID
   */
  @SerializedName("videoId")
  private String videoId;
  /**
   * 视频名称
   */
  @SerializedName("videoName")
  private String videoName;

  /**
   * 视频竖图地址
   */
  @SerializedName("videoImgUrl")
  private String videoImgUrl;
  /**
   * 视频横图地址
   */
  @SerializedName("videoHImgUrl")
  private String videoHImgUrl;

  /**
   * Has no serialized name, so Gson maps it by the field name; it is not written to the
   * ContentValues row and only shows up in toString.
   */
  private String url;
  /**
   * 视频播放到的位置
   */
  @SerializedName("currentPosition")
  private int currentPosition;
  /**
   * 视频总长度
   */
  @SerializedName("duration")
  private int duration;
  /**
   * 视频集数
   */
  @SerializedName("episodeCount")
  private int episodeCount;
  /**
   * 视频集名称
   */
  @SerializedName("episodeName")
  private String episodeName;

  @SerializedName("videoType")
  private String videoType;

  @SerializedName("showTag")
  private String showTag;
  /**
   * 视频类型
   */
  private String contentType;

  /**
   * May be null; it stays in memory and in toString only, and is never put into the ContentValues
   * row.
   */
  @Nullable
  private String actionType;
  /**
   * 视频观看时间
   */
  @SerializedName("viewTime")
  private long viewTime;

  @SerializedName("extend")
  private String extend;

  @Nullable
  public String getActionType() {
    return actionType;
  }

  public String getContentType() {
    return contentType;
  }

  /**
   * Builds the row from the current field values: int and long fields go in as numbers (a
   * currentPosition of 300 stays the int 300), string fields go in as they are, and the uri key is
   * built from contentType and videoId, so a type PS and id 42 end the uri with &type=PS&id=42.
   */
  public ContentValues getContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put("videoId", videoId);
    // String concatenation writes a null contentType or videoId as the text null, so a uri is
    // always produced even when these fields are unset.
    contentValues.put("uri", "newtv://sport/jump?cbox_jump_version=4.4&action=OPEN_DETAILS&type=" + contentType + "&id=" + videoId);
    contentValues.put("videoName", videoName);
    contentValues.put("videoImgUrl", videoImgUrl);
    contentValues.put("videoHImgUrl", videoHImgUrl);
    contentValues.put("currentPosition", currentPosition);
    contentValues.put("duration", duration);
    contentValues.put("episodeCount", episodeCount);
    contentValues.put("episodeName", episodeName);
    contentValues.put("videoType", videoType);
    contentValues.put("showTag", showTag);
    contentValues.put("viewTime", viewTime);
    contentValues.put("extend", extend);
    // Logs the entity before conversion and the built values after it, both under TAG.
    Logger.log(TAG, "toContentValuesBefore: " + this.toString());
    Logger.log(TAG, "toContentValuesAfter: contentValues = " + contentValues.toString());
    return contentValues;
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public int getDuration() {
    return duration;
  }

  public int getEpisodeCount() {
    return episodeCount;
  }

  public String getEpisodeName() {
    return episodeName;
  }

  public String getExtend() {
    return extend;
  }

  public String getShowTag() {
    return showTag;
  }

  public String getUrl() {
    return url;
  }

  public String getVideoHImgUrl() {
    return videoHImgUrl;
  }

  public String getVideoId() {
    return videoId;
  }

  public String getVideoImgUrl() {
    return videoImgUrl;
  }

  public String getVideoName() {
    return videoName;
  }

  public String getVideoType() {
    return videoType;
  }

  public long getViewTime() {
    return viewTime;
  }

  public void setActionType(@Nullable String actionType) {
    this.actionType = actionType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setEpisodeCount(int episodeCount) {
    this.episodeCount = episodeCount;
  }

  public void setEpisodeName(String episodeName) {
    this.episodeName = episodeName;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public void setShowTag(String showTag) {
    this.showTag = showTag;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVideoHImgUrl(String videoHImgUrl) {
    this.videoHImgUrl = videoHImgUrl;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  public void setVideoImgUrl(String videoImgUrl) {
    this.videoImgUrl = videoImgUrl;
  }

  public void setVideoName(String videoName) {
    this.videoName = videoName;
  }

  public void setVideoType(String videoType) {
    this.videoType = videoType;
  }

  public void setViewTime(long viewTime) {
    this.viewTime = viewTime;
  }

  /**
   * Includes url, contentType and actionType, which getContentValues leaves out, so the
   * before-conversion log shows them too.
   */
  @Override
  public String toString() {
    return "OttHistoryEntity{" +
            "videoId='" + videoId + '\'' +
            ", videoName='" + videoName + '\'' +
            ", videoImgUrl='" + videoImgUrl + '\'' +
            ", videoHImgUrl='" + videoHImgUrl + '\'' +
            ", url='" + url + '\'' +
            ", currentPosition=" + currentPosition +
            ", duration=" + duration +
            ", episodeCount=" + episodeCount +
            ", episodeName='" + episodeName + '\'' +
            ", videoType='" + videoType + '\'' +
            ", showTag='" + showTag + '\'' +
            ", contentType='" + contentType + '\'' +
            ", actionType='" + actionType + '\'' +
            ", viewTime=" + viewTime +
            ", extend='" + extend + '\'' +
            '}';
  }
}
