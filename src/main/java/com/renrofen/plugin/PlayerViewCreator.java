package com.renrofen.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.VideoPlayer;
import com.renrofen.player.proxy.PlayerAction;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.plugin.player.FullScreenPlayerActivity;

import java.util.HashMap;

/**
 * Takes a small-window player full screen: the player view is kept under a tag and
 * FullScreenPlayerActivity, started with that tag as its "player" extra, takes it over.
 */
public class PlayerViewCreator implements PlayerViewFactory.PlayerAction, PlayerAction {

    private final FullScreenViewManager screens = new FullScreenViewManager();
    private final HashMap<String, View> players = new HashMap<>();

    @Override
    public void startFullScreen(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // A player the proxy has just made plays in the proxy's small window; one already showing goes full screen.
        View proxy = view.getTag() instanceof View ? (View) view.getTag() : null;
        if (view.getParent() == null && proxy != null && proxy.getParent() instanceof ViewGroup) {
            ((ViewGroup) proxy.getParent()).addView(view, new ViewGroup.LayoutParams(-1, -1));
            return;
        }
        // Marked before it leaves the small window, so that its proxy leaves it to the full-screen screen.
        if (view instanceof VideoPlayer) ((VideoPlayer) view).setFromFullScreen();
        // Its release, when the full-screen screen closes, is no longer the page's: the page drops its
        // player when it stops and builds a new one when it returns.
        if (view instanceof VideoPlayer) ((VideoPlayer) view).setLifeCallback(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        String tag = String.valueOf(System.identityHashCode(view));
        players.put(tag, view);
        activity.startActivity(new Intent(activity, FullScreenPlayerActivity.class).putExtra("player", tag));
    }

    @Override
    public void onRelease() {
        restoreFocus();
    }

    @Override
    public void attachView(Activity activity, View view) {
        screens.attachView(activity, view);
    }

    @Override
    public View removeCachedView(String contentId) {
        return players.remove(contentId);
    }

    @Override
    public void restoreFocus() {
        screens.restoreFocus();
    }
}
