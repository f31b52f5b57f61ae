package com.renrofen.playerproxy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.plugin.player.menu.PlayerConfigCache;

import java.lang.reflect.Constructor;

/**
 * Builds the proxy player views the pages hold, and the real player behind them from the class
 * registered with setPlayerViewClass (its constructor takes the parent ViewGroup and a Context).
 */
public class PlayerViewFactory {
    private static final String TAG = "PlayerViewFactory";

    /**
     * Full-screen side of the player: shows a player view over an activity and keeps the views
     * handed to the full-screen screen until it takes them.
     */
    public interface PlayerAction {
        void attachView(Activity activity, View view);

        View removeCachedView(String contentId);

        void restoreFocus();
    }

    private static Class<?> playerViewClass;
    private static PlayerAction playerViewCreator;

    public static void setPlayerViewClass(Class<?> clazz) {
        playerViewClass = clazz;
    }

    /**
     * A creator that also starts full screen is registered with the proxy views.
     */
    public static void setPlayerViewCreator(PlayerAction creator) {
        playerViewCreator = creator;
        if (creator instanceof com.renrofen.player.proxy.PlayerAction) {
            VideoPlayerView.registerAction((com.renrofen.player.proxy.PlayerAction) creator);
        }
    }

    public static VideoPlayerView create(ViewGroup parent, Context context) {
        return createPlayerView(null, parent, context, false);
    }

    public static VideoPlayerView createPlayerView(ViewGroup parent, Context context) {
        return createPlayerView(null, parent, context, false);
    }

    public static VideoPlayerView createPlayerView(ConfigBuilder builder, View parent, Context context) {
        return createPlayerView(builder, parent, context, false);
    }

    public static VideoPlayerView createPlayerView(ConfigBuilder builder, View parent, Context context, boolean fromBlock) {
        return new VideoPlayerView(builder, parent, fromBlock, context, null, 0);
    }

    /**
     * The view the full-screen screen shows for the "player" extra; handed over once.
     */
    public static View getPlayerView(String tag) {
        return playerViewCreator != null ? playerViewCreator.removeCachedView(tag) : null;
    }

    /**
     * Takes a real player full screen through the registered creator.
     */
    public static void startFullScreen(Activity activity, View player) {
        if (playerViewCreator instanceof com.renrofen.player.proxy.PlayerAction) {
            ((com.renrofen.player.proxy.PlayerAction) playerViewCreator).startFullScreen(activity, player);
        }
    }

    /**
     * The real player for a proxy: the config the builder fills is kept for the parent, where the
     * player reads it.
     */
    public static VideoPlayer createPlayer(ConfigBuilder builder, View parent, Context context) {
        if (playerViewClass == null || !(parent instanceof ViewGroup)) {
            return null;
        }
        PlayerConfigCache.getConfig(parent, builder);
        try {
            Constructor<?> constructor = playerViewClass.getConstructor(ViewGroup.class, Context.class);
            return (VideoPlayer) constructor.newInstance(parent, context);
        } catch (Exception e) {
            Logger.e(TAG, "createPlayer: " + e);
            return null;
        }
    }
}
