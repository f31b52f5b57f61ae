/*
 * Listens for a voice-command broadcast and turns the command word into play, pause or a 15-second
 * seek on the current player view. register creates the receiver and registers it on the library
 * context. Each broadcast's "asrdata" JSON extra is parsed into a bean, and its data field is
 * matched against the known words. unregister removes the receiver and clears it, so the pair can
 * be repeated.
 */
package com.renrofen.plugin.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.renrofen.cms.bean.HaiErBroadcastBean;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.util.JsonUtils;

/**
 * @描述 语音命令支持
 */
public class VoiceCommandManager {

    private static VoiceCommandManager instance;

    private BroadcastReceiver receiver;

    private IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.haier.tv.other.asrcommand");
        return filter;
    }

    public static synchronized VoiceCommandManager getInstance() {
        if (instance == null) {
            instance = new VoiceCommandManager();
        }

        return instance;
    }


    /**
     * Returns early if a receiver already exists, so repeated calls register only once; it also
     * does nothing without a library context.
     */
    public void register() {
        if (receiver != null) {
            return;
        }

        if (Libs.get().getContext() == null) {
            return;
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HaiErBroadcastBean asrCommand = JsonUtils.fromJson(intent.getStringExtra("asrdata"), HaiErBroadcastBean.class);
                // Unparseable JSON or an empty command word ends handling.
                if (asrCommand == null || TextUtils.isEmpty(asrCommand.data)) {
                    return;
                }

                switch (asrCommand.data) {
                    case "start": //播放
                        NewTVLauncherPlayerView playerViewStart = getPlayerView();
                        // Start only a paused view and pause only a playing one, so repeated
                        // commands are harmless.
                        if(playerViewStart != null && playerViewStart.isPaused()){
                            playerViewStart.start();
                        }
                        break;
                    case "rewind":
                        seekBy(-15, getPlayerView()); //快退
                        break;
                    case "pause": //暂停
                        NewTVLauncherPlayerView playerViewPause = getPlayerView();
                        if(playerViewPause != null && playerViewPause.isPlaying()){
                            playerViewPause.pause();
                        }
                        break;
                    case "fastForward": //快进
                        seekBy(15, getPlayerView());
                        break;
                    // Unknown command words are ignored.
                    default:
                        return;
                }
            }
        };
        Libs.get().getContext().registerReceiver(receiver, createFilter());
    }

    private NewTVLauncherPlayerView getPlayerView() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
    }

    /**
     * Clamps the target to [0, duration] in milliseconds: rewinding from 10000 ms gives -5000, so
     * it seeks to 0, and fast-forwarding from 590000 of 600000 gives 605000, so it seeks to
     * 600000.
     */
    private void seekBy(int second, NewTVLauncherPlayerView playerView) {
        if (playerView == null) {
            return;
        }
        int pos = playerView.getCurrentPosition();
        int duration = playerView.getDuration();
        pos += second * 1000;// milliseconds
        if (pos < 0) {
            pos = 0;
        }
        if (pos <= duration) {
            playerView.seekTo(pos);
        } else {
            playerView.seekTo(duration);
        }
    }

    /**
     * Does nothing if never registered; clearing receiver afterwards lets register run again.
     */
    public void unregister() {
        if (receiver == null) {
            return;
        }

        if (Libs.get().getContext() == null) {
            return;
        }

        Libs.get().getContext().unregisterReceiver(receiver);
        receiver = null;
    }
}
