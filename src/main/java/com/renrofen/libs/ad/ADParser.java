/*
 * Turns ad JSON into an AD ready to play, and reads two formats. One is a list of PlayerAdInfos,
 * of which only the first entry's first info is used; the other is an AdBeanV2, from which the
 * open or desk space list is read. Both paths map each material to an ADItem in order, give a zero
 * play time the default of 3 seconds and sum those times into AD.time. Each item points at its
 * cached file under Constant.AD_CACHE when that file exists, and otherwise at the remote path. The
 * public methods return null when the JSON is missing a needed level.
 */
package com.renrofen.libs.ad;

import com.renrofen.pub.ad.ADItem;
import android.content.Context;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.bean.ad.MaterialInfo;
import com.renrofen.bean.ad.PlayerAdInfo;
import com.renrofen.bean.ad.PlayerAdInfos;
import com.renrofen.libs.Constant;
import com.google.gson.reflect.TypeToken;
import com.renrofen.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ADParser {

    @androidx.annotation.Nullable
    public static AD parseADString(Context context, String jsonResult) {
        if (TextUtils.isEmpty(jsonResult)) {
            return null;
        }
        com.renrofen.tvlog.Log.d("jsonResult", "parseADString: ");
        List<PlayerAdInfos> infos = JsonUtils.fromJsonType(jsonResult, new TypeToken<List<PlayerAdInfos>>() {
        }.getType());
        // Empty input, a failed parse, or any null or empty level down to the first material list
        // returns null.
        if (infos == null || infos.size() == 0
                || infos.get(0) == null
                || infos.get(0).m_info == null
                || infos.get(0).m_info.size() == 0
                || infos.get(0).m_info.get(0) == null
                || infos.get(0).m_info.get(0).m_material == null
                || infos.get(0).m_info.get(0).m_material.size() == 0) {
            return null;
        }

        // Only the first info is used, and its mid, aid and pos are shared by every item; further
        // PlayerAdInfos or infos are ignored.
        PlayerAdInfo adInfo = infos.get(0).m_info.get(0);

        List<MaterialInfo> materialInfos = adInfo.m_material;

        AD ad = new AD();
        int time = 0;

        List<ADItem> adItems = new ArrayList<>();
        for (MaterialInfo info : materialInfos) {
            // A zero m_playTime becomes 3 seconds before it is summed, so 5, 0 and 10 give 5, 3
            // and 10, for a total of 18.
            int currentTime = info.m_playTime == 0 ? 3 : info.m_playTime;
            time += currentTime;
            File file = new File(Constant.AD_CACHE + File.separator + info.m_fileName);
            // A cached file gives its absolute path as the first argument and true for the cache
            // flag; otherwise the remote m_filePath fills both path arguments and the flag is
            // false. The event tip is always empty here.
            if (file.exists()) {
                adItems.add(new ADItem(file.getAbsolutePath(), info.m_filePath, info
                        .m_fileName, info.m_type,
                        true, currentTime, adInfo.m_mid, adInfo.m_aid, info
                        .m_id, info.m_eventType, info.m_eventContent, adInfo.m_pos, info.m_name,
                        info.m_adType, ""));
            } else {
                adItems.add(new ADItem(info.m_filePath, info.m_filePath, info.m_fileName, info
                        .m_type,
                        false, currentTime, adInfo.m_mid, adInfo.m_aid, info
                        .m_id, info.m_eventType, info.m_eventContent, adInfo.m_pos, info.m_name,
                        info.m_adType, ""));
            }
        }

        ad.time = time;
        ad.adItems = adItems;

        return ad;
    }

    /**
     * Reads the desk space list; a failed parse or a null or empty list gives null.
     */
    public static AD parseAdDeskV2(String json){
        AdBeanV2 AdBeanV2 = JsonUtils.fromJson(json,AdBeanV2.class);
        if (AdBeanV2 == null || AdBeanV2.adspaces == null || AdBeanV2.adspaces.desk  == null || AdBeanV2.adspaces.desk.size()==0){
            return null;
        }
        return parseAdStringV2(AdBeanV2.adspaces.desk);
    }

    /**
     * Same as parseAdDeskV2, but for the open space list.
     */
    public static AD parseAdStringV2(String json) {
        AdBeanV2 AdBeanV2 = JsonUtils.fromJson(json,AdBeanV2.class);
        if (AdBeanV2 == null || AdBeanV2.adspaces == null || AdBeanV2.adspaces.open == null || AdBeanV2.adspaces.open.size()==0){
            return null;
        }
        return parseAdStringV2(AdBeanV2.adspaces.open);
    }

    /**
     * Builds the AD the same way as parseADString, but each item carries its own mid, aid and pos,
     * its eventTip and its click value. The list must be non-null, which both public callers
     * check.
     */
    private static AD parseAdStringV2(List<AdBeanV2.AdspacesItem> list) {
        AD ad = new AD();
        int time = 0;
        List<ADItem> adItems = new ArrayList<>();
        for (AdBeanV2.AdspacesItem item :list) {
            int currentTime = item.playTime == 0 ? 3 : item.playTime;
            time += currentTime;
            File file = new File(Constant.AD_CACHE + File.separator + item.fileName);
            if (file.exists()) {
                ADItem adItem = new ADItem(file.getAbsolutePath(), item.filePath, item
                        .fileName, item.type,
                        true, currentTime, item.mid, item.aid, item
                        .id, item.eventType, item.eventContent, item.pos, item.name,
                        item.adType, item.eventTip);
                adItem.setClick(item.click);
                adItems.add(adItem);
            } else {
                ADItem adItem = new ADItem(item.filePath, item.filePath, item.fileName, item
                        .type,
                        false, currentTime, item.mid, item.aid, item
                        .id, item.eventType, item.eventContent, item.pos, item.name,
                        item.adType, item.eventTip);
                adItem.setClick(item.click);
                adItems.add(adItem);
            }
        }
        ad.time = time;
        ad.adItems = adItems;
        return ad;
    }
}
