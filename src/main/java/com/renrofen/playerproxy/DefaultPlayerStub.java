/*
 * Supplies a shared VideoPlayer3. getInstance returns the player registered through setPlayer, or
 * else lazily creates this stub. The stub ignores every argument and returns only null, false or
 * 0, so it stands in wherever no real player has been installed.
 */
package com.renrofen.playerproxy;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.VideoPlayer3;

public class DefaultPlayerStub implements VideoPlayer3 {

    private static VideoPlayer3 instance;

    /**
     * Passing null here makes the next getInstance call create a new stub instead of returning
     * null.
     */
    public static void setPlayer(VideoPlayer3 instance) {
        DefaultPlayerStub.instance = instance;
    }

    public static synchronized VideoPlayer3 getInstance() {
        if (instance == null) {
            instance = new DefaultPlayerStub();
        }
        return instance;
    }

    @Override
    public String getVideoId() {
        return null;
    }

    @Override
    public boolean canPlay(Context context) {
        // Always false, so nothing counts as playable until a real player is set.
        return false;
    }

    @Override
    public void startPlayer(Context context) {

    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setVideoId(String videoId) {

    }

    @Override
    public void setCategory(String category) {

    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public void setVideoUrl(String videoUrl) {

    }

    @Override
    public int getCurrentPosition() {
        // The stub has no playback, so its position is always 0.
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public DefaultPlayerConfig getPlayerConfig() {
        return null;
    }

    @Override
    public void setVideoSilent(boolean silent) {

    }

    @Override
    public String getStatus() {
        return null;
    }

    /**
     * Returning false leaves the key event unconsumed, following the usual Android convention for
     * key handling.
     */
    @Override
    public boolean onKeyEvent(Context context, KeyEvent keyEvent) {
        return false;
    }
}
