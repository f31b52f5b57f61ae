package com.renrofen.bean.ad;

import java.util.List;

/** One player ad with its materials. */
public class PlayerAdInfo {
    public String m_mid;
    public String m_aid;
    public String m_pos;
    public List<MaterialInfo> m_material;
}
