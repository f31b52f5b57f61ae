package com.renrofen.cms.bean;

import java.util.List;

/**
 * A panel group of a detail page: the programmes whose groupId matches its id.
 */
public class Group {
    private String id;
    private String name;
    private String panelStyle;
    private String configType;
    private Integer index;
    private List<Program> data;
    private boolean hasData;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPanelStyle() {
        return panelStyle;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<Program> getData() {
        return data;
    }

    public void setData(List<Program> data) {
        this.data = data;
    }

    public boolean getHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /** A channel group of a CCTV block: its channel, and "1" for the group focused first. */
    private String channelId;
    private String channelName;
    private String focus;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getFocus() {
        return focus;
    }
}
