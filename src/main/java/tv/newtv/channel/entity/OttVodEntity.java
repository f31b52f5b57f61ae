/*
 * Holds one VOD purchase entry (id, name, image, watch url, expire time, pay time and payment)
 * with vod_* serialized names, except url, which keeps its field name. toContentValues maps it
 * onto the RecordContract VOD columns, and PROVIDER creates sample entries with a rising payment.
 */
package tv.newtv.channel.entity;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import tv.newtv.channel.provider.RecordContract;

public class OttVodEntity {
  public static final String TAG = "OttVodEntity";

  @SerializedName(value = "vod_id")
  private String id;
  @SerializedName(value = "vod_expire_time")
  private int expireTime;
  @SerializedName(value = "vod_name")
  private String name;
  @SerializedName(value = "vod_image")
  private String image;
  /**
   * Has no serialized name; toContentValues writes it under the VOD_WATCH_URL column.
   */
  private String url;
  @SerializedName(value = "vod_pay_time")
  private int payTime;
  @SerializedName(value = "vod_payment")
  private int payment;
  private String vod_type;

  /**
   * Returns a sample entry with a fixed id, image, expire time, url and name. payTime is left at
   * its default of 0, and payment takes nextPayment, so the first call gives 11 and the second 12.
   */
  public static OttVodEntity PROVIDER() {
    OttVodEntity vodEntity = new OttVodEntity();
    vodEntity.setId("vod_id");
    vodEntity.setImage("http://www.test.image/image1");
    vodEntity.setPayment(nextPayment++);
    vodEntity.setExpireTime(111);
    vodEntity.setUrl("url");
    vodEntity.setName("name");
    return vodEntity;
  }

  /**
   * Set to 11 when the class loads, before PROVIDER can run, and shared by all of its calls.
   */
  private static int nextPayment = 11;

  public int getExpireTime() {
    return expireTime;
  }

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getName() {
    return name;
  }

  public int getPayTime() {
    return payTime;
  }

  public int getPayment() {
    return payment;
  }

  public String getUrl() {
    return url;
  }

  public void setExpireTime(int expireTime) {
    this.expireTime = expireTime;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPayTime(int payTime) {
    this.payTime = payTime;
  }

  public void setPayment(int payment) {
    this.payment = payment;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /** The entry as a row of the provider's vod table. */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put(RecordContract.VodColumns.VOD_ID, id);
    // Ints are converted with String.valueOf, so an expire time of 111 is stored as "111"; the url
    // field is written under the watch-url column.
    values.put(RecordContract.VodColumns.VOD_EXPIRE_TIME, String.valueOf(expireTime));
    values.put(RecordContract.VodColumns.VOD_NAME, name);
    values.put(RecordContract.VodColumns.VOD_IMAGE, image);
    values.put(RecordContract.VodColumns.VOD_WATCH_URL, url);
    values.put(RecordContract.VodColumns.VOD_PAY_TIME, String.valueOf(payTime));
    values.put(RecordContract.VodColumns.VOD_PAYMENT, String.valueOf(payment));
    return values;
  }

  @Override
  public String toString() {
    return "OttVodEntity{" +
            "id='" + id + '\'' +
            ", expireTime=" + expireTime +
            ", name='" + name + '\'' +
            ", image='" + image + '\'' +
            ", url='" + url + '\'' +
            ", payTime=" + payTime +
            ", payment=" + payment +
            '}';
  }
}
