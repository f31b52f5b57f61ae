/*
 * Holds one live stream entry as public fields, with minorStreams nesting further entries of the
 * same type.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class LiveUrls{
    public String source;
    public String url;
    public String id;
    public String liveId;
    public String irregularImage;
    public String hImage;
    public String vImage;
    public String name;
    public int payStatus;
    /**
     * May be null. toString prints nested entries through their own toString, so printing recurses
     * through the whole tree; irregularImage and payStatus are not printed.
     */
    public List<LiveUrls> minorStreams;
    
    @Override
    public String toString() {
        return "LiveUrls{" +
                "source='" + source + '\'' +
                ", url='" + url + '\'' +
                ", liveId='" + liveId + '\'' +
                ", vImage='" + vImage + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", hImage='" + hImage + '\'' +
                ", minorStreams=" + minorStreams +
                '}';
    }
    

}
