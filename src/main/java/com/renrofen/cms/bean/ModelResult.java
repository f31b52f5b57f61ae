/*
 * Carries one CMS answer of any payload type: isOk reads the status code, data holds the typed
 * payload and total a count, while the page-level fields describe a special or topic page. Only
 * errorCode, errorMessage and data have setters; every other field is read through its getter
 * alone. Several flag-like fields are kept as strings, and the is-prefixed accessors decide per
 * field whether to hand them back raw or turn them into a number.
 */
package com.renrofen.cms.bean;

/**
 * The envelope of every CMS answer: errorCode "0" means success, data holds the payload. Special
 * and topic pages also carry their page-level fields here.
 */
public class ModelResult<T> {
    private String errorCode;
    private String errorMessage;
    private String searchSign;
    private String pageTitle;
    private String subTitle;
    private String description;
    private String templateZT;
    private String background;
    /**
     * Boxed, unlike total, so an absent value stays null rather than 0 until getMenuStyle reads
     * it.
     */
    private Integer menuStyle;
    private String classify;
    private String newsTitle;
    private String newsSource;
    private String newsAuthor;
    private String newsEditor;
    private String newsResponsibleEditor;
    private String newsPublishDate;
    private String newsPublishTime;
    private String simulcastCode;
    private String qrCodeImg;
    private String videoId;
    private String audioUrl;
    private String haveMultiView;
    private String isAd;
    private String isExtension;
    private T data;
    /**
     * Primitive, so an answer without a count reads as 0 and cannot be told apart from an empty
     * result.
     */
    private int total;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSearchSign() {
        return searchSign;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateZT() {
        return templateZT;
    }

    public String getBackground() {
        return background;
    }

    /** A page that names no menu style has style 0. */
    public int getMenuStyle() {
        return menuStyle != null ? menuStyle : 0;
    }

    public String getClassify() {
        return classify;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public String getNewsEditor() {
        return newsEditor;
    }

    public String getNewsResponsibleEditor() {
        return newsResponsibleEditor;
    }

    public String getNewsPublishDate() {
        return newsPublishDate;
    }

    public String getNewsPublishTime() {
        return newsPublishTime;
    }

    public String getSimulcastCode() {
        return simulcastCode;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getHaveMultiView() {
        return haveMultiView;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isOk() {
        // The constant goes first so a null errorCode gives false instead of a
        // NullPointerException; any other code, such as "1", is a failure too.
        return "0".equals(errorCode);
    }

    /**
     * Returns the raw string, unlike isExtension, so callers compare the value themselves.
     */
    public String isAd() {
        return isAd;
    }

    public int isExtension() {
        // Only the exact string "1" gives 1; null, "0", "true" or " 1" all give 0.
        return "1".equals(isExtension) ? 1 : 0;
    }
}
