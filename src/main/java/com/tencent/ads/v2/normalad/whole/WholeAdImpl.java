/*
 * Combines four CMidrollAd children, built for ad types 9, 17, 19 and 20, into one WholeAd.
 * Attach, close, listener, service-handler, app-status and player-status calls go to every
 * non-null child, while landing-view, key, touch, click and video-player-factory calls go only to
 * the first. loadAd gives the caller's request to the first ad and a rebuilt request of its own
 * type to each of the others. Player status 2 starts TickTimer on its own thread, which every 500
 * ms posts a PlayPositionTask that pushes the play position into the children; statuses 3, 4 and 5
 * pause, resume and stop it.
 */
package com.tencent.ads.v2.normalad.whole;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.SuggestContentBean;
import com.tencent.ads.service.AdEnvironment;
import com.tencent.ads.v2.PlayerAd;
import com.tencent.ads.v2.normalad.cmidroll.CMidrollAd;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

import java.util.HashMap;
import java.util.Map;

public class WholeAdImpl implements WholeAd {

    private static final String TAG = "WholeAdImpl";

    /**
     * Any of these is null when the factory result is not a CMidrollAd, and every use checks for
     * that. They are package-private so PlayPositionTask can read them.
     */
    final CMidrollAd firstAd;
    final CMidrollAd secondAd;
    final CMidrollAd thirdAd;
    final CMidrollAd fourthAd;

    /**
     * Set by close() and never cleared; once true, start2 returns at once, so neither status 2 nor
     * resume can start a timer again.
     */
    private boolean closed;
    /**
     * Non-null only between start2 creating a timer and stop(); start2 and resume use its presence
     * to choose between resuming and creating a new thread.
     */
    private TickTimer timer;

    public WholeAdImpl(Context context) {
        firstAd = createAd(context, 9);
        secondAd = createAd(context, 17);
        thirdAd = createAd(context, 19);
        fourthAd = createAd(context, 20);
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        attachAds(viewGroup, firstAd, secondAd, thirdAd, fourthAd);
    }

    @Override
    public void close() {
        // Set before stop() so that no later status 2 or resume restarts the timer.
        closed = true;
        closeAds(firstAd, secondAd, thirdAd, fourthAd);
        stop();
    }

    @Override
    public void closeLandingView() {
        if (firstAd != null) {
            firstAd.closeLandingView();
        }
    }

    @Override
    public AdListener getAdListener() {
        // Only the first ad's listener is returned; null when the first ad is absent.
        return firstAd != null ? firstAd.getAdListener() : null;
    }

    @Override
    public boolean hasLandingView() {
        return firstAd != null ? firstAd.hasLandingView() : false;
    }

    @Override
    public void informAppStatus(int status) {
        informAppStatusToAds(status, firstAd, secondAd, thirdAd, fourthAd);
    }

    @Override
    public void informPlayerStatus(int status) {
        // Local timer handling comes first; the same status is then passed to every child, so
        // status 1 and unknown values still reach the ads.
        switch (status) {
            case 1:
                break;
            case 2:
                start2();
                break;
            case 3:
                pause();
                break;
            case 4:
                resume();
                break;
            case 5:
                stop();
                break;
            case 6:
                onSeek();
                break;
            case 7:
                onPlayEnd();
                break;
            default:
                break;
        }

        dispatchPlayerStatus(status, firstAd, secondAd, thirdAd, fourthAd);
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        // The first ad takes the caller's request as is; each other ad gets a new AdRequest from
        // buildRequest carrying its own type.
        loadAdSafely(firstAd, adRequest);

        loadAdSafely(secondAd, buildRequest(adRequest, 17));

        loadAdSafely(thirdAd, buildRequest(adRequest, 19));

        loadAdSafely(fourthAd, buildRequest(adRequest, 20));
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return firstAd != null && firstAd.onKeyEvent(keyEvent);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return firstAd != null && firstAd.onTouchEvent(view, motionEvent);
    }

