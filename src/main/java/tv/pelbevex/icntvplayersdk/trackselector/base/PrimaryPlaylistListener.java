package tv.pelbevex.icntvplayersdk.trackselector.base;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

/**
 * A callback to be notified when the primary playlist changes.
 */
public interface PrimaryPlaylistListener {
    /**
     * Called with each new primary-variant snapshot, the first one included.
     */
    void onPrimaryPlaylistRefreshed(HlsMediaPlaylist primaryPlaylist);
}
