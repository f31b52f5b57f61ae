/*
 * Plays a list of ad items in order. It keeps the seconds left for the current item (adTime), the
 * total elapsed seconds (currentTime) and the index of the item on show. Image items count down on
 * a one-second RxJava interval, which starts either directly in notifyChangeAD or, when the
 * listener loads images itself, after a successful loadAd; video items advance only through
 * updateTime calls. Each expiry disposes the interval, moves to the next index and calls
 * notifyChangeAD, which ends the sequence through cancel once no item is left or the weakly held
 * listener is gone.
 */
package com.renrofen.libs.ad;

import com.renrofen.pub.ad.ADItem;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.MainHandler;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AD {
    /**
     * Filled in by ADParser together with time; getCurrentAdItem relies on it being non-null.
     */
    public List<ADItem> adItems;
    /**
     * Held weakly; once the listener is collected, the next notifyChangeAD cancels playback and
     * the other callbacks are skipped.
     */
    private WeakReference<ADListener> mListener;
    /**
     * Seconds left for the current item; reset to its PlayTime in run and, for video items, in
     * notifyChangeAD.
     */
    private int adTime;
    /**
     * Total seconds of all items as summed by ADParser; passed as allTime to onTimeChange.
     */
    public int time;
    //startValue：开始值  第几个索引  or 第几秒
    //endValue：结束值
    private final int[] timeUpdate = new int[]{-1, 9999};

    /**
     * Elapsed seconds over the whole sequence; run adds one per tick and updateTime adds the step
     * between calls.
     */
    private int currentTime = 0;

    private int currentIndex = 0;
    private io.reactivex.disposables.Disposable mDisposable;

    /**
     * Cold interval: each subscribe in run starts a fresh count, whose first tick comes after one
     * second.
     */
    private Observable<Long> observable = Observable.interval(1000, TimeUnit.MILLISECONDS);

    AD() {
    }

    private void notifyChangeAD() {

        // Losing the listener ends playback; the onComplete that cancel posts then finds no
        // listener and does nothing.
        if (mListener == null || mListener.get() == null) {
            cancel();
            return;
        }

        ADItem item = getCurrentAdItem();
        if (item != null) {
            mListener.get().changeAD(item);
            // Image items start their countdown here unless the listener loads them itself; video
            // items only record PlayTime and advance through updateTime.
            if (!"video".equals(item.AdType)) {
                if (!mListener.get().insideLoadAD()) {
                    run();
                }
            } else {
                adTime = item.PlayTime;
            }
        } else {
            cancel();
        }
    }

    private void notifyTimeChange() {
        if (mListener != null && mListener.get() != null) {
            mListener.get().onTimeChange(currentTime, time);
        }
    }

    /**
     * Callers dispose any earlier subscription first, since mDisposable keeps only the latest.
     * Example: PlayTime 3 gives ticks at 1, 2 and 3 seconds with adTime 2, 1 and 0, and the third
     * tick moves to the next item.
     */
    private void run() {

        ADItem item = getCurrentAdItem();
        if (item == null) {
            cancel();
            return;
        }
        adTime = item.PlayTime;
        notifyTimeChange();
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        currentTime++;
                        adTime--;

                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTimeChange();
                            }
                        });
                        if (adTime == 0) {
                            unSubscribe();
                            currentIndex++;
                            notifyChangeAD();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void unSubscribe() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    /**
     * Stops ticking and posts onComplete to the main handler; reached when the list is exhausted,
     * when the listener is gone and when an image fails to load.
     */
    public void cancel() {
        unSubscribe();
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onComplete();
                }
            }
        });
    }

    /**
     * Returns null, after logging, when the list is empty or the index has run past the end.
     */
    public ADItem getCurrentAdItem() {
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            return adItems.get(currentIndex);
        }
        Logger.e("AD","aditem = null , currentIndex=" + currentIndex);
        return null;
    }

    /**
     * True only for an item whose eventType is "uri" and whose eventContent is non-empty.
     */
    public boolean isAdHasEvent() {
        ADItem item = getCurrentAdItem();
        if (item != null && !TextUtils.isEmpty(item.eventType)
                && "uri".equals(item.eventType)
                && !TextUtils.isEmpty(item.eventContent)) {
            return true;
        }
        return false;
    }

    /**
     * With three items this is true at index 2 once adTime reaches 0; an empty list gives true at
     * once, since 0 >= -1 and adTime starts at 0.
     */
    public boolean isPlayComplete() {
        if (adItems == null) {
            return true;
        }
        return currentIndex >= adItems.size() - 1 && adTime == 0;
    }

    /**
     * A failed load ends the whole sequence through cancel; a successful one passes the drawable
     * to the caller's callback first and then starts the current item's countdown through run.
     */
    public void loadAd(@Nullable ImageView imageView, @NonNull Context context,
                       @NonNull Object url, int defaultImg, int errorImg,
                       boolean pictureSupportRound,
                       @Nullable final LoadCallback<Drawable> callback) {
        ImageLoader.loadImage(new IImageLoader.Builder(imageView, context, url)
                .setPlaceHolder(defaultImg)
                .setErrorHolder(errorImg).setHasCorner(pictureSupportRound)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable drawable) {
                        if (callback != null) {
                            callback.onFailed(drawable);
                        }
                        cancel();
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                        AD.this.run();
                    }
                }));
    }

    public void setAdListener(ADListener listener) {
        mListener = new WeakReference<ADListener>(listener);
    }

    /**
     * Resets only the index, not currentTime or timeUpdate.
     */
    @Deprecated
    public void start() {
        currentIndex = 0;
        notifyChangeAD();
    }

    /**
     * Driven from outside with a start and end pair, and every check uses the pair stored by the
     * previous call. Example from {-1, 9999}: (0,5) resets the start to 0 and adds nothing; (1,5)
     * through (5,5) each add one second; at (5,5) the stored {4,5} has start+1 == end, so the next
     * item is shown; a later (6,5) is ignored because the stored {5,5} has start+1 > end, and only
     * a start of 0 reopens it.
     */
    public void updateTime(int startValue, int endValue) {
        if (startValue == 0) {
            timeUpdate[0] = startValue;
        }
        if (timeUpdate[0] + 1 > timeUpdate[1]) {
            return;
        }
        currentTime += startValue - timeUpdate[0];
        if (timeUpdate[0] + 1 == timeUpdate[1]) {
            unSubscribe();
            currentIndex++;
            notifyChangeAD();
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onTimeChange(currentTime, time);
                }
            }
        });
        timeUpdate[0] = startValue;
        timeUpdate[1] = endValue;
    }

    /**
     * onTimeChange and onComplete arrive through MainHandler posts; changeAD is called directly
     * from notifyChangeAD.
     */
    public interface ADListener {
        /**
         * 时间变化回调
         */
        void onTimeChange(int time, int allTime);

        /**
         * 广告数据播完回调
         */
        void onComplete();

        /**
         * 切换的广告bean
         */
        void changeAD(ADItem item);

        /**
         * 内部负责广告图片的加载
         */
        default boolean insideLoadAD() {
            // Returning true stops notifyChangeAD from starting an image countdown; from outside,
            // the countdown then starts only through a successful loadAd.
            return false;
        }
    }
}