    @Override
    public void setAdListener(AdListener adListener) {
        setListenerOnAds(adListener, firstAd, secondAd, thirdAd, fourthAd);
    }

    @Override
    public void setAdServiceHandler(AdServiceHandler adServiceHandler) {
        setServiceHandlerOnAds(adServiceHandler, firstAd, secondAd, thirdAd, fourthAd);
    }

    @Override
    public void setAdVideoPlayerFactory(AdVideoPlayerFactory adVideoPlayerFactory) {
        if (firstAd != null) {
            firstAd.setAdVideoPlayerFactory(adVideoPlayerFactory);
        }
    }

    @Override
    public void setEnableClick(boolean enable) {
        if (firstAd != null) {
            firstAd.setEnableClick(enable);
        }
    }

    // +++++++++++++++++++++++++ Util +++++++++++++++++++++++++

    private CMidrollAd createAd(Context context, int type) {
        PlayerAd playerAd = com.tencent.ads.v2.PlayerAdFactory.create(context, type);
        return playerAd instanceof CMidrollAd ? (CMidrollAd) playerAd : null;
    }

    private void dispatchPlayerStatus(int status, CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.informPlayerStatus(status);
                }
            }
        }
    }

    /**
     * With a timer already present this only clears the pause flag; otherwise it starts a thread
     * named Ad_WHOLE_TIMER running a new TickTimer. Status 2 sent twice therefore still leaves one
     * thread.
     */
    public void start2() {
        AdLog.d(TAG, "start");
        if (closed) {
            return;
        }

        // resume() here finds a timer, so it only calls resumeTimer and does not come back to
        // start2.
        if (timer != null) {
            resume();
        } else {
            timer = new TickTimer();
            new Thread(timer, "Ad_WHOLE_TIMER").start();
        }
    }

    /**
     * Clears the running flag and drops the reference, so the next start2 builds a fresh thread;
     * the old thread exits once its current sleep ends.
     */
    public void stop() {
        AdLog.d(TAG, "stop");
        if (timer != null) {
            timer.stopTimer();
            timer = null;
        }
    }

    /**
     * Has no effect before start2 or after stop, because there is no timer then.
     */
    public void pause() {
        AdLog.d(TAG, "pause");
        if (timer != null) {
            timer.pauseTimer();
        }
    }

    /**
     * With no timer this acts like start2, so a resume status alone can start position updates,
     * unless the ad is closed.
     */
    public void resume() {
        AdLog.d(TAG, "resume");
        if (timer != null) {
            timer.resumeTimer();
        } else {
            start2();
        }
    }

    public void onSeek() {
        AdLog.d(TAG, "seek");
    }

    public void onPlayEnd() {
    }

    /**
     * Catches and logs any exception from one child's load, so a failing ad does not stop the
     * remaining loads in loadAd.
     */
    private void loadAdSafely(CMidrollAd ad, AdRequest request) {
        try {
            if (ad != null) {
                ad.loadAd(request);
            }
        } catch (Exception e) {
            AdLog.e(TAG, "thlsAd.loadAd exception", e);
        }
    }

    /**
     * Copies the source's fields into a new AdRequest of the given type, except mid, which comes
     * from AdEnvironment, and then fills the new request's AdMonitor.
     */
    private AdRequest buildRequest(AdRequest source, int type) {
        AdRequest request = new AdRequest(source.getVid(), source.getCid(), type);
        request.setUin(source.getUin());
        request.setLoginCookie(source.getLoginCookie());
        request.setFmt(source.getFmt());
        request.setMid(AdEnvironment.getInstance().getMid());
        request.setSdtfrom(source.getSdtfrom());
        request.setPlatform(source.getPlatform());
        request.setPu(source.getPu());
        request.setGuid(source.getGuid());
        request.setRequestInfoMap(source.getRequestInfoMap());
        request.setReportInfoMap(source.getReportInfoMap());
        request.setCache(source.isCached());
        request.setPlayMode(source.getPlayModeStr());
        request.setLive(source.getLive());
        request.setVideoDura(source.getVideoDura());
        request.setAdListener(source.getAdListener());

        AdMonitor adMonitor = request.getAdMonitor();
        adMonitor.setRequestId(request.getRequestId());
        // Request info is put first and report info second, so on a duplicate key the report-info
        // value wins; a null map is skipped.
        Map<String, String> reportInfo = new HashMap<>();
        if (source.getRequestInfoMap() != null) {
            reportInfo.putAll(source.getRequestInfoMap());
        }
        if (source.getReportInfoMap() != null) {
            reportInfo.putAll(source.getReportInfoMap());
        }
        adMonitor.setReportInfo(reportInfo);
        adMonitor.setAdType(request.getAdType(), request.isOfflineCPD());
        adMonitor.setTpid(request.getSingleRequestInfo("tpid"));
        adMonitor.setRequestId(request.getRequestId());
        // The start time is taken when the copy is built, just before loadAd hands it to its ad.
        adMonitor.setRequestStartTime(System.currentTimeMillis());
        adMonitor.setStatus("2");
        adMonitor.setCode("10021008");

        return request;
    }

    private void setListenerOnAds(AdListener adListener, CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.setAdListener(adListener);
                }
            }
        }
    }

    private void setServiceHandlerOnAds(AdServiceHandler adServiceHandler, CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.setAdServiceHandler(adServiceHandler);
                }
            }
        }
    }

    private void attachAds(ViewGroup viewGroup, CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.attachTo(viewGroup);
                }
            }
        }
    }

    private void informAppStatusToAds(int status, CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.informAppStatus(status);
                }
            }
        }
    }

    private void closeAds(CMidrollAd... ads) {
        if (ads != null) {
            for (CMidrollAd ad : ads) {
                if (ad != null) {
                    ad.close();
                }
            }
        }
    }

    /**
     * Polling loop run on its own thread. The flags are volatile, so changes made by pauseTimer,
     * resumeTimer and stopTimer from another thread are seen by the loop.
     */
    class TickTimer implements Runnable {

        private static final int INTERVAL_MS = 500;

        /**
         * Starts true and is never set back after stopTimer, so a stopped TickTimer cannot be
         * reused and start2 makes a new one.
         */
        private volatile boolean running = true;
        /**
         * Pausing only skips the posting; the thread keeps waking every 500 ms.
         */
        private volatile boolean paused;

        WholeAdImpl getAdImpl() {
            return WholeAdImpl.this;
        }

        public synchronized void pauseTimer() {
            paused = true;
        }

        public synchronized void resumeTimer() {
            paused = false;
        }

        public synchronized void stopTimer() {
            running = false;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            try {
                // running is checked only between cycles. Any exception, including an
                // InterruptedException from sleep, ends the loop and is reported.
                while (running) {
                    tick();
                    Thread.sleep(INTERVAL_MS);
                }
                AdLog.d("CountDownRunnable FINISH");
            } catch (Exception e) {
                SuggestContentBean.reportException(e, "CountDownRunnable");
                e.printStackTrace();
            }
        }

        protected void tick() {
            if (!paused) {
                // Posts with zero delay, so the position is read and applied on the UI thread
                // rather than on this timer thread; one task is posted per 500 ms while unpaused.
                AdTaskMgr.runOnUIThread(new PlayPositionTask(this), 0);
            }
        }

        /**
         * Called by PlayPositionTask on the UI thread with the four ads; null entries are skipped.
         */
        void updateAdsPosition(long positon, CMidrollAd... ads) {
            if (ads != null) {
                for (CMidrollAd ad : ads) {
                    if (ad != null) {
                        ad.updatePlayPosition(positon);
                    }
                }
            }
        }
    }
}
