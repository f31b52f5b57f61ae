/*
 * Collects the conditions of a search or filter query as plain string properties that callers fill
 * through setters before sending. Each setter only assigns, with no trimming, parsing or
 * validation, and each getter returns what was set. The holder does not decide which conditions
 * belong together: whoever builds the request reads the getters and decides how unset (null)
 * fields are treated.
 */
package com.renrofen.cms.bean;

/**
 * The conditions of a search or filter query.
 */
public class SearchCondition {
    /**
     * Every field starts as null, so a condition built with new and given only a keyword still
     * returns null from all other getters, and an empty string stays distinct from null.
     */
    private String contentType;
    private String firstCategoryId;
    private String categoryId;
    private String videoType;
    private String videoClass;
    private String area;
    private String year;
    private String keyword;
    /**
     * page and rows are kept as strings, so the second page of 20 rows must be set as "2" and
     * "20". Nothing here checks that they parse as numbers or are positive.
     */
    private String page;
    private String rows;
    /**
     * orderby, sortType and sortName are stored separately and never cross-checked, so setting one
     * does not clear or change the others.
     */
    private String orderby;
    private String classTypes;
    private String vipFlag;
    private String sortType;
    private String sortName;
    /**
     * isLight is a string, not a boolean, so its value is passed on exactly as the caller sets it.
     */
    private String isLight;
    private String wordId;
    private String statsField;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public void setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getClassTypes() {
        return classTypes;
    }

    public void setClassTypes(String classTypes) {
        this.classTypes = classTypes;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getIsLight() {
        return isLight;
    }

    public void setIsLight(String isLight) {
        this.isLight = isLight;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getStatsField() {
        return statsField;
    }

    public void setStatsField(String statsField) {
        this.statsField = statsField;
    }
}
