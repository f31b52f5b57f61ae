/*
 * Holds one VIP entry (bid, status, auto-pay type, name, pay and expire times, payment and a pay
 * URL) with vip_* serialized names, except payUrl, which keeps its field name. toContentValues
 * turns it into a row keyed by the RecordContract VIP columns, and PROVIDER makes sample entries
 * whose bid counts up from 11.
 */
package tv.newtv.channel.entity;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import tv.newtv.channel.provider.RecordContract;

public class OttVipEntity {

  public static final String TAG = "OttVipEntity";
  @SerializedName(value = "vip_auto_pay_type")
  private int autoPayType;

  @SerializedName(value = "vip_bid")
  private int bid;

  @SerializedName(value = "vip_expire_time")
  private int expireTime;

  @SerializedName(value = "vip_name")
  private String name;

  @SerializedName(value = "vip_pay_time")
  private int payTime;

  /**
   * Has no serialized name, so Gson reads and writes it under the key payUrl rather than a vip_
   * key.
   */
  private String payUrl;

  @SerializedName(value = "vip_payment")
  private int payment;

  @SerializedName(value = "vip_status")
  private int status;

  public int getAutoPayType() { return autoPayType; }

  public int getBid() {
    return bid;
  }

  public int getExpireTime() {
    return expireTime;
  }

  public String getName() { return name; }

  public int getPayTime() { return payTime; }

  public String getPayUrl() {
    return payUrl;
  }

  public int getPayment() { return payment; }

  public int getStatus() {
    return status;
  }

  public void setAutoPayType(int autoPayType) { this.autoPayType = autoPayType; }

  public void setBid(int bid) {
    this.bid = bid;
  }

  public void setExpireTime(int expireTime) {
    this.expireTime = expireTime;
  }

  public void setName(String name) { this.name = name; }

  public void setPayTime(int payTime) { this.payTime = payTime; }

  public void setPayUrl(String payUrl) {
    this.payUrl = payUrl;
  }

  public void setPayment(int payment) { this.payment = payment; }

  public void setStatus(int status) {
    this.status = status;
  }

  /** The entry as a row of the provider's vip table. */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    // Every int field is stored as its decimal string, for example a status of 11 as "11"; name
    // and payUrl go in as they are, null included.
    values.put(RecordContract.VipColumns.VIP_BID, String.valueOf(bid));
    values.put(RecordContract.VipColumns.VIP_STATUS, String.valueOf(status));
    values.put(RecordContract.VipColumns.VIP_EXPIRE_TIME, String.valueOf(expireTime));
    values.put(RecordContract.VipColumns.VIP_AUTO_PAY_TYPE, String.valueOf(autoPayType));
    values.put(RecordContract.VipColumns.VIP_NAME, name);
    values.put(RecordContract.VipColumns.VIP_PAY_TIME, String.valueOf(payTime));
    values.put(RecordContract.VipColumns.VIP_PAYMENT, String.valueOf(payment));
    values.put(RecordContract.VipColumns.VIP_PAY_URL, payUrl);
    return values;
  }

  @Override
  public String toString() {
    // Prints payTime and payment between quotes, so a PROVIDER entry shows payTime='222' and
    // payment='333'.
    return "OttVipEntity{" +
            "bid=" + bid +
            ", status=" + status +
            ", expireTime=" + expireTime +
            ", autoPayType=" + autoPayType +
            ", name='" + name + '\'' +
            ", payTime='" + payTime+'\'' +
            ", payment='" + payment+'\'' +
            ", payUrl='" + payUrl + '\'' +
            '}';
  }

  /**
   * Next bid handed out by PROVIDER; all calls share it, and it only ever increases.
   */
  private static int nextBid = 11;

  /**
   * Builds a sample entry whose bid comes from nextBid, 11 on the first call and 12 on the next;
   * every other field gets the same fixed value on each call.
   */
  public static  OttVipEntity PROVIDER() {
    OttVipEntity ottVipEntity = new OttVipEntity();
    ottVipEntity.setBid(nextBid++);
    ottVipEntity.setAutoPayType(1);
    ottVipEntity.setExpireTime(1);
    ottVipEntity.setPayUrl("newtv://cboxtv/jump?cbox_jump_version=4.4&action=OPEN_VIPCENTER&productId=1138");
    ottVipEntity.setStatus(11);
    ottVipEntity.setName("name");
    ottVipEntity.setPayTime(222);
    ottVipEntity.setPayment(333);
    return ottVipEntity;
  }
}
