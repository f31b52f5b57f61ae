/*
 * Carries the data of one pay request, filled through its setters and read by the pay flow. Each
 * flag method compares vipFlag or payStatus by exact string match, so a null or unknown code makes
 * all of them false. The three enums say where the content's payment comes from, which screen
 * opened the pay flow and which pay page to open directly.
 */
package com.renrofen.cms.bean;

/**
 * What the pay pages need to sell a content: its ids, flags and where the buyer came from.
 * vipFlag "1" VIP, "3" VIP product, "4" single payment; payStatus "6" ticket, "7" VIP and single.
 */
public class ExterPayBean {
    private String action;
    private String contentId;
    private String contentUUID;
    private String contentType;
    private String title;
    /**
     * Compared as text only, so a value such as "01" or " 1" matches none of the flag methods.
     */
    private String vipFlag;
    private String vipProductId;
    private String payStatus;
    private String mAMID;
    private Source source;
    private From from;
    private AppointPage appointPage;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getMAMID() {
        return mAMID;
    }

    public void setMAMID(String mAMID) {
        this.mAMID = mAMID;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public AppointPage getAppointPage() {
        return appointPage;
    }

    public void setAppointPage(AppointPage appointPage) {
        this.appointPage = appointPage;
    }

    /**
     * True for vipFlag "1" or "3", so it covers every case isNewTvVip does plus "3"; "4" (single
     * payment) gives false.
     */
    public boolean isVip() {
        return "1".equals(vipFlag) || "3".equals(vipFlag);
    }

    public boolean isNewTvVip() {
        return "1".equals(vipFlag);
    }

    public boolean isOnly() {
        return "4".equals(vipFlag);
    }

    /**
     * Reads payStatus, not vipFlag, so one bean can be both isOnly (vipFlag "4") and isVipAndOnly
     * (payStatus "7") at once.
     */
    public boolean isVipAndOnly() {
        return "7".equals(payStatus);
    }

    public boolean isVipTicket() {
        return "6".equals(payStatus);
    }

    /**
     * Each constant's value is the same text as its own name, so getValue and name() return equal
     * strings.
     */
    public enum Source {
        NEWTV("NEWTV"), PURE_TX("PURE_TX"), TX_CP("TX_CP"), MAIDUIDUI("MAIDUIDUI");

        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum From {
        USERCENTER_MAIN, MEMBER_CENTER, PAY_CHANNEL_LOGIN, DETAIL_PAGE, PLAYER
    }

    /**
     * Which pay page to open straight away; the field stays null until setAppointPage is called.
     */
    public enum AppointPage {
        ORDER_PAGE, COUPON_PAGE, REDEEMCODE, TICKET_PAGE
    }
}
