/*
 * Connects to the app's own MediaService through a MediaBrowserCompat, then drives and watches its
 * media session. connect2 starts the service and opens a new browser connection. When the
 * connection succeeds, connectionCallback subscribes to the browser root and builds a
 * MediaControllerCompat from the session token, replacing any earlier one. sendTransportCommand
 * therefore has an effect only after a successful connection, because it returns early while
 * mController is null. Metadata and playback-state changes reported by the controller are shown as
 * short toasts.
 */
package com.renrofen.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renrofen.core.log.Logger;
import com.renrofen.libs.Libs;
import com.renrofen.util.ToastUtils;

import java.util.List;

public class MediaControllerManager {
    private static final String TAG = "MyMediaControllerManage";
    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mController;
    int retryCount = 0;

    public void connect2() {
        // An already connected browser is reused, so repeated calls do not rebind.
        if(mMediaBrowser != null  && mMediaBrowser.isConnected()){
            return;
        }
        Intent intent = new Intent(Libs.get().getContext(), MediaService.class);
        // Starting the service as well as binding to it keeps it running on its own, not only
        // while a client is bound.
        Libs.get().getContext().startService(intent);
        // The previous browser is disconnected before it is replaced, so its binding is released
        // and its callback stops firing.
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
        mMediaBrowser = new MediaBrowserCompat(Libs.get().getContext(),
                new ComponentName(Libs.get().getContext(), MediaService.class), connectionCallback, null);
        mMediaBrowser.connect();
    }


    private MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            Logger.error(TAG, "onConnected: ");
            if (mMediaBrowser.isConnected()) {
                String mediaId = mMediaBrowser.getRoot();
                // Unsubscribing first means a reconnect leaves one subscription on the root
                // instead of adding another.
                mMediaBrowser.unsubscribe(mediaId);
                mMediaBrowser.subscribe(mediaId, subscriptionCallback);
                try {
                    // The callback is detached from the old controller so that only the new one
                    // raises toasts.
                    if (mController != null) {
                        mController.unregisterCallback(controllerCallback);
                    }
                    mController = new MediaControllerCompat(Libs.get().getContext(), mMediaBrowser.getSessionToken());
                    mController.registerCallback(controllerCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            Logger.error(TAG, "onConnectionFailed: ");
        }
    };

    private MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            Logger.error(TAG, "onChildrenLoaded: ");
        }
    };

    private MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            ToastUtils.makeToast(Libs.get().getContext(), "onMetadataChanged", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            state.getState();
            ToastUtils.makeToast(Libs.get().getContext(), "speed:" + state.getPlaybackSpeed() + "," +
                    "position:" + state.getPosition() + "state:" + state.getState(), Toast.LENGTH_SHORT).show();
        }
    };

    public void sendTransportCommand(int keyCode) {
        if(mController == null){
            Logger.error(TAG, "mController == null");
            return;
        }
        // The key code is reduced modulo 7 to pick one action. For example, 9 % 7 = 2 seeks to 111
        // ms and 14 % 7 = 0 plays. A negative code gives a negative remainder, matches no case and
        // sends nothing.
        switch (keyCode % 7) {
            case 0:
                mController.getTransportControls().play();
                break;

            case 1:
                mController.getTransportControls().pause();
                break;
            case 2:
                mController.getTransportControls().seekTo(111);
                break;
            case 3:
                mController.getTransportControls().stop();
                break;
            case 4:
                mController.getTransportControls().skipToNext();
                break;
            case 5:
                mController.getTransportControls().skipToPrevious();
                break;
            case 6:
                Bundle bundle = new Bundle();
                // Sends the custom session command "replay" with an empty bundle and no result
                // receiver, so any reply from the session is not read.
                mController.sendCommand("replay", bundle, null);
                break;

        }
    }
}
