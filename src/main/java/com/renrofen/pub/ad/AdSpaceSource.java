/*
 * Parses an ad JSON response into an AdV2. The AdV2 holds every item of one slot (open, desk,
 * topic or carousel change), chosen by the type stored through setAdType, plus the summed play
 * time of those items. parse returns null when the JSON has no adspaces, the type is unsupported,
 * or the slot list is missing or empty.
 */
package com.renrofen.pub.ad;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.util.JsonUtils;

import java.util.List;

public class AdSpaceSource implements AdManager.AdDataParser {

    //广告类型
    int adType = 0;

    @Override
    public Object parse(String json) {
        AdBeanV2 adBeanV2 = JsonUtils.fromJson(json, AdBeanV2.class);
        AdV2 adV2 = null;
        if (adBeanV2 != null && adBeanV2.adspaces != null) {
            List<AdBeanV2.AdspacesItem> adItemList = null;
            AdBeanV2.Adspaces adspaces = adBeanV2.adspaces;
            switch (adType) {
                case 1:
                    //开屏
                    adItemList = adspaces.open;
                    break;
                case 2:
                    adItemList = adspaces.desk;
                    break;
                case 3:
                    adItemList = adspaces.topic;
                    break;
                case 4:
                    //轮播
                    adItemList = adspaces.carouselChange;
                    break;
            }

            // buildAdV2 is reached only with a non-empty list, so the total time is always
            // positive.
            if (adItemList != null && adItemList.size() != 0) {
                adV2 = buildAdV2(adItemList);
            }
        }
        return adV2;
    }

    @Override
    public boolean setAdType(int type) {
        // The type is stored even when unsupported. The result reports whether it is one of 1 to
        // 4.
        this.adType = type;
        return type == 1 || type == 2
                || type == 3 || type == 4;
    }

    private AdV2 buildAdV2(List<AdBeanV2.AdspacesItem> adItemList) {
        AdV2 adV2 = new AdV2();
        //计算播放时长
        int duration = 0;

        for (AdBeanV2.AdspacesItem ad : adItemList) {
            int playTime = ad.playTime;
            // An item with playTime 0 counts as 3, so items of 5, 0 and 4 give a total of 12.
            if (playTime == 0) {
                playTime = 3;
            }
            duration += playTime;
        }
        adV2.totalTime = duration;
        // The parsed list itself is kept, not a copy.
        adV2.adItems = adItemList;
        return adV2;
    }
}
