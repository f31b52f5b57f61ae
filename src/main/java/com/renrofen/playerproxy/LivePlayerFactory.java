/*
 * Creates live player views. A class set through setPlayerViewClass is built by reflection through
 * its Context constructor. If no class is set, or building it fails, a plain LivePlayerView is
 * used. createBackgroundPlayer takes the same path, then marks the resulting view as a background
 * player before returning it.
 */
package com.renrofen.playerproxy;

import android.content.Context;

import com.renrofen.LivePlayerView;

import java.lang.reflect.Constructor;

public final class LivePlayerFactory {

    private static Class<?> livePlayerClass;

    public static void setPlayerViewClass(Class<?> livePlayerClass) {
        LivePlayerFactory.livePlayerClass = livePlayerClass;
    }

    public static LivePlayerView createLivePlayer(Context context) {
        if (livePlayerClass != null) {
            try {
                // getConstructor only finds a public constructor that takes exactly one Context.
                // Reflection errors and a failed cast to LivePlayerView are caught below and lead
                // to the default view.
                Constructor constructor = livePlayerClass.getConstructor(Context.class);
                return (LivePlayerView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LivePlayerView(context);
    }

    public static LivePlayerView createBackgroundPlayer(Context context) {
        if (livePlayerClass != null) {
            try {
                Constructor constructor = livePlayerClass.getConstructor(Context.class);
                LivePlayerView livePlayerView = (LivePlayerView) constructor.newInstance(context);
                livePlayerView.setAsBackGroundPlayer(true);
                return livePlayerView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fallback view is flagged as a background player too, so callers get a background
        // player whichever branch ran.
        LivePlayerView fallbackView = new LivePlayerView(context);
        fallbackView.setAsBackGroundPlayer(true);
        return fallbackView;

    }

}
