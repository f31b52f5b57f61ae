package tv.pelbevex.icntvplayersdk.trackselector.base;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;

/**
 * Notified by NewTVPlaylistTracker after any playlist snapshot changes, primary or not.
 */
public interface PlaylistEventListener {
    /**
     * Called when a playlist changes.
     */
    void onPlaylistChanged();
    /**
     * Called when an error is encountered while loading the playlist.
     *
     * @param url The url of the playlist whose load caused the error.
     * @param blacklistDurationMs The duration for which the playlist should be blacklisted.
     */
    void onPlaylistBlacklisted(HlsMasterPlaylist.HlsUrl url, long blacklistDurationMs);
}
