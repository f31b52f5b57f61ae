/*
 * Holds one order-history record: an id, a VIP name, and payment, pay-time and expire-time numbers
 * under order_history_* serialized names. toContentValues writes it as a row keyed by the
 * RecordContract order-history columns, and PROVIDER builds sample instances with fixed values.
 */
package tv.newtv.channel.entity;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import tv.newtv.channel.provider.RecordContract;

public class OttOrderEntity {

  public static final String TAG = "OttOrderEntity";

  @SerializedName(value = "order_history_id")
  private String id;

  @SerializedName(value = "order_history_vip_expire_time")
  private int vipExpireTime;

  @SerializedName(value = "order_history_vip_name")
  private String vipName;

  @SerializedName(value = "order_history_vip_pay_time")
  private int vipPayTime;

  @SerializedName(value = "order_history_vip_payment")
  private int vipPayment;

  /**
   * Each call returns a new entity with the same fixed fields and a payment one higher than the
   * last: the first call gets 1 and the second gets 2, because the shared static counter is read
   * and then incremented.
   */
  public static OttOrderEntity PROVIDER() {
    OttOrderEntity orderEntity = new OttOrderEntity();
    orderEntity.setId("order_id");
    orderEntity.setVipExpireTime(100);
    orderEntity.setVipName("vipName");
    orderEntity.setVipPayTime(100);
    orderEntity.setVipPayment(payment++);
    return orderEntity;
  }

  /**
   * Initialized when the class loads, before any PROVIDER call can run even though it is declared
   * after that method; nothing resets it.
   */
  private static int payment = 1;

  public String getId() {
    return id;
  }

  public int getVipExpireTime() {
    return vipExpireTime;
  }

  public String getVipName() {
    return vipName;
  }

  public int getVipPayTime() {
    return vipPayTime;
  }

  public int getVipPayment() {
    return vipPayment;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setVipExpireTime(int vipExpireTime) {
    this.vipExpireTime = vipExpireTime;
  }

  public void setVipName(String vipName) {
    this.vipName = vipName;
  }

  public void setVipPayTime(int vipPayTime) {
    this.vipPayTime = vipPayTime;
  }

  public void setVipPayment(int vipPayment) {
    this.vipPayment = vipPayment;
  }

  /** The order as a row of the provider's order table. */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put(RecordContract.OrderHistoryColumns.ORDER_HISTORY_ID, id);
    values.put(RecordContract.OrderHistoryColumns.ORDER_HISTORY_VIP_NAME, vipName);
    // Numeric fields are stored as strings, so a payment of 25 becomes the value "25"; id and
    // vipName go in unchanged.
    values.put(RecordContract.OrderHistoryColumns.ORDER_HISTORY_VIP_PAYMENT, String.valueOf(vipPayment));
    values.put(RecordContract.OrderHistoryColumns.ORDER_HISTORY_VIP_PAY_TIME, String.valueOf(vipPayTime));
    values.put(RecordContract.OrderHistoryColumns.ORDER_HISTORY_VIP_EXPIRE_TIME, String.valueOf(vipExpireTime));
    return values;
  }

  @Override
  public String toString() {
    return "OttOrderEntity{" + "id='" + id + '\'' + ", vipName='" + vipName + '\''
        + ", vipPayment=" + vipPayment + ", vipPayTime=" + vipPayTime + ", vipExpireTime="
        + vipExpireTime + '}';
  }
}
