/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface, each passing its
 * arguments unchanged to the ICallBack and returning that callback's value where there is one.
 * WebView runs these methods on its own background thread rather than the main thread, so the
 * callback must post any UI work itself. JavaScript waits for each call to return, so a slow
 * callback stalls the page.
 */
package com.renrofen.plugin.special.model;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The "NewTVAndroid" object the H5 page calls: every call is handed to the page's fragment; the
 * ad calls go to the ad SDK functions.
 */
public class NewTvWebInterface {
    /**
     * Every bridge method dereferences this without a check, so a null callback throws on the
     * first call from the page.
     */
    private final ICallBack callBack;
    private final AdSdkFunction adFunction;
    private final Context context;

    public NewTvWebInterface(ICallBack callBack, AdSdkFunction adFunction, Context context) {
        this.callBack = callBack;
        this.adFunction = adFunction;
        this.context = context;
    }

    @JavascriptInterface
    public void close() {
        callBack.close();
    }

    @JavascriptInterface
    public void console() {
        callBack.console();
    }

    @JavascriptInterface
    public void enterFullScreen() {
        callBack.enterFullScreen();
    }

    @JavascriptInterface
    public void exitFullScreen() {
        callBack.exitFullScreen();
    }

    @JavascriptInterface
    public void enterVip() {
        callBack.enterVip();
    }

    /**
     * Returns nothing to JavaScript at once; any answer must come later through the named
     * jsCallback function.
     */
    @JavascriptInterface
    public void feedBack(String jsCallback) {
        callBack.feedBack(jsCallback);
    }

    @JavascriptInterface
    public String getDevice() {
        return callBack.getDevice();
    }

    @JavascriptInterface
    public String getImageUrl() {
        return callBack.getImageUrl();
    }

    @JavascriptInterface
    public void getLogId(String jsCallback) {
        callBack.getLogId(jsCallback);
    }

    @JavascriptInterface
    public void getLoginUrl(String jsCallback) {
        callBack.getLoginUrl(jsCallback);
    }

    @JavascriptInterface
    public void isActivityPage() {
        callBack.isActivityPage();
    }

    /**
     * The page reads these booleans synchronously, so the callback must answer from its current
     * state.
     */
    @JavascriptInterface
    public boolean isAdPlaying() {
        return callBack.isAdPlaying();
    }

    @JavascriptInterface
    public boolean isFullScreen() {
        return callBack.isFullScreen();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return callBack.isPlaying();
    }

    @JavascriptInterface
    public void jump(String extend) {
        callBack.jump(extend);
    }

    @JavascriptInterface
    public void login() {
        // Takes no callback, so it returns before any login result exists.
        callBack.login();
    }

    @JavascriptInterface
    public void onBackPress() {
        callBack.onBackPress();
    }

    @JavascriptInterface
    public void pause() {
        callBack.pause();
    }

    @JavascriptInterface
    public void play() {
        callBack.play();
    }

    @JavascriptInterface
    public boolean playerHasFocus() {
        return callBack.playerHasFocus();
    }

    @JavascriptInterface
    public void userOffLine() {
        callBack.userOffLine();
    }

    @JavascriptInterface
    public void requestPlayerFocus() {
        callBack.requestPlayerFocus();
    }

    @JavascriptInterface
    public void clearPlayerFocus() {
        callBack.clearPlayerFocus();
    }

    @JavascriptInterface
    public void setWindowBackGround(String imageUrl) {
        callBack.setWindowBackGround(imageUrl);
    }

    @JavascriptInterface
    public void setDisplayPoster(String url) {
        callBack.setDisplayPoster(url);
    }

    @JavascriptInterface
    public void setDisplayRect(int x, int y, int width, int height) {
        // Coordinates are passed through as received, with no scaling or bounds checks here.
        callBack.setDisplayRect(x, y, width, height);
    }

    @JavascriptInterface
    public void startFloatPlayer(String program, String ext) {
        // Both arguments reach the callback as raw strings; any parsing of program or ext happens
        // there.
        callBack.startFloatPlayer(program, ext);
    }

    @JavascriptInterface
    public void saveUserInfo(String userInfoJson) {
        callBack.saveUserInfo(userInfoJson);
    }

    @JavascriptInterface
    public void showToast(String message, String duration) {
        // duration arrives as a string and is passed unconverted.
        callBack.showToast(message, duration);
    }

    @JavascriptInterface
    public void sensorTrack(String eventCode, String properties) {
        // properties is passed on as the page sent it, unparsed.
        callBack.sensorTrack(eventCode, properties);
    }
}
