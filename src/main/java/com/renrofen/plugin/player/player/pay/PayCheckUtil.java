package com.renrofen.plugin.player.player.pay;

import android.text.TextUtils;

import com.renrofen.cms.bean.TencentSubContent;

/**
 * Reads the pay flags of an item: a VIP flag of 1, 3 or 4 or a DRM flag of 1 or 2 means it is not
 * free to watch.
 */
public final class PayCheckUtil {
    private PayCheckUtil() {
    }

    public static boolean isVip(String vipFlag) {
        return !TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag);
    }

    public static boolean isDrm(String drm) {
        return !TextUtils.isEmpty(drm) && "12".contains(drm);
    }

    public static boolean isFree(TencentSubContent subContent) {
        return subContent == null || (!isVip(subContent.vipFlag) && !isDrm(subContent.drm));
    }
}
