package com.renrofen.cms.bean;

import java.util.List;

/**
 * One navigation tab; child holds a second level.
 */
public class Nav {
    private String id;
    private String title;
    private String focusIcon;
    private String icon;
    private String pageType;
    private String menuStyle;
    private String poster;
    private String isFocus;
    private String isLock;
    private int locationIndex;
    private List<Nav> child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFocusIcon() {
        return focusIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getPageType() {
        return pageType;
    }

    public String getMenuStyle() {
        return menuStyle;
    }

    public String getPoster() {
        return poster;
    }

    public String isFocus() {
        return isFocus;
    }

    public String getIsLock() {
        return isLock;
    }

    public int getLocationIndex() {
        return locationIndex;
    }

    public void setLocationIndex(int locationIndex) {
        this.locationIndex = locationIndex;
    }

    public List<Nav> getChild() {
        return child;
    }
}
