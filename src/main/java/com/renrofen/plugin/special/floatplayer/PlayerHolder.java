package com.renrofen.plugin.special.floatplayer;

import android.view.View;

import com.renrofen.libs.callback.ScreenListener;

/** The floating player an H5 page opens, following the page's lifecycle. */
public interface PlayerHolder {
    void setScreenListener(ScreenListener listener);

    View getPlayerView();

    void play();

    void release();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
