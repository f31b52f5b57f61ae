package com.renrofen.pub.ad;

import android.content.Context;

import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADParser;

import java.util.ArrayList;
import java.util.List;

/** Turns the ad server's answer into the ad items a player shows. */
public class ADHelper {

    private static final ADHelper INSTANCE = new ADHelper();

    public static ADHelper getInstance() {
        return INSTANCE;
    }

    private ADHelper() {
    }

    /**
     * The items of one ad answer (the player ad format, with cached local files where present).
     * Never null: an answer that does not parse gives an empty list.
     */
    public List<ADItem> parseADToAdItems(Context context, String data) {
        AD ad = null;
        try {
            ad = ADParser.parseADString(context, data);
        } catch (Exception e) {
            ad = null;
        }
        if (ad == null || ad.adItems == null) {
            return new ArrayList<>();
        }
        return ad.adItems;
    }

    /** One ad being shown from a parsed answer; released when its request is released. */
    public static class AdHolder {
        private List<ADItem> items;

        public AdHolder(List<ADItem> items) {
            this.items = items;
        }

        public List<ADItem> getItems() {
            return items;
        }

        public void release() {
            items = null;
        }
    }
}
