/*
 * Keeps one PlayerViewConfig per parent View in a static map keyed by the view's identity hash.
 * getConfig returns the cached config or creates and registers a new one, then lets an optional
 * ConfigBuilder fill it. putConfig also hooks the view so that detaching it from its window
 * releases and removes its config; clearConfig does the same on demand. The map is static state
 * shared by all callers.
 */
package com.renrofen.plugin.player.menu;

import android.view.View;

import com.renrofen.core.log.Logger;
import com.renrofen.libs.player.ConfigBuilder;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;

import java.util.HashMap;

public class PlayerConfigCache {

    private static final String logTag = "PlayerLibary";
    /**
     * Keys come from System.identityHashCode, so equals or hashCode overrides on the view have no
     * effect; the map holds int keys, not view references.
     */
    private static HashMap<Integer, PlayerViewConfig> configs = new HashMap<>();

    public static void clearConfig(View parent) {
        if (parent == null) {
            Logger.log(logTag, "clearConfig parent=null");
            return;
        }
        int _id = System.identityHashCode(parent);
        if (configs.containsKey(_id)) {
            PlayerViewConfig config = configs.get(_id);
            Logger.e(logTag, "clearConfig parent=" + parent + " config=" + config);
            if (config != null) {
                // Release runs before removal, so the config frees its resources; a null value is
                // only removed.
                configs.get(_id).release();
            }
            configs.remove(_id);
        } else {
            Logger.e(logTag, "clearConfig parent=" + _id + " not exit.");
        }
    }

    public static boolean hasConfig(View parent) {
        if (parent == null) {
            return false;
        }
        int _id = System.identityHashCode(parent);
        return configs.containsKey(_id);
    }

    public static PlayerViewConfig getConfig(final View parent, ConfigBuilder builder) {
        if (parent == null) {
            return null;
        }
        PlayerViewConfig config = null;
        int _id = System.identityHashCode(parent);
        if (configs.containsKey(_id)) {
            config = configs.get(_id);
        } else {
            config = new PlayerViewConfig();
            putConfig(parent, config);
        }
        if (builder != null) {
            // Runs on every call, for cached and new configs alike.
            builder.onCreateConfig(config);
        }
        Logger.e(logTag, "getConfig parent=" + _id + " config=" + config);
        return config;
    }

    public static void putConfig(final View parent, PlayerViewConfig config) {
        if (parent == null || config == null) {
            return;
        }
        int _id = System.identityHashCode(parent);
        Logger.e(logTag, "putConfig parent=" + _id + " config=" + config);

        // Each putConfig call adds its own listener, which removes itself after the first detach.
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Logger.e(logTag, "onViewAttachedToWindow:" + view.toString());
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Logger.e(logTag, "onViewDetachedFromWindow:" + view.toString());
                // After a detach the entry is gone, so a later getConfig for the same view creates
                // a fresh config.
                clearConfig(parent);
                parent.removeOnAttachStateChangeListener(this);
            }
        });
        configs.put(_id, config);
    }
}
