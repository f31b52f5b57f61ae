/*
 * A mutable holder for one VIP record, with date strings, numeric start and end values, service
 * and product names, a VIP flag and an id. It has plain getters and setters with no validation,
 * and nothing keeps the flag, the longs and the date strings consistent with each other.
 */
package com.renrofen.plugin.usercenter.v2.model;

public class TencentVipDetails {
    private String startDatetime;
    private String endDatetime;
    private String serviceName;
    private String productName;
    /**
     * This flag is stored separately, so it can disagree with the start and end values.
     */
    private boolean vip;
    /**
     * These longs are kept apart from startDatetime and endDatetime, and no conversion between the
     * two forms happens here.
     */
    private long start;
    private long end;
    private int vipId;

    public long getEnd() {
        return end;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getProductName() {
        return productName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getStart() {
        return start;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public int getVipId() {
        return vipId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    /**
     * productName is left out of this text, so two records that differ only in product name print
     * the same.
     */
    @Override
    public String toString() {
        return "TencentVipDetails{" +
                "startDatetime='" + startDatetime + '\'' +
                ", endDatetime='" + endDatetime + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", vip=" + vip +
                ", start=" + start +
                ", end=" + end +
                ", vipId=" + vipId +
                '}';
    }

}
