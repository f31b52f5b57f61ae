package com.renrofen.bean.ad;

import java.util.List;

/** One ad space of the player ad JSON, holding its ads. */
public class PlayerAdInfos {
    public List<PlayerAdInfo> m_info;
}
