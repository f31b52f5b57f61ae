/*
 * Media browser service that shares the session owned by MediaSessionManager and publishes a
 * one-level catalogue. onCreate attaches that session's token. onGetRoot gives every client the
 * same root id, and onLoadChildren answers any parent id with one fixed playable item built from
 * metadata.
 */
package com.renrofen.host;

import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media.MediaBrowserServiceCompat;

import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.MediaSessionManager;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MediaService extends MediaBrowserServiceCompat {
    private static final String TAG = "MediaService";
    /**
     * Root id returned to every client. onLoadChildren does not compare parentId with it, so any
     * id gets the same answer.
     */
    private static final String ROOT_ID = "mediaService";

    private MediaSessionCompat mediaSession;
     private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
         @Override
         public void onCommand(String command, Bundle extras, ResultReceiver cb) {
             super.onCommand(command, extras, cb);
             ToastUtils.makeToast(MediaService.this,"onCommand"+command,Toast.LENGTH_SHORT).show();

         }

         @Override
         public void onPause() {
             super.onPause();
             ToastUtils.makeToast(MediaService.this,"onPause",Toast.LENGTH_SHORT).show();
             playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED,0,1f).build();
             mediaSession.setPlaybackState(playbackState);
         }

         @Override
         public void onPlay() {
             super.onPlay();
             ToastUtils.makeToast(MediaService.this,"onPlay",Toast.LENGTH_SHORT).show();
             playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING,0,1f).build();
             mediaSession.setPlaybackState(playbackState);
         }

         @Override
         public void onSeekTo(long pos) {
             super.onSeekTo(pos);
             ToastUtils.makeToast(MediaService.this,"onSeekTo",Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onSkipToNext() {
             super.onSkipToNext();
             ToastUtils.makeToast(MediaService.this,"onSkipToNext",Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onSkipToPrevious() {
             super.onSkipToPrevious();
             ToastUtils.makeToast(MediaService.this,"onSkipToPrevious",Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onStop() {
             super.onStop();
             ToastUtils.makeToast(MediaService.this,"onStop",Toast.LENGTH_SHORT).show();
         }
     };

    /**
     * Starts as STATE_NONE at position 0 with speed 1, set in onCreate.
     */
    private PlaybackStateCompat playbackState;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e(TAG,"onCreate: ");
        playbackState = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE,0,1f).build();
        // The token comes from MediaSessionManager's session rather than one created here, so
        // browser clients are tied to that shared session.
        setSessionToken(MediaSessionManager.getInstance().getMediaSession().getSessionToken());
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every caller gets the same root, with no extras bundle.
        return new BrowserRoot(ROOT_ID
                , null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // detach allows the result to be sent outside this call, but here sendResult follows at
        // once with a one-item list.
        result.detach();

        // The item carries only a media id and a title, so its description has no subtitle or
        // icon.
        MediaMetadataCompat build = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "857")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "圣诞歌")
                .build();
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        items.add(toMediaItem(build));
        result.sendResult(items);
    }

    private MediaBrowserCompat.MediaItem toMediaItem(MediaMetadataCompat build) {
        // FLAG_PLAYABLE without FLAG_BROWSABLE marks the item as a leaf that clients can play but
        // not open.
        MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(build.getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        return item;
    }

}
