package com.renrofen.bean.ad;

/** One material (image or video file) of a player ad. */
public class MaterialInfo {
    public String m_id;
    public String m_name;
    public String m_type;
    public String m_adType;
    public String m_fileName;
    public String m_filePath;
    public int m_playTime;
    public String m_eventType;
    public String m_eventContent;
}
