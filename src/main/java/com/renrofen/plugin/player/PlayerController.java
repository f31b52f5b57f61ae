/*
 * Chooses a playback engine from the content type carried in the launch intent, attaches it to a
 * container view and forwards lifecycle calls to it. The constructor does all the setup: it wraps
 * the intent in PlayerInfo, checks that the info is ready and a container exists, builds the
 * engine, gives it the listener and attaches it. A failure at either check is reported through the
 * listener's showMessageAndExit instead of being thrown. After onDestroy or release the engine
 * reference is cleared, so later lifecycle calls do nothing.
 */
package com.renrofen.plugin.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.plugin.player.content.LbContentFactory;
import com.renrofen.plugin.player.content.LvContentFactory;
import com.renrofen.plugin.player.content.PsContentFactory;
import com.renrofen.plugin.player.content.TencentPsContentFactory;
import com.renrofen.plugin.player.content.TvContentPlayer;

/**
 * @describe player manager
 */
public class PlayerController implements PlayerLifecycle {

    private static final String TX_PS_TYPE = "TX-PS";

    private ViewGroup container;

    /**
     * Null when the info was not playable, the content type is unknown, or after teardown.
     */
    @Nullable
    private PlayerEngine playerEngine;

    private PlayerEventListener listener;

    PlayerController(Context context, @NonNull ViewGroup container, Intent intent, PlayerEventListener listener) {
        this.container = container;
        this.listener = listener;
        startPlayer(context, new PlayerInfo(intent), intent);
    }

    private boolean isPlayable(PlayerInfo info) {
        return info != null && info.isReady() && container != null;
    }

    @Nullable
    private PlayerEngine createPlayer(Context context, PlayerInfo info, Intent intent) {
        PlayerEngine engine = null;
        if (info.isReady() && !TextUtils.isEmpty(info.getContentType())) {
            switch (info.getContentType()) {
                case "LB":
                case "TX-LB":
                    engine = new LbContentFactory(context, intent, info, container);
                    break;
                case "TX-TV":
                case "TX-CG":
                case "TV":
                    engine = new TvContentPlayer(context, intent, info, container);
                    break;
                case "LV":
                    engine = new LvContentFactory(context, intent, info, container);
                    break;
                case "PG":
                case "CP":
                case "CG":
                case "PS":
                    engine = new PsContentFactory(context, intent, info, container);
                    break;
                case "TX-PG":
                case "TX-CP":
                case "TX-PS":
                case "TX-HIGHLIGHT":
                case "TX-TIDBIT":
                    engine = new TencentPsContentFactory(context, intent, info, container);
                    break;
            }
        }
        return engine;
    }


    private void startPlayer(Context context, PlayerInfo info, Intent intent) {
        if (isPlayable(info)) {
            playerEngine = createPlayer(context, info, intent);
            if (playerEngine != null) {
                // The listener is set before attachTo, so events raised while attaching can reach
                // it.
                playerEngine.setListener(listener);
                playerEngine.attachTo(container);
            } else if (listener != null) {
                // Reached when the content type matched no engine.
                listener.showMessageAndExit("不支持的类型");
            }
        } else if (listener != null) {
            // Reached when the info is missing or not ready, or the container is null.
            listener.showMessageAndExit("播放内容信息错误");
        }
    }

    @Override
    public void onCreate() {
        if (playerEngine != null) {
            playerEngine.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (playerEngine != null) {
            playerEngine.onDestroy();
        }
        playerEngine = null;
        container = null;
        listener = null;
    }

    @Override
    public void onPause() {
        if (playerEngine != null) {
            playerEngine.onPause();
        }
    }

    @Override
    public void onResume() {
        if (playerEngine != null) {
            playerEngine.onResume();
        }
    }

    @Override
    public void onStart() {
        if (playerEngine != null) {
            playerEngine.onStart();
        }
    }

    @Override
    public void onStop() {
        if (playerEngine != null) {
            playerEngine.onStop();
        }
    }

    /**
     * Drops the container and listener, then releases the engine and clears it so lifecycle calls
     * after this are no-ops.
     */
    public void release() {
        container = null;
        listener = null;
        if (playerEngine != null) {
            playerEngine.release();
            playerEngine = null;
        }

    }
}
