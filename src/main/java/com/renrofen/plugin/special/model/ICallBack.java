package com.renrofen.plugin.special.model;

/**
 * What the H5 page can ask of the app through the "NewTVAndroid" bridge. Methods taking a
 * jsCallback answer by calling that JavaScript function.
 */
public interface ICallBack {
    void close();

    void console();

    void enterFullScreen();

    void exitFullScreen();

    void enterVip();

    void feedBack(String jsCallback);

    String getDevice();

    String getImageUrl();

    void getLogId(String jsCallback);

    void getLoginUrl(String jsCallback);

    void isActivityPage();

    boolean isAdPlaying();

    boolean isFullScreen();

    boolean isPlaying();

    void jump(String extend);

    void login();

    void onBackPress();

    void pause();

    void play();

    boolean playerHasFocus();

    void userOffLine();

    void requestPlayerFocus();

    void clearPlayerFocus();

    void setWindowBackGround(String imageUrl);

    void setDisplayPoster(String url);

    void setDisplayRect(int x, int y, int width, int height);

    void startFloatPlayer(String program, String ext);

    void saveUserInfo(String userInfoJson);

    void showToast(String message, String duration);

    void sensorTrack(String eventCode, String properties);
}
