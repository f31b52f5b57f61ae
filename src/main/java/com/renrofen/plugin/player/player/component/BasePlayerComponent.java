package com.renrofen.plugin.player.player.component;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

/**
 * A window over the player (a side menu, a hint bar), shown and hidden by its ComponentManager.
 * Keys reach it first through interruptKeyEvent, then dispatchKeyEvent.
 */
public abstract class BasePlayerComponent extends Fragment {
    private final ComponentManager componentManager;
    private final NewTVLauncherPlayerView playerView;

    public BasePlayerComponent(ComponentManager componentManager, NewTVLauncherPlayerView playerView) {
        this.componentManager = componentManager;
        this.playerView = playerView;
    }

    /**
     * The fragment manager's form, used when it restores an activity that had a window added. Its
     * player is gone, so onCreate removes such a window before it makes a view.
     */
    public BasePlayerComponent() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (componentManager == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public NewTVLauncherPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Where it shows: 1 right, 4 bottom.
     */
    public abstract int getLocation();

    public abstract String getName();

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void requestContentFocus();

    public abstract void requestDefaultFocus();

    public abstract void setDefaultFocusView(View v);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract boolean interruptKeyEvent(KeyEvent event);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container);
    }

    public void dismiss() {
        componentManager.dismissComponent(this);
    }

    public void destroy() {
    }
}
