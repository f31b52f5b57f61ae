/*
 * Plays one or more start-up ad videos inside a frame view and reports progress to an
 * ADPlayerCallBack. setDataSource resolves a locally stored copy of the URL, then either queues it
 * while a video is playing or creates an AdMediaPlayer for it; play starts playback. Player
 * callbacks drive the rest: onPrepared and onBufferEnd start a background thread that reads the
 * position every 200 ms and posts whole-second onTimeAD updates to the UI thread, while
 * onCompletion moves to the next queued URL or reports the end. setTimer adds a countdown overlay
 * that is redrawn when the view switches between full-screen and windowed size. release, which
 * also runs on detach, stops the player, the polling and the layout listener.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.renrofen.AdPlayerView;
import com.renrofen.AppContext;
import com.renrofen.core.log.Logger;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tracker.PlayTracker;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.sport.R;
import com.renrofen.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class StartUpAdPlayerView extends AdPlayerView {
    private static final String TAG = StartUpAdPlayerView.class.getSimpleName();

    private Context context;
    /**
     * First-in, first-out queue of URLs added while a video was playing; onCompletion takes
     * entries from the head.
     */
    private List<String> cacheUrls;
    @Nullable
    private AdMediaPlayer player;
    private ADPlayerCallBack mListener;
    private ProgressBar progressBar;
    /**
     * buffering, completed and isPrepared together decide whether checkTimeStart may start
     * polling, and release and completed also end the polling loop.
     */
    private boolean buffering = false;
    private boolean completed = false;
    private boolean isPrepared = false;
    /**
     * Set by the polling thread while it runs, so that checkTimeStart does not start another
     * thread.
     */
    private boolean threadIsRunning = false;
    private boolean release = false;
    private String currentAdUrl;
    /**
     * The countdown seconds last passed to setTimer, reused when the layout listener redraws the
     * overlay.
     */
    private int time = 0;
    private AdCountDownComponent countDownComponent;
    /**
     * When non-zero, this replaces the player's duration as the total reported through onTimeAD.
     */
    private int totalTime;

    /**
     * Posted by updateProgress, which reschedules itself through this action on the view's
     * handler.
     */
    private final Runnable updateAdCountDownAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Slot 0 holds the last reported second and slot 1 the total. Starting at -1 makes the
            // first reading always count as a change. An array is used so the posted runnables can
            // read these values.
            final int[] progress = new int[]{-1, -1};
            Logger.d("adTime", "run: release = " + release);
            while (!release && !completed && isPrepared) {
                threadIsRunning = true;
                // Read once: the view's thread may release and null the field at any moment.
                AdMediaPlayer player = StartUpAdPlayerView.this.player;
                if (player != null) {
                    // The position is floored and the duration rounded, so at 4600 ms into a 15400
                    // ms ad the report is 4 of 15. An update is posted only when the second
                    // changes.
                    int currentTime = (int) Math.floor(player.getCurrentPosition() / 1000.0);
                    if (currentTime != progress[0]) {
                        progress[0] = currentTime;
                        progress[1] = totalTime != 0 ? totalTime : (int)(Math.round(player.getDuration() / 1000.0));
                        try {
                            Logger.e(TAG, "player.getCurrentPosition():" + player.getCurrentPosition() + ",player.getDuration():" + player.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mListener != null) {
                            StartUpAdPlayerView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onTimeAD(progress[0], progress[1]);
                                }
                            });
                        }
                    }
                }
                // The lock and the wait are on this Runnable, which nothing in this class
                // notifies, so each pass is a 200 ms pause. An interrupt only restores the
                // thread's interrupt flag.
                synchronized (this) {
                    try {
                        wait(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // After completion, one last update reports the total out of the total, for example 15
            // of 15 after 14, so the listener sees the end even if the last second was never read.
            if (completed && progress[0] != progress[1] && mListener != null) {
                StartUpAdPlayerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onTimeAD(progress[1], progress[1]);
                    }
                });
            }
            threadIsRunning = false;
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private boolean fullScreen;
    private boolean isAttachedToWindow;

    private NewTVPlayerInterface mNewTVPlayerListener = new NewTVPlayerInterface() {

        @Override
        public void onBufferStart(int type) {

        }

        @Override
        public void onBufferStart(String typeString) {
            Logger.i(TAG, "onBufferStart: typeString = 开始缓冲" + typeString);
            // Each buffer start adds a new centred loading spinner, sized from the width_150px
            // dimension; onBufferEnd hides whichever spinner progressBar currently holds.
            progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1
                    , -1);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.gravity = Gravity.CENTER;
            Drawable loadingDrawable = getResources().getDrawable(R.drawable.player_loading_drawable);
            progressBar.setIndeterminateDrawable(loadingDrawable);
            progressBar.setLayoutParams(layoutParams);
            addView(progressBar);
            buffering = true;
        }

        @Override
        public void onBufferEnd(String typeString) {
            Logger.i(TAG, "onBufferEnd: typeString = 缓冲结束" + typeString);
            Logger.i("adTime", "onBufferEnd: typeString = 缓冲结束" + typeString);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            buffering = false;
            // Buffering had blocked the start condition, so the polling thread may start now.
            checkTimeStart();
        }

        @Override
        public void onCompletion(int type) {
            Logger.i(TAG, "onCompletion: type = 播放完成" + type);
            // release sets player to null first, so setDataSource below takes its non-queuing
            // branch and builds a new player for the next URL.
            release();
            if (cacheUrls != null && cacheUrls.size() > 0) {
                setDataSource(cacheUrls.remove(0));
                Logger.d("adTime", "onCompletion: --=====================");
                Logger.d("adTime", "remove url from cache, url list = ["
                        + Arrays.toString(cacheUrls.toArray()) + "]");
            } else {
                // completed is set only when a listener is present.
                if (mListener != null) {
                    mListener.videoPlayComplete();
                    completed = true;
                    Logger.d("adTime", "videoPlayComplete1: =====================");
                }
            }
            // Clears the flag that release set, so the next video's polling can run. play does
            // nothing if no new player was created.
            release = false;
            play();
        }

        @Override
        public void onError(int what, int extra, String msg) {
            Logger.i(TAG, "onError: what = " + what + " extra =" + extra + " msg =" + msg);
            // Only ADPlayerCallBack2 listeners are told about errors.
            if (mListener != null && mListener instanceof ADPlayerCallBack2) {
                ((ADPlayerCallBack2)mListener).onError();
            }
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> definition) {
            Logger.i(TAG, "onPrepared: definition = 视频准备完毕" + definition.toString());
            // Being prepared is one of the conditions checkTimeStart needs; setDataSource clears
            // it again for the next video.
            isPrepared = true;
            if (mListener != null && mListener instanceof ADPlayerCallBack2) {
                ((ADPlayerCallBack2)mListener).onPrepared();
            }
            checkTimeStart();
        }

        @Override
        public void onSeekableDurationUpdated(long duration) {

        }

        @Override
        public void onTimeout(int type) {
            Logger.i(TAG, "onTimeout: type = " + type);
        }

        @Override
        public void onBandWidthUpdate(List<Integer> list) {

        }

        @Override
        public void onJumpToDetail(int type, List<String> list, String programId, String serialId) {

        }

        @Override
        public void onAdStartPlaying() {

        }
    };

    /**
     * All constructors ignore the passed context and always use AppContext.getContext().
     */
    public StartUpAdPlayerView(Context context) {
        this(AppContext.getContext(), null);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs) {
        this(AppContext.getContext(), attrs, 0);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(AppContext.getContext(), attrs, defStyleAttr);
        this.context = AppContext.getContext();
    }

    /**
     * Called from both onPrepared and onBufferEnd because either event may arrive last.
     */
    private void checkTimeStart() {
        if (isPrepared && !buffering && !completed && !threadIsRunning) {
            new Thread(runnable).start();
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    public void play() {
        // Acts only on a created, idle player with a non-empty URL. Each time it passes, a start
        // is tracked, and updateProgress begins the refresh loop on the view.
        if (player != null && !player.isPlaying() && currentAdUrl != null && !"".equals(currentAdUrl)) {
            if (!TextUtils.isEmpty(currentAdUrl)) {
                PlayTracker.track("ad_start", new VideoDataStruct(), 0L, "StartUpAdPlayerView", false);
                PointWatchDurationUtils.setPlayState("ad_start", new VideoDataStruct());
            }
            player.start();
            updateProgress();
        }
    }

    @Override
    public void release() {
        Logger.d("adTime", "release: =================");
        if (player != null) {
            player.release();
            player = null;

            PlayTracker.track("ad_complete", new VideoDataStruct(), 0L, "StartUpAdPlayerView", false);
            PointWatchDurationUtils.setPlayState("ad_complete", new VideoDataStruct());
        }
        release = true;
        if (listener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listener = null;
        }

        // Cancelling this also ends the updateProgress loop.
        removeCallbacks(updateAdCountDownAction);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Detaching stops playback entirely, and attaching again does not resume it.
        release();
    }

    @Override
    public void setCallback(ADPlayerCallBack ad) {
        this.mListener = ad;
    }

    @Override
    public void setDataSource(String url) {
        // While a video is playing, the URL is queued for onCompletion. Otherwise the flags are
        // reset for a new video and a player is created only if none exists, so an existing idle
        // player is kept as it is.
        url = getLocalAd(url);
        if (player != null && player.isPlaying()) {
            if (cacheUrls == null) {
                cacheUrls = new ArrayList<>();
            }
            cacheUrls.add(url);
            Logger.d(TAG, "Add url to cache, url list = [" + Arrays.toString(cacheUrls.toArray()) + "]");
        } else {
            isPrepared = false;
            completed = false;
            release = false;

            currentAdUrl = url;
            Logger.d(TAG, "current ad url = [" + currentAdUrl + "]");
            maybeInitAdPlayer();
        }
    }

    public void setTimer(int time, String result, String advertise) {
        // The component is created and attached to this view only once, and later calls just
        // redraw it. The layout listener is registered once until release removes it, and it keeps
        // the result and advertise of the call that registered it.
        if (countDownComponent == null) {
            countDownComponent = new CountDownComponentImpl();
            countDownComponent.attachTo(this);
        }
        addGlobalListener(result, advertise);
        this.time = time;
        countDownComponent.show(isFullScreen(), time, result, advertise);
    }

    @Override
    public void setTotalTime(int totalTime) {
        Logger.e(TAG, "setTotalTime: " + totalTime);
        this.totalTime = totalTime;
    }

    private void addGlobalListener(String result, String advertise) {
        if (listener != null) {
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.e(TAG, "onGlobalLayout: ");
                // Redraws only when the full-screen state flips; any other layout pass is ignored.
                if (fullScreen != isFullScreen()) {
                    fullScreen = isFullScreen();
                    setTimer(time, result, advertise);
                }
            }
        });
    }

    /**
     * Both dimensions must match the screen exactly. On a 1920x1080 screen, a view of 1920x1079
     * counts as windowed.
     */
    private boolean isFullScreen() {
        return getWidth() == ScreenUtils.getScreenWidth()
                && getHeight() == ScreenUtils.getScreenHeight();
    }

    private void updateProgress() {
        // A hidden or detached view stops the loop, which only resumes when play calls this method
        // again.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        // Removing first keeps at most one pending callback, since both play and the action itself
        // call this method.
        removeCallbacks(updateAdCountDownAction);

        if (player != null) {
            Logger.d(TAG, "Update ad current position = [" + player.getCurrentPosition() + "]");
        }

        // Player states 1 and 4 stop the countdown refresh
        int state = player == null ? 1 : player.getPlaybackState();
        // A missing player counts as a stopping state. A player set to play when ready in state 3
        // is polled every 200 ms, and any other non-stopping state every 1000 ms. In the code
        // shown, each pass only logs the position.
        if (state != 1 && state != 4) {
            long delayMs;
            if (player != null
                    && player.getPlayWhenReady()
                    && state == 3) {
                delayMs = 200;
            } else {
                delayMs = 1000;
            }
            postDelayed(updateAdCountDownAction, delayMs);
        }
    }


    private void maybeInitAdPlayer() {
        // Does nothing when a player already exists or the URL is empty, so setDataSource alone
        // may leave player null.
        if (player == null) {
            if (currentAdUrl == null || "".equals(currentAdUrl)) {
                return;
            }
            player = new AdMediaPlayer(context,
                    StartUpAdPlayerView.this,
                    currentAdUrl,
                    mNewTVPlayerListener);
        }
    }


    /**
     * Prefers the local copy from AdRemoteImpl when it gives a non-empty path, and otherwise keeps
     * the given URL.
     */
    private String getLocalAd(String url) {
        String adUrl;
        AdRemoteImpl adRemote = AdRemoteImpl.getInstance();

        adUrl = adRemote.getLocalAd(url);
        if (!TextUtils.isEmpty(adUrl)) {
            return adRemote.getLocalAd(url);
        }

        return url;
    }

}
