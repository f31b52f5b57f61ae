/*
 * Shows an image ad on the player seek bar while the presenter is started. onStart sets started
 * and requests the "progress_bar" ad through AdRequestManager. The result listener is kept in
 * adListener, and results or images that belong to an older listener are dropped. The first
 * progressBar item creates an AdDispatcher session and has its image loaded. A loaded image is
 * drawn on the seek bar and its session started only if the presenter is still started. onStop
 * clears started and removes the drawable.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerSeekbar;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

public class ProgressBarAdPresenter implements AdLifecycle {
    private static final String TAG = "ProgressBarAd";
    private NewTVLauncherPlayerSeekbar seekBar;
    private AdRequestManager.AdResultListener adListener;
    private boolean ready = false;
    /**
     * Decides whether a freshly loaded image may be drawn; a load that completes after onStop is
     * ignored.
     */
    private boolean started = false;

    private AdBeanV2 adBean;

    private AdDispatcher.AdSession adCallback;
    private Context context;

    public ProgressBarAdPresenter(NewTVLauncherPlayerSeekbar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            context = seekBar.getContext();
        }
    }

    private void loadImage(String url) {
        // Captures the listener active when the load began, so the success callback can tell
        // whether a newer request has replaced it.
        final AdRequestManager.AdResultListener owner = adListener;
        IImageLoader.Builder loadder = new IImageLoader.Builder(null, seekBar.getContext(), url).setCallback(new LoadCallback<Drawable>() {
            @Override
            public void onFailed(Drawable drawable) {
                Logger.error(TAG, "onFailed: ");
            }

            @Override
            public void onSuccess(Drawable drawable) {
                Logger.error(TAG, "onSuccess: ");
                // a newer request has replaced the one this image belongs to
                if (owner != adListener) {
                    return;
                }
                // preload=true makes the drawable depend on started, so an image arriving after
                // onStop stays hidden.
                showDrawable(true, drawable);
            }
        });
        ImageLoader.loadImage(loadder);
    }

    private void requestAd() {
        // Each request installs a new listener, so results still pending from earlier listeners
        // fail the identity check below.
        adListener = new AdRequestManager.AdResultListener() {
            @Override
            public void onAdResult(String rst, AdBeanV2 adResult) {
                // a newer request has replaced this listener
                if (adListener != this) {
                    Logger.error(TAG, "onAdResult: 返回太慢 拦截");
                    return;
                }
                // Stored even when the result is null or has no progressBar item.
                adBean = adResult;
                if (adResult != null
                        && adResult.adspaces != null
                        && adResult.adspaces.progressBar != null
                        && adResult.adspaces.progressBar.size() > 0) {
                    AdBeanV2.AdspacesItem item = adResult.adspaces.progressBar.get(0);
                    if (item != null) {
                        // The session is created before the image load so showDrawable can start
                        // it once the image is drawn.
                        adCallback = AdDispatcher.getInstance().createSession(item);
                        loadImage(item.filePath);
                    }
                }
            }

            @Override
            public void onAdError(String s, String error) {

            }
        };
        AdRequestManager.getInstance().request("progress_bar", context, adListener);
    }

    /**
     * With preload false the drawable is set unconditionally, which is how onStop clears it with
     * null; with preload true it is set only while started, followed by starting the ad session.
     */
    private void showDrawable(boolean preload, Drawable drawable) {
        if (!preload) {
            seekBar.setHasAd(drawable);
        } else {
            if (started) {
                seekBar.setHasAd(drawable);
                getCurrentActivity2();
            }

        }
    }

    private void getCurrentActivity2() {
        // Any exception from the session's start is printed and swallowed, so the drawable is
        // still left in place.
        try {
            if (adCallback != null) {
                adCallback.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // started is set before the request so a result that arrives quickly is still displayed.
        started = true;
        requestAd();
    }

    @Override
    public void onStop() {
        started = false;
        // Passing null with preload false removes the ad image from the seek bar whatever its
        // state.
        showDrawable(false, null);
    }
}
