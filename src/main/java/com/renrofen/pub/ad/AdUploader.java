/*
 * Sends the tracking requests for a single ad item given at construction. sendExposure requests
 * each exposure URL through CmsRequests. reportPoint requests the URLs of the first tm entry whose
 * point matches the given value, and each point value goes through that path at most once per
 * instance. Items without tm entries fall back to the exposure report instead. A constructor
 * argument that is not an AdspacesItem leaves both methods doing nothing.
 */
package com.renrofen.pub.ad;

import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AdUploader implements AdManager.AdUploadCallback {
    private static final String TAG = "AdUploadImpl";
    /**
     * Stays null when the constructor got another type, and then both methods return at once.
     */
    AdBeanV2.AdspacesItem adspaceItem;

    /**
     * Set only after an exposure response succeeds. Failed requests leave it false, so a later
     * reportPoint on an item without tm entries sends the exposure again.
     */
    private boolean exposureSent;

    // Tracking points already reported, so each one is sent only once
    private List<Integer> reportedPoints;

    public AdUploader(Object obj) {
        if (obj instanceof AdBeanV2.AdspacesItem) {
            adspaceItem = (AdBeanV2.AdspacesItem) obj;
        }
    }

    @Override
    public void sendExposure() {
        if (adspaceItem == null) {
            return;
        }

        List<String> exposure = adspaceItem.exposure;
        if (exposure == null || exposure.size() == 0) {
            return;
        }

        // Every URL gets its own request. Exposure counts as sent after the first one succeeds.
        for (int i = 0; i < adspaceItem.exposure.size(); i++) {
            String url = adspaceItem.exposure.get(i);
            CmsRequests.getJson(url, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String body, long sn) {
                    Logger.e(TAG, "onCmsResult: " + body);
                    exposureSent = true;
                }

                @Override
                public void onCmsError(long sn, @Nullable String code, @Nullable String body) {

                }
            });
        }
    }

    @Override
    public void reportPoint(int point) {
        if (adspaceItem == null) {
            return;
        }
        List<AdBeanV2.TmItem> tm = adspaceItem.tm;
        if (tm == null || tm.size() == 0) {
            // No tracking points: fall back to the exposure report
            if (!exposureSent) {
                sendExposure();
            }
            return;
        }

        if (reportedPoints == null) {
            reportedPoints = new ArrayList<>();
        }
        // contains compares boxed Integers by value, so reporting point 25 twice sends its URLs
        // only on the first call.
        if (reportedPoints.contains(point)) {
            Logger.e(TAG, "重复上报拦截了:" + point);
            return;
        }

        // The point is recorded before any request is made. It is therefore not retried, even when
        // its requests fail or no tm entry matches it.
        reportedPoints.add(point);

        try {
            for (int i = 0; i < adspaceItem.tm.size(); i++) {
                AdBeanV2.TmItem item = adspaceItem.tm.get(i);
                Logger.e(TAG, point + "," + item.point);
                // The tm points are strings, so the int is compared as decimal text, for example
                // 25 against "25".
                if (TextUtils.equals(item.point, point + "")) {
                    List<String> tmUrlArray = item.url;
                    for (int j = 0; j < tmUrlArray.size(); j++) {
                        CmsRequests.getJson(tmUrlArray.get(j), new CmsResultCallback() {
                            @Override
                            public void onCmsResult(@Nullable String body, long sn) {
                                Logger.e(TAG, "onCmsResult tm: " + body);
                            }

                            @Override
                            public void onCmsError(long sn, @Nullable String code, @Nullable String body) {

                            }
                        });
                    }
                    // Stops at the first matching entry, so later entries with the same point are
                    // not requested.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
