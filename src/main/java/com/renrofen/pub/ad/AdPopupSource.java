/*
 * Parses an ad JSON response into the first ad item of one popup-style slot, chosen by the type
 * set through setAdType. That type is read on every parse, so setAdType must run first. With the
 * default 0, or any type outside 11 to 16, no slot is chosen and parse returns null.
 */
package com.renrofen.pub.ad;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.util.JsonUtils;

import java.util.List;

public class AdPopupSource implements AdManager.AdDataParser {

    //广告类型
    int adType = 0;

    @Override
    public Object parse(String json) {
        AdBeanV2 adBeanV2 = JsonUtils.fromJson(json, AdBeanV2.class);
        AdBeanV2.AdspacesItem mAdData = null;

        if (adBeanV2 != null && adBeanV2.adspaces != null) {
            AdBeanV2.Adspaces adspaces = adBeanV2.adspaces;
            List<AdBeanV2.AdspacesItem> adItemList = null;
            // For example, type 13 reads the quit list. A missing or empty list leaves the result
            // null.
            switch (adType) {
                case 16:
                    adItemList = adspaces.retention;
                    break;
                case 13:
                    adItemList = adspaces.quit;
                    break;
                case 12:
                    adItemList = adspaces.buygoods;
                    break;
                case 14:
                    adItemList = adspaces.desk;
                    break;
                case 15:
                    adItemList = adspaces.topic;
                    break;
                case 11:
                    //弹出
                    adItemList = adspaces.popup;
                    break;
            }

            // Only the first item is returned; any later items in the slot are ignored.
            if (adItemList!= null && adItemList.size() > 0) {
                mAdData = adItemList.get(0);
            }
        }
        return mAdData;
    }

    @Override
    public boolean setAdType(int type) {
        this.adType = type;
        // The type is stored even when it is unsupported. The return value only tells the caller
        // whether parse can map that type to a slot.
        return type == 11 || type == 12 || type == 13
                || type == 14 || type == 15 || type == 16;
    }
}
