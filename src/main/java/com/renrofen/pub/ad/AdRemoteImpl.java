/*
 * Singleton front for ad playback state and ad calls. Setters and getters write and read the
 * shared ADConfig object, so values set here are what AdRequestCreator reads for requests not
 * built from the cache. loadAd needs init to have stored a non-empty app key, adds the app version
 * to the query string and passes the call to a lazily created AdRequester, forwarding its result
 * to the caller. setAdInfo sends a report through AdLibrary off the main thread, and getAdItems
 * and getLocalAd turn ad data into ADItem objects or fetch it from AdLibrary by URL.
 */
package com.renrofen.pub.ad;

import com.renrofen.util.VersionUtil;
import android.text.TextUtils;

import com.renrofen.AppContextHolder;
import com.renrofen.action.PubEnv;
import com.renrofen.action.AdRequests.AdRequester;
import com.renrofen.ad.AdLibrary;
import com.renrofen.core.log.Logger;
import com.renrofen.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class AdRemoteImpl implements AdPlayerControl {

    /**
     * Empty until init is called; loadAd refuses to run while it is empty.
     */
    private String appKey = "";
    /**
     * Created eagerly with the no-argument constructor, so getInstance never returns null and init
     * only sets the key on it.
     */
    private static AdRemoteImpl instance = new AdRemoteImpl();
    private Disposable reportDisposable;
    /**
     * Created by the first loadAd that passes the app-key check and reused by later calls.
     */
    private AdRequester requester;

    private AdRemoteImpl(String appKey) {
        this.appKey = appKey;
    }

    private void warnNotInitialized() {
        Logger.w("AdRemoteImpl", "ADSDK尚未执行初始化，获取广告失败");
    }

    public static AdRemoteImpl getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class so concurrent init calls set the key one at a time.
     */
    public static synchronized void init(String appKey) {
        instance.setAppKey(appKey);
    }

    @Override
    public void setPName(String name) {
        // Like the other setters here, writes only to the shared ADConfig object, so every reader
        // of ADConfig.get() sees the new value.
        ADConfig.get().setpName(name);
    }

    @Override
    public void setVideoType(String videoType) {
        ADConfig.get().setVideoType(videoType);
    }

    @Override
    public void setVideoClass(String videoClass) {
        ADConfig.get().setVideoClass(videoClass);
    }

    @Override
    public void setProgramId(String programId) {
        ADConfig.get().setProgramId(programId);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void loadAd(String mid, String aid, String programid, String columnid, String LiveRealProgram, String params,
                       AdListener2 callback) {
        // Without an app key the callback gets an empty result, not an error, and no request is
        // made.
        if (TextUtils.isEmpty(appKey)) {
            warnNotInitialized();
            if (callback != null) {
                callback.onAdResult("");
            }
            return;
        }
        // Makes sure the query carries the app version. Example: params "a=1" becomes
        // "a=1&appversion=" plus the version name, null or empty params become just the appversion
        // pair, and params already containing the text appversion anywhere are left as they are.
        if (TextUtils.isEmpty(params)) {
            params = "appversion=" + VersionUtil.getVersionName(AppContextHolder.getContext());
        } else if (!params.contains("appversion")) {
            params += "&appversion=" + VersionUtil.getVersionName(AppContextHolder.getContext());
        }
        if (requester == null) {
            requester = new AdRequester(PubEnv.getContext());
        }
        String finalParams = params;
        // Wraps the caller's listener so a null callback is tolerated and each result or error is
        // also logged.
        requester.loadAd(mid, aid, programid, columnid, LiveRealProgram, finalParams, new AdListener2() {
            @Override
            public void onAdError(String code, String msg) {
                if (callback != null) {
                    callback.onAdError(code, msg);
                }
                Logger.d("AdRemoteImpl", "onAdError:" + code + "," + msg);
            }

            @Override
            public void onAdResult(String result) {
                if (callback != null) {
                    callback.onAdResult(result);
                }
                Logger.d("AdRemoteImpl", "onAdResult:" + result);
            }
        });
    }

    @Override
    public String getProgramId() {
        return ADConfig.get().getProgramId();
    }

    /**
     * Stored as seriesUUID and read back by getSeriesUUID.
     */
    @Override
    public void setSeriesUUID(String seriesUUID) {
        ADConfig.get().setSeriesUUID(seriesUUID);
    }

    /**
     * Stored as living and read back by isLiving.
     */
    @Override
    public void setLive(boolean live) {
        ADConfig.get().setLiving(live);
    }

    @Override
    public String getSecondColumnId() {
        return ADConfig.get().getSecondColumnId();
    }

    @Override
    public void setTag(String tag) {
        ADConfig.get().setTag(tag);
    }

    @Override
    public String getSeriesUUID() {
        return ADConfig.get().getSeriesUUID();
    }

    @Override
    public String getDuration() {
        return ADConfig.get().getDuration();
    }

    @Override
    public String getSource() {
        return ADConfig.get().getSource();
    }

    @Override
    public String getTag() {
        return ADConfig.get().getTag();
    }

    @Override
    public String getVipFlag() {
        return ADConfig.get().getVipFlag();
    }

    @Override
    public String getCategoryIds() {
        return ADConfig.get().getCategoryIds();
    }

    @Override
    public String getVideoClass() {
        return ADConfig.get().getVideoClass();
    }

    /**
     * Returns the value last passed to setSeriesSubId; it is sent as "programset".
     */
    @Override
    public String getSeriesID() {
        return ADConfig.get().getSeriesID();
    }

    /**
     * Both this and getPlayedTime read the duration held in ADConfig, here through
     * getIntMillisDuration and there through getIntSecondDuration; putVtt sends the getPlayedTime
     * value.
     */
    @Override
    public int getPosition() {
        return ADConfig.get().getIntMillisDuration();
    }

    @Override
    public void setAdInfo(final String mid, final String aid, final String programid, final String columnid,
                          final String LiveRealProgram, final String st, final String params) {

        // One-element array so the anonymous observer can keep the subscription it receives and
        // dispose it later.
        final Disposable[] disposables = {null};
        Observable<Integer> observable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // The map is built and the report sent on the io thread; only the logging of the
            // report code returns to the main thread.
            HashMap<String, String> map = buildParams(mid, aid, programid, columnid, LiveRealProgram, st, params);
            int report = AdLibrary.report(map);
            emitter.onNext(report);
        });

        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables[0] = d;
            }

            @Override
            public void onNext(Integer integer) {
                Logger.d("AdRemote", "ad report = " + integer);
            }

            @Override
            public void onError(Throwable e) {
                if(!(disposables[0] == null)&&!disposables[0].isDisposed()){
                    disposables[0].dispose();
                }
            }

            @Override
            public void onComplete() {
                if(!(disposables[0] == null)&&!disposables[0].isDisposed()){
                    disposables[0].dispose();
                }
            }
        });
    }

    @Override
    public String getLocalAd(String url) {
        Logger.e("AdProxy", "com.renrofen.ad.AdLibrary.getLocalAd(url)");
        // Runs on the calling thread, unlike setAdInfo, so the caller waits for the lookup to
        // finish.
        String buffer = AdLibrary.getLocalAd(url);
        Logger.e("AdProxy", "buffer:" + buffer);
        if (buffer != null) {
            return buffer;
        } else {
            return null;
        }
    }

    /**
     * Returns the value from setCarousel; it is sent as "carousel".
     */
    @Override
    public String getCarousel() {
        return ADConfig.get().getCarousel();
    }

    @Override
    public void setSource(String source) {
        ADConfig.get().setSource(source);
    }

    @Override
    public String getPName() {
        return ADConfig.get().getpName();
    }

    @Override
    public boolean isLiving() {
        return ADConfig.get().isLiving();
    }

    @Override
    public boolean hasCategoryIds() {
        return ADConfig.get().isHasCategoryIdsHasBeenSet();
    }

    @Override
    public void reset() {
        ADConfig.get().reset();
    }

    @Override
    public void setCarousel(String carousel) {
        ADConfig.get().setCarousel(carousel);
    }

    @Override
    public int getPlayedTime() {
        return ADConfig.get().getIntSecondDuration();
    }

    @Override
    public String getVideoType() {
        return ADConfig.get().getVideoType();
    }

    @Override
    public void setVipFlag(String vipFlag) {
        ADConfig.get().setVipFlag(vipFlag);
    }

    /**
     * Stored as categoryIds and read back by getCategoryIds.
     */
    @Override
    public void setCategoryIds(String categoryIds) {
        ADConfig.get().setCategoryIds(categoryIds);
    }

    @Override
    public List<ADItem> getAdItems(String adData) {
        // ADHelper parses the ad data with the PubEnv context and returns the ADItem list.
        return ADHelper.getInstance().parseADToAdItems(PubEnv.getContext(), adData);
    }

    @Override
    public void setDuration(String duration) {
        ADConfig.get().setDuration(duration);
    }

    @Override
    public void setSeriesSubId(String id, boolean living) {
        ADConfig.get().setSeriesID(id, living);
    }

    /**
     * Builds the report map. aid, mid and mtid are always put, even when null; programset, program
     * and st only when non-empty. The query string is split on & and then on =, and only pieces
     * with exactly one = are kept, replacing any earlier key of the same name, aid and mid
     * included. Example: "a=1&b=&c=x=y" adds only a=1, since "b=" splits into one part and "c=x=y"
     * into three.
     */
    private HashMap<String, String> buildParams(String mid, String aid, String programid, String columnid,
                                                String LiveRealProgram, String st, String params) {
        HashMap<String, String> map = new HashMap();
        map.put("aid", aid);
        map.put("mid", mid);
        map.put("mtid", programid);
        if (!TextUtils.isEmpty(columnid)) {
            map.put("programset", columnid);
        }
        if (!TextUtils.isEmpty(LiveRealProgram)) {
            map.put("program", LiveRealProgram);
        }
        if (!TextUtils.isEmpty(st)) {
            map.put("st", st);
        }
        if (!TextUtils.isEmpty(params)) {
            String param[] = params.split("&");
            for (String i : param) {
                if (!TextUtils.isEmpty(i)) {
                    String s[] = i.split("=");
                    if (s != null && s.length == 2) {
                        map.put(s[0], s[1]);
                    }
                }
            }
        }
        return map;
    }

    private AdRemoteImpl() {
    }

    /** The ad requests carry no extra parameter, so nothing keeps it. */
    public void setExtra(String extra) {
    }

}
