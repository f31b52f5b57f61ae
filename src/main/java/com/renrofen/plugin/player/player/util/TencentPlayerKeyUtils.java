/*
 * Gets a Tencent playback key in two stages. fetchPlayerKey reads the cached user token on an IO
 * thread and calls the user-centre API to get a TencentTokenBean (vuid, vtoken, access token).
 * Then, on the main thread, it passes the bean to the Tencent SDK's getVirtualTVSKey.
 * TvskeyListener receives the SDK result and posts SuccessRunnable or FailureRunnable to
 * MainHandler. release disposes the last Rx subscription.
 */
package com.renrofen.plugin.player.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.player.TencentTokenBean;
import com.renrofen.plugin.player.player.base.PlaybackEventListener;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.tvlog.Log;
import com.renrofen.util.JsonUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 腾讯视频播放器key获取工具类
 */
public final class TencentPlayerKeyUtils {
    /**
     * Lazily created in getInstance, which is synchronized so that concurrent callers share one
     * object.
     */
    private static TencentPlayerKeyUtils instance;

    /**
     * Reported for every failure before or around the SDK query. SDK failures report the SDK's own
     * code instead.
     */
    public static final int ERROR_CODE = 10000;

    private static final String TAG = "TencentPlayerKeyUtils";
    /**
     * Overwritten by each fetchPlayerKey call, so release only disposes the most recent request.
     */
    private Disposable disposable;

    private TencentPlayerKeyUtils() {
    }


    /**
     * 获取实例
     *
     * @return TencentPlayerKeyUtils
     */
    public synchronized static TencentPlayerKeyUtils getInstance() {
        if (instance == null) {
            instance = new TencentPlayerKeyUtils();
        }
        return instance;
    }

    /**
     * 获取腾讯播放器key
     *
     * @param playbackListener PlaybackEventListener
     */
    public void fetchPlayerKey(final PlaybackEventListener playbackListener) {
        // Listener callbacks run on the main thread: directly from the Rx observer, or by posting
        // to MainHandler.
        Log.i(TAG, "getTencentVuidAndVirtualTvskey: ");
        //通过观察者模式异步获取播放key
       Observable.create(new ObservableOnSubscribe<String>() {
           @Override
           public void subscribe(ObservableEmitter<String> emitter) {
               // Runs on the IO thread because of subscribeOn(Schedulers.io()).
               String token = CacheManager.getUserStore().getToken();
               Log.i(TAG, "getTencentVuidAndVirtualTvskey subscribe: token empty = " + TextUtils.isEmpty(token));
               // With no token, the listener gets onTimeEvent(0L, "") and nothing is emitted, so
               // no network call happens. If the listener is null, an empty token still goes down
               // the chain.
               if (TextUtils.isEmpty(token) && playbackListener != null) {
                   //没有token时直接回调，不再往下请求
                   MainHandler.getInstance().post(new Runnable() {
                       @Override
                       public void run() {
                           playbackListener.onTimeEvent(0L, "");
                       }
                   });
               } else {
                   //往下流程
                   emitter.onNext(token);
               }
           }
       }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
           @Override
           public ObservableSource<ResponseBody> apply(String s) throws Exception {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey flatMap apply: ");
               // The token is sent as a Bearer authorization header; the returned Observable
               // supplies the raw response body.
               return NetClient.instance.getUserCenterNewApi().getTencentVuid("Bearer " + s);
           }
       }).map(new Function<ResponseBody, TencentTokenBean>() {
           @Override
           public TencentTokenBean apply(ResponseBody responseBody) {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey map apply: ");
               try {
                   // Reads the whole body as a string. An empty body or an IOException yields
                   // null. In RxJava 2 a null from map becomes a NullPointerException delivered to
                   // onError, which reports ERROR_CODE.
                   String response = responseBody.string();
                   if (TextUtils.isEmpty(response)) {
                       return null;
                   }
                   return JsonUtils.fromJson(response, TencentTokenBean.class);
               } catch (IOException e) {
                   e.printStackTrace();
               }
               return null;
           }
       }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TencentTokenBean>() {
           // observeOn(mainThread) delivers onNext and onError on the main thread, so
           // requestVirtualTvsKey also starts there.
           @Override
           public void onSubscribe(Disposable d) {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey onSubscribe: ");
               // Kept so release can cancel a request that is still in flight.
               disposable = d;
           }

           @Override
           public void onNext( TencentTokenBean tencentTokenBean) {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey onNext: ");
               if (playbackListener == null) {
                   return;
               }
               // A null bean is reported with ERROR_CODE.
               if (null == tencentTokenBean) {
                   playbackListener.onCodeEvent(ERROR_CODE, "获取腾讯播放凭证失败，错误码：");
               } else {
                   // The bean is non-null here, and playbackListener was checked above, so
                   // requestVirtualTvsKey can use both without further checks.
                   requestVirtualTvsKey(Libs.get().getContext(), tencentTokenBean, playbackListener);
               }
           }

           @Override
           public void onError(Throwable e) {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey onError: ");
               if (playbackListener != null) {
                   // Covers network errors, HTTP errors surfaced by the API Observable and parse
                   // failures.
                   playbackListener.onCodeEvent(ERROR_CODE, "获取腾讯播放凭证失败，错误码：");
               }
           }

           @Override
           public void onComplete() {
               Log.i(TAG, "getTencentVuidAndVirtualTvskey onComplete: ");
           }
       });
    }

    private void requestVirtualTvsKey(Context context, TencentTokenBean tencentTokenBean, PlaybackEventListener playbackListener) {

        // Runs on the main thread, and playbackListener is non-null.
        Logger.log(TAG, "getVirtualTvskey: tencentTokenBean received");
        //播放key查询
        QueryInfoInterface queryInfo = TvTencentSdk.getInstance().getQueryInterface();

        // If the SDK returns no query interface, the failure is reported at once with ERROR_CODE
        // instead of through TvskeyListener.
        if (queryInfo == null) {
            Log.i(TAG, "getVirtualTvskey: queryInfo == null");
            playbackListener.onCodeEvent(ERROR_CODE, "获取腾讯播放凭证失败，错误码：");
            return;
        }

        // The result comes back asynchronously to TvskeyListener, which holds the listener and the
        // bean so the success path can report the vuid.
        queryInfo.getVirtualTVSKey(tencentTokenBean.getVuid(),
                tencentTokenBean.getVtoken(), tencentTokenBean.getAccesstoken(),
                new TvskeyListener(this, playbackListener, tencentTokenBean));
    }

    /**
     * 释放资源
     */
    public void release() {
        // Safe to call at any time: the guard below skips a null or already disposed subscription.
        disposeSubscription(disposable);
    }

    /**
     * 断开Rx订阅
     *
     * @param disposable Disposable
     */
    private void disposeSubscription(Disposable disposable) {
        // A null field means no fetch has been subscribed yet.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposable.dispose();
    }
}
