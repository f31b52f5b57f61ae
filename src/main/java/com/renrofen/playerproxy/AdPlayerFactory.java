/*
 * Builds the ad player view. A class set through setPlayerViewClass is created by reflection
 * through its Context constructor. If no class is set, or creating it fails, a plain AdPlayerView
 * is returned instead.
 */
package com.renrofen.playerproxy;

import android.content.Context;

import com.renrofen.AdPlayerView;

import java.lang.reflect.Constructor;

public class AdPlayerFactory {

    private static Class adPlayerClass;

    public static void setPlayerViewClass(Class adPlayerClass) {
        AdPlayerFactory.adPlayerClass = adPlayerClass;
    }

    public static AdPlayerView createAdPlayerView(Context context) {
        if (adPlayerClass != null) {
            try {
                Constructor constructor = adPlayerClass.getConstructor(Context.class);
                // Any exception, including a failed cast to AdPlayerView, is caught below and
                // leads to the default view.
                return (AdPlayerView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new AdPlayerView(context);
    }
}
