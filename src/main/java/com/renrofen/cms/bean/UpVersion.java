/*
 * Holds the answer about the newest version and its package. All fields are read-only, so they can
 * only be filled by a reflective reader such as a JSON mapper. Callers read the version,
 * description, image, download address, size and md5 to decide what to show.
 */
package com.renrofen.cms.bean;

/**
 * The answer of the VERSION_UP host: the newest version and its package.
 */
public class UpVersion {
    private String versionName;
    /**
     * versionCode is a string, so comparing it as text puts "10" before "9"; numeric comparison
     * needs parsing first.
     */
    private String versionCode;
    private String versionDescription;
    private String title;
    private String jumpType;
    private String imageUrl;
    private String packageAddr;
    private String packageSize;
    private String md5;
    /**
     * type is a boxed Integer, so it is null when absent, and unboxing it without a check throws.
     */
    private Integer type;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageAddr() {
        return packageAddr;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getMd5() {
        return md5;
    }

    public Integer getType() {
        return type;
    }
}
