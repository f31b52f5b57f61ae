/*
 * Plays a list of ads one after another and keeps their timing. run() subscribes to a one-second
 * interval that counts down adTime and advances currentTime. When the countdown ends it moves
 * currentIndex on, and notifyChangeAD() hands the next item to the listener. Video items are
 * instead timed by the player through updateTime(). Other items start counting right away, unless
 * the listener loads them itself, in which case a successful loadAd() starts the count. When no
 * item or listener remains, cancel() stops the interval and posts onComplete.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.MainHandler;
import com.renrofen.bean.AdBeanV2.AdspacesItem;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.core.log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AD 控制类， 播放AD 时统一更换成该类维持AD 的播放时间等
 */
public class AdV2 {

    private static final String TAG = "AdV2";
    /**
     * 存放需要播放的AD
     */
    public List<AdspacesItem> adItems;

    /**
     * 控制类自己的当前时间点
     * <p>
     * 本类的执行换片点方法是 interval 进行计数
     */
    private int currentTime = 0;

    /**
     * 下一片源时所处于的当前片源的时间点
     */
    private int completeTime = 0;

    /**
     * 总时间
     */
    public int totalTime;

    /**
     * 更新时间用的，因为使用{@link #updateTime(int, int)} 更新时间的时候有可能有快进快退影响AD 的当前时间
     */
    private final int[] timeUpdate = new int[]{-1, 9999};

    /**
     * 当前的AD 时间
     */
    private int adTime;

    /**
     * 当前AD 的index
     */
    private int currentIndex = 0;

    /**
     * 每秒计数的 interval
     */
    private Observable<Long> observable;

    /**
     * Set in onSubscribe; unSubscribe() disposes and clears it, which is how every countdown is
     * stopped.
     */
    private Disposable mDisposable;

    /**
     * Held weakly: once the listener is collected, notifyChangeAD() finds it gone and cancels the
     * sequence.
     */
    private WeakReference<ADListener> mListener;

    /**
     * Interval is cold, so each subscribe in run() starts its own one-second count from zero.
     */
    public AdV2() {
        observable = Observable.interval(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 通知当前是换广告
     */
    private void notifyChangeAD() {
        if (mListener != null && mListener.get() != null) {
            AdspacesItem aditem = getCurrentAdItem();
            if (aditem != null) {
                mListener.get().changeAD(aditem);
                // Marks where the new item starts, so onTimeChange reports currentTime -
                // completeTime as seconds into this item, 0 right after the switch.
                completeTime = currentTime;

                // Video items get no interval here; adTime is only recorded and the player drives
                // the time through updateTime().
                if ("video".equals(aditem.adType)) {
                    adTime = aditem.playTime;
                }
                //判断是否由广告内部自己来加载
                else if (!this.mListener.get().insideLoadAD()) {
                    run();
                }
                return;
            }
        }
        // Reached when the listener is gone or currentIndex is past the last item, which ends the
        // whole sequence.
        cancel();
    }

    private void notifyTimeChange() {
        if (mListener != null && mListener.get() != null) {
            // Arguments are seconds into the current item, seconds since the sequence began, and
            // totalTime as the caller set it.
            mListener.get().onTimeChange(currentTime - completeTime, currentTime, totalTime);
        }
    }

    private void run() {
        final AdspacesItem aditem = getCurrentAdItem();
        if (aditem == null) {
            cancel();
            return;
        }
        // Restart the countdown at the item's full play time; 0 counts as 3 seconds, as in the
        // total.
        adTime = aditem.playTime == 0 ? 3 : aditem.playTime;
        //计时开始前先触发一次时间回调
        notifyTimeChange();
        // observeOn moves every tick to the Android main thread, so onNext changes the counters
        // there.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        //总时间加1
                        currentTime++;
                        //AD时间减1
                        adTime--;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTimeChange();
                            }
                        });
                        // Example: playTime 5 gives five ticks; on the fifth, adTime hits 0, the
                        // interval is disposed and the next item is announced. A playTime of 0
                        // switches after three ticks.
                        if (adTime <= 0) {
                            unSubscribe();
                            currentIndex += 1;
                            notifyChangeAD();
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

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
     * 取消相关操作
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
     * Logs and returns null when the list is empty or currentIndex has run past the end; callers
     * treat null as the end of the sequence.
     */
    public AdspacesItem getCurrentAdItem() {
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            return adItems.get(currentIndex);
        } else {
            Logger.e(TAG, "aditem = null , currentIndex=" + currentIndex);
            return null;
        }
    }


    public boolean isPlayComplete() {
        if (adItems == null) {
            return true;
        }
        // Complete once the index has moved past the last item, or on the last item with its
        // countdown at zero. A null list counts as complete.
        return currentIndex >= adItems.size() || (currentIndex == adItems.size() - 1 && adTime == 0);
    }

    /**
     * Ties the countdown to the image load: success starts run() for the current item, and failure
     * calls cancel(), ending the sequence with onComplete.
     */
    public void loadAd(@Nullable final ImageView view, @NonNull Context context, @NonNull Object data, boolean isHasCorner, @Nullable final LoadCallback<Drawable> callback) {
        ImageLoader.loadImage(new IImageLoader.Builder(view, context, data)
                .setHasCorner(isHasCorner)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                        run();
                    }

                    @Override
                    public void onFailed(@Nullable Drawable resource) {
                        if (callback != null) {
                            callback.onFailed(resource);
                        }
                        cancel();
                    }
                }));
    }

    public void setAdListener(ADListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Resets only the index, not currentTime or completeTime, then announces the first item.
     */
    @Deprecated
    public void start() {
        currentIndex = 0;
        notifyChangeAD();
    }

    /**
     * <p>
     * 这个方法是播放自己调用的更新时间方法，传过来的数字是当前播放进度，需要获取到前后两次播放之间的间隔，所以做了一次
     * 临时变量
     *
     * @param position 当前播放进度
     * @param duration 总进度
     */
    public void updateTime(int position, int duration) {
        // timeUpdate holds the previous call's position and duration, starting at {-1, 9999}; a
        // position of 0 resets the stored position so the first delta is 0.
        if (position == 0) {
            timeUpdate[0] = 0;
        }
        // Once the previous position has reached the previous duration, further calls are ignored
        // until a position of 0 arrives.
        if (timeUpdate[0] + 1 > timeUpdate[1]) return;
        //更新总时间
        currentTime += (position - timeUpdate[0]);
        //如果下一秒就是消失时间，就触发换AD 方法
        if ((timeUpdate[0] + 1) == timeUpdate[1]) {
            // Trace with duration 6: the call with position 6 sees stored position 5, and 5 + 1 ==
            // 6, so the next item is announced after currentTime gained that last second.
            unSubscribe();
            currentIndex += 1;
            notifyChangeAD();
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyTimeChange();
            }
        });
        // Stored after the checks, so each call is compared against the previous report.
        timeUpdate[0] = position;
        timeUpdate[1] = duration;
    }

    public interface ADListener {
        void changeAD(AdspacesItem aditem);

        void onTimeChange(int relativeTime, int currentTime, int account);

        void onComplete();

        /**
         * 标记AD里面是否有内部来进行加载广告
         *
         * @return true 表示由内部加载广告; by default the ad runs its own countdown.
         */
        default boolean insideLoadAD() {
            return false;
        }
    }

}
