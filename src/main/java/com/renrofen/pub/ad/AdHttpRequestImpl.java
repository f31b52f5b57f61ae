/*
 * Runs each ad request through AdLibrary on the RxJava io scheduler and hands the response string
 * to the request's listener on the Android main thread. The subscription for each AdRequestCreator
 * is kept in a map from onSubscribe until a result, error or cancel, so cancel can dispose it and
 * stop the listener from being called.
 */
package com.renrofen.pub.ad;

import com.renrofen.ad.AdLibrary;
import com.renrofen.core.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过 AdLibrary 异步获取广告
 */
public class AdHttpRequestImpl implements AdDispatcher.AdScheduler {
    private static final String TAG = "AdHttpRequestImpl";
    /**
     * Keyed by the request object itself; AdRequestCreator does not override equals or hashCode,
     * so each request instance is its own key.
     */
    private final Map<AdRequestCreator, Disposable> disposables = new HashMap<>();

    @Override
    public void cancel(AdRequestCreator creator) {
        Disposable disposable = disposables.get(creator);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposables.remove(creator);
        }
    }

    /**
     * Picks the AdLibrary call from the params: with an apiversion key, for example from
     * putDefaultApiVersion, it uses getAd, otherwise getAd2to1. A missing AdLibrary instance or a
     * null result gives an empty buffer, so the listener gets an empty string rather than an
     * error.
     */
    private StringBuffer queryAd(Map<String, String> params) {
        StringBuffer buffer = null;
        if (AdLibrary.INSTANCE == null) {
            return new StringBuffer();
        }
        if (params.containsKey("apiversion")) {
            buffer = AdLibrary.getAd((HashMap) params);
            if (buffer == null) {
                return new StringBuffer();
            }
        } else {
            buffer = AdLibrary.getAd2to1((HashMap) params);
            if (buffer == null) {
                return new StringBuffer();
            }
        }
        return buffer;
    }

    @Override
    public void send(final AdRequestCreator request) {
        Observable<StringBuffer> observable = Observable.create((ObservableOnSubscribe<StringBuffer>) emitter -> {
            Logger.e(TAG, "subscribe: " + request.params);
            // Only onNext is emitted; an exception thrown in queryAd is routed by
            // Observable.create to onError, which passes its message with an empty code.
            emitter.onNext(queryAd(request.params));
        });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<StringBuffer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    disposables.put(request, d);
                }

                @Override
                public void onNext(@NonNull StringBuffer resultCallback) {
                    Logger.e(TAG, resultCallback.toString());
                    // Removed before notifying, so a cancel made from inside the listener finds no
                    // entry.
                    disposables.remove(request);
                    request.notifyResult(resultCallback.toString());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    disposables.remove(request);
                    request.notifyError("", e.getMessage());
                }

                @Override
                public void onComplete() {
                    disposables.remove(request);
                }
            });
    }
}
