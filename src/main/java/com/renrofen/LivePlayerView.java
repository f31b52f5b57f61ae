/*
 * A RelativeLayout that implements VideoPlayer2 as a default with no effect: no method keeps state
 * or acts on its arguments. Most methods only log their own name under one tag. The two
 * setProgramInfo overloads and isVideoType return false without logging, and onDestroy does
 * nothing at all.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.core.log.Logger;

public class LivePlayerView extends RelativeLayout implements VideoPlayer2 {
    /**
     * Every logging method here uses this one tag, so filtering on it shows all calls that reach
     * this class.
     */
    private static final String TAG = "LivePlayerView-Default";

    /**
     * Constructors chain to the three-argument form with null attributes and style 0, so inflation
     * and code creation end in the same place.
     */
    public LivePlayerView(Context context) {
        this(context, null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setShortData(Object data, int type) {
        Logger.log(TAG,"setShortData()");
    }

    @Override
    public void setPageUUID(String uuid) {
        Logger.log(TAG,"setPageUUID()");

    }

    @Override
    public void setAsBackGroundPlayer(boolean asBackground) {
        Logger.log(TAG,"setAsBackGroundPlayer()");

    }

    @Override
    public void setAlternateChange(ChangeAlternateListener listener) {
        Logger.log(TAG,"setAlternateChange()");

    }

    @Override
    public void attachListener(LiveListener listener) {
        Logger.log(TAG,"attachListener()");

    }

    /**
     * Both overloads return false without logging, so a caller checking the result sees the
     * program info as not set.
     */
    @Override
    public boolean setProgramInfo(String channelId, String programId) {
        return false;
    }

    @Override
    public boolean setProgramInfo(String channelId, String programId, boolean isLive, boolean isReplay) {
        return false;
    }

    @Override
    public void attachScreenListener(ScreenListener listener) {
        Logger.log(TAG,"attachScreenListener()");

    }

    @Override
    public void setUseAlternateUI(boolean use) {
        Logger.log(TAG,"setUseAlternateUI()");

    }

    @Override
    public void setAppoint(boolean isAppoint) {
        Logger.log(TAG,"setAppoint()");

    }

    @Override
    public void setStrategy(int strategyCode) {
        Logger.log(TAG,"setStrategy()");

    }

    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        Logger.log(TAG,"setPlayerCallback()");

    }

    @Override
    public void disableHistory(boolean disable) {
        Logger.log(TAG,"disableHistory()");

    }

    @Override
    public void stop() {
        Logger.log(TAG,"stop()");

    }

    @Override
    public void destroy() {
        // destroy only logs, while onDestroy below is completely empty; neither releases anything.
        Logger.log(TAG,"destroy()");

    }

    @Override
    public void onError(Context context, String code, String error) {
        Logger.log(TAG,"onError()");

    }

    @Override
    public void exitFullScreen(boolean user) {
        Logger.log(TAG,"exitFullScreen()");

    }

    @Override
    public boolean isVideoType() {
        return false;
    }

    @Override
    public void setOuterDelegate(OuterDelegate delegate) {
        Logger.log(TAG,"setOuterDelegate()");

    }

    /**
     * The only void method that writes nothing to the log, so calls through it leave no trace.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void dispatchClick(Activity context) {
        Logger.log(TAG,"dispatchClick()");

    }

    @Override
    public void releaseVideoPlayer() {
        Logger.log(TAG,"releaseVideoPlayer()");

    }
}
