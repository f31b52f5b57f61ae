/*
 * Handles the result of the topic ad request made by SpecialActivity. A resolved AdV2 is started
 * with an AdSpaceListener that reaches this callback's activity and result. A failed resolve or an
 * ad error draws the page background from that same result instead.
 */
package com.renrofen.plugin.special;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;

class AdLoadCallback implements AdListener2 {

    final SpecialActivity activity;
    final ModelResult result;

    AdLoadCallback(SpecialActivity activity, ModelResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onAdResult(String adId) {
        AdV2 as = (AdV2) AdDispatcher.getInstance().resolve(adId, 3);
        if (null != as) {
            as.setAdListener(new AdSpaceListener(this));
            as.start();
        } else {
            activity.loadBackground(result);
        }
    }

    @Override
    public void onAdError(String adId, String error) {
        activity.loadBackground(result);
    }
}
