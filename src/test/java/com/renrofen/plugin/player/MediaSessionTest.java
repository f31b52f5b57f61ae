package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.session.ISessionCallback;
import android.media.session.MediaSession;
import android.os.Bundle;

import com.renrofen.host.MediaService;
import com.renrofen.libs.Libs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MediaSessionTest extends PlayerTestBase {
    /** On the tcl build, what a controller sends to MediaService's session pauses, plays, seeks and changes the episode of the playing series. */
    @Test
    public void sessionCommandsReachThePlayer() throws Exception {
        ReflectionHelpers.setField(Libs.get(), "mFlavor", "tcl");
        open("PS", "ps001");
        Robolectric.setupService(MediaService.class);
        // The system hands a controller's commands to the session's callback binder (Robolectric has no system side).
        ISessionCallback system = ReflectionHelpers.getField(
                MediaSessionManager.getInstance().getMediaSession().getMediaSession(), "mCbStub");
        String pkg = "remote";
        system.onPause(pkg, 1, 1);
        host.run(500);
        assertFalse(player.getNewTVLauncherPlayerView().isPlaying());
        system.onPlay(pkg, 1, 1);
        host.run(500);
        assertTrue(player.getNewTVLauncherPlayerView().isPlaying());
        system.onSeekTo(pkg, 1, 1, 30_000);
        host.run(500);
        assertTrue(player.getCurrentPosition() >= 30_000);
        Bundle episode = new Bundle();
        episode.putInt("episode", 2);
        system.onCommand(pkg, 1, 1, "episode", episode, null);
        host.run(3000);
        assertEquals(1, player.getIndex());
        system.onNext(pkg, 1, 1);
        host.run(3000);
        assertEquals(2, player.getIndex());
    }
}
