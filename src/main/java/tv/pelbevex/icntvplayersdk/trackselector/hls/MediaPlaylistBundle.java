/*
 * Holds the latest media playlist snapshot for one variant, audio or subtitle URL of a master
 * playlist and reports snapshot changes to the NewTVPlaylistTracker that created it. The tracker
 * hands loaded playlists to processLoadedPlaylist, which keeps whichever of the old and new
 * snapshots is newer. It calls the tracker's onPlaylistUpdated only when the kept snapshot
 * changed.
 */
package tv.pelbevex.icntvplayersdk.trackselector.hls;

import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.IOException;

public class MediaPlaylistBundle implements Loader.Callback<ParsingLoadable<HlsPlaylist>>, Runnable {

    private NewTVPlaylistTracker playlistTracker;
    private HlsMediaPlaylist playlistSnapshot;
    private HlsMasterPlaylist.HlsUrl playlistUrl;

    private Loader mediaPlaylistLoader;
    private ParsingLoadable<HlsPlaylist> mediaPlaylistLoadable;


    public MediaPlaylistBundle(NewTVPlaylistTracker playlistTracker, HlsMasterPlaylist multivariantPlaylist,
                               HlsMasterPlaylist.HlsUrl playlistUrl, HlsDataSourceFactory dataSourceFactory,
                               ParsingLoadable.Parser<HlsPlaylist> playlistParser) {
        this.playlistTracker = playlistTracker;
        this.playlistUrl = playlistUrl;

        mediaPlaylistLoader = new Loader("MediaPlaylistTracker");

        // The playlist address is the entry's url resolved against the master playlist's base URI,
        // so relative entries point next to the master file.
        mediaPlaylistLoadable =
                new ParsingLoadable<>(
                        dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST),
                        UriUtil.resolveToUri(multivariantPlaylist.baseUri, playlistUrl.url),
                        C.DATA_TYPE_MANIFEST,
                        playlistParser);
    }

    /**
     * Keeps the older snapshot when the loaded one is not newer. For example, if two loads both
     * start at media sequence 10 with five segments, the old object is kept, copied with an end
     * tag if the new load has one. With no old snapshot, ExoPlayer's isNewerThan treats null as
     * older, so the loaded playlist wins.
     */
    private HlsMediaPlaylist getLeastPlaylistSnapshot(HlsMediaPlaylist oldPlaylist,
                                                      HlsMediaPlaylist loadedPlaylist) {
        if (!loadedPlaylist.isNewerThan(oldPlaylist)) {
            // Keep the old snapshot, marking it ended if the loaded one has an end tag.
            return loadedPlaylist.hasEndTag ? oldPlaylist.copyWithEndTag() : oldPlaylist;
        }
        return loadedPlaylist;
    }

    public HlsMediaPlaylist getPlaylistSnapshot() {
        return playlistSnapshot;
    }

    protected void processLoadedPlaylist(HlsMediaPlaylist loadedPlaylist) {
        HlsMediaPlaylist oldPlaylist = playlistSnapshot;
        SystemClock.elapsedRealtime();

        HlsMediaPlaylist newPlaylist = getLeastPlaylistSnapshot(oldPlaylist, loadedPlaylist);
        playlistSnapshot = newPlaylist;
        // This is a reference comparison. A reload that is not newer and has no end tag keeps the
        // same object and raises no event.
        if (newPlaylist != oldPlaylist) {
            playlistTracker.onPlaylistUpdated(playlistUrl, playlistSnapshot);
        }
    }

    @Override
    public void run() {

    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {

    }

    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {

    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        return null;
    }
}
