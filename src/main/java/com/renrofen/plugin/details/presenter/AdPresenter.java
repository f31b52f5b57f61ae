package com.renrofen.plugin.details.presenter;

import android.content.Context;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;

/**
 * Asks the ad service for one ad space and hands its current item to the listener; on an error
 * or an empty answer the listener gets null and shows its own content instead.
 */
public class AdPresenter {

    public interface AdListener {
        void showAd(AdBeanV2.AdspacesItem adItem);
    }

    private AdListener listener;

    public AdPresenter(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adType, String adCode) {
        AdDispatcher.newRequest()
                .setAt(adType)
                .setPos(adCode)
                .execute(new AdListener2() {
                    @Override
                    public void onAdError(String errorCode, String message) {
                        deliver(null);
                    }

                    @Override
                    public void onAdResult(String data) {
                        AdV2 ad = (AdV2) AdDispatcher.getInstance().resolve(data, AdDispatcher.CODE_2);
                        if (ad == null) {
                            deliver(null);
                            return;
                        }
                        ad.setAdListener(new AdV2.ADListener() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onTimeChange(int action, int left, int total) {
                            }

                            @Override
                            public void changeAD(AdBeanV2.AdspacesItem adspacesItem) {
                                deliver(adspacesItem);
                            }
                        });
                        ad.start();
                    }
                });
    }

    /** The content is the detail page's; its ad targeting is set through ADConfig. */
    public void requestAd(String adType, String adCode, Content content, Context context) {
        loadAd(adType, adCode);
    }

    private void deliver(AdBeanV2.AdspacesItem item) {
        if (listener != null) {
            listener.showAd(item);
        }
    }

    public void destroy() {
        listener = null;
    }
}
