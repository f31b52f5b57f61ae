/*
 * Builds one ad request for a given slot name through the ad dispatcher and executes it. The
 * request carries the current column, panel, topic, program set and program, plus the default API
 * version. The raw answer is parsed into an AdBeanV2 and delivered, together with the text, to a
 * result listener; errors pass on their code and message. The Callback and AdRequestCallback entry
 * points both end in the AdResultListener form. The Callback form goes through an adapter that
 * forwards onAdResult to onResult.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.util.JsonUtils;

/**
 * Asks the ad host for one ad slot of the player ("before", "before_live", "progress_bar"...),
 * with what is playing, and hands back the answer as text and bean.
 */
public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();

    public interface AdResultListener {
        void onAdResult(String body, AdBeanV2 bean);

        void onAdError(String code, String message);
    }

    public interface AdRequestCallback extends AdResultListener {
    }

    public interface Callback {
        void onResult(String body, AdBeanV2 bean);

        void onAdError(String code, String message);
    }

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public AdRequestCreator requestAd(String at, Context context, AdRequestCallback callback) {
        // An AdRequestCallback already is an AdResultListener, so it is passed on unchanged.
        return request(at, context, (AdResultListener) callback);
    }

    public AdRequestCreator request(String at, Context context, final Callback callback) {
        return request(at, context, new AdResultListener() {
            @Override
            public void onAdResult(String body, AdBeanV2 bean) {
                callback.onResult(body, bean);
            }

            @Override
            public void onAdError(String code, String message) {
                callback.onAdError(code, message);
            }
        });
    }

    /**
     * The returned request can be cancelled; its answer then never arrives.
     */
    public AdRequestCreator request(String at, Context context, final AdResultListener listener) {
        // The returned request is what a caller keeps in order to cancel it later.
        return AdDispatcher.newRequest()
                .setAt(at)
                .putColumn()
                .putSecondColumn()
                .putPanel()
                .putSecondPanel()
                .putTopic()
                .putProgramSet()
                .putProgram()
                .putDefaultApiVersion()
                .execute(new AdListener2() {
                    @Override
                    public void onAdResult(String result) {
                        // A null listener is allowed: the request still runs and its answer is
                        // dropped.
                        if (listener != null) {
                            listener.onAdResult(result, JsonUtils.fromJson(result, AdBeanV2.class));
                        }
                    }

                    @Override
                    public void onAdError(String errorCode, String message) {
                        // The error is forwarded as given, with no bean and no retry.
                        if (listener != null) {
                            listener.onAdError(errorCode, message);
                        }
                    }
                });
    }
}
