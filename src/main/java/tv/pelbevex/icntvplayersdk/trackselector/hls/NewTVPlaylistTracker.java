/*
 * Loads an HLS playlist from the initial URI, builds one MediaPlaylistBundle for each variant,
 * audio and subtitle URL, and tracks which variant is primary. start begins the load on its own
 * Loader. onLoadCompleted then wraps a lone media playlist as a one-variant master playlist, so
 * both cases follow one path. Bundles call back into onPlaylistUpdated, which records the first
 * primary snapshot's live state and start time, forwards each primary refresh to the primary
 * listener, and tells every registered PlaylistEventListener that a playlist changed.
 */
package tv.pelbevex.icntvplayersdk.trackselector.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.trackselector.base.PlaylistEventListener;
import tv.pelbevex.icntvplayersdk.trackselector.base.PrimaryPlaylistListener;

public class NewTVPlaylistTracker implements Loader.Callback<ParsingLoadable<HlsPlaylist>>{
    private HlsDataSourceFactory dataSourceFactory;
    private EventDispatcher eventDispatcher;

    private int minRetryCount;
    private HlsMasterPlaylist masterPlaylist;
    private HlsMasterPlaylist.HlsUrl primaryHlsUrl;
    private HlsMediaPlaylist primaryUrlSnapshot;
    private boolean isLive;
    private long initialStartTimeUs;

    private ParsingLoadable.Parser<HlsPlaylist> playlistParser;
    private Uri initialPlaylistUri;
    private Loader initialPlaylistLoader;
    private List<PlaylistEventListener> listeners;

    private PrimaryPlaylistListener primaryPlaylistListener;
    /**
     * This is an identity map, so lookups match only the exact HlsUrl objects taken from
     * masterPlaylist, not equal copies.
     */
    private IdentityHashMap<HlsMasterPlaylist.HlsUrl, MediaPlaylistBundle> playlistBundles;


    public NewTVPlaylistTracker(
            Uri initialPlaylistUri,
            HlsDataSourceFactory dataSourceFactory,
            EventDispatcher eventDispatcher,
            int minRetryCount,
            PrimaryPlaylistListener primaryPlaylistListener,
            ParsingLoadable.Parser<HlsPlaylist> playlistParser){
        this.initialPlaylistUri = initialPlaylistUri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventDispatcher = eventDispatcher;
        this.minRetryCount = minRetryCount;
        this.primaryPlaylistListener = primaryPlaylistListener;
        this.playlistParser = playlistParser;

        initialPlaylistLoader = new Loader("PlaylistTracker");
        listeners = new ArrayList<>();
        playlistBundles = new IdentityHashMap<>();
        // Stays unset until the first primary snapshot arrives.
        initialStartTimeUs = C.TIME_UNSET;
    }

    private void createBundles(List<HlsMasterPlaylist.HlsUrl> urls) {
        for (int i = 0, m = urls.size(); i < m; i++) {
            HlsMasterPlaylist.HlsUrl url = urls.get(i);
            // Each bundle receives this tracker and the current masterPlaylist, so masterPlaylist
            // must be assigned before this loop runs.
            MediaPlaylistBundle bundle = new MediaPlaylistBundle(this, masterPlaylist, url, dataSourceFactory, playlistParser);
            playlistBundles.put(url, bundle);
        }
    }

    /**
     * Sets the primary url if it differs from the current one.
     *
     * @param url The new primary url.
     */
    private void maybeSetPrimaryUrl(HlsMasterPlaylist.HlsUrl url) {
        if (url == primaryHlsUrl) {
            return;
        }
        primaryHlsUrl = url;
    }

    public void addListener(PlaylistEventListener listener) {
        listeners.add(listener);
    }

    public HlsMasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }
    /**
     * A url with no bundle makes get return null and this call throw. That covers a url not taken
     * from the loaded master playlist, or any url before loading completes.
     */
    public HlsMediaPlaylist getPlaylistSnapshot(HlsMasterPlaylist.HlsUrl url) {
        HlsMediaPlaylist snapshot = playlistBundles.get(url).getPlaylistSnapshot();
        return snapshot;
    }

    /**
     * Called by the bundles when a snapshot changes.
     *
     * @param url The url for which the playlist snapshot changed.
     * @param newSnapshot The new snapshot.
     */
    protected void onPlaylistUpdated(HlsMasterPlaylist.HlsUrl url, HlsMediaPlaylist newSnapshot) {
        // Only the primary url updates these fields. isLive comes from the first snapshot alone,
        // so a playlist without an end tag counts as live.
        if (url == primaryHlsUrl) {
            if (primaryUrlSnapshot == null) {
                // This is the first primary url snapshot.
                isLive = !newSnapshot.hasEndTag;
                initialStartTimeUs = newSnapshot.startTimeUs;
            }
            primaryUrlSnapshot = newSnapshot;
            primaryPlaylistListener.onPrimaryPlaylistRefreshed(newSnapshot);
        }
        // Every listener is told after any bundle's update, primary or not, and null entries are
        // skipped.
        for (PlaylistEventListener listener : listeners) {
            if (listener != null) {
                listener.onPlaylistChanged();
            }
        }
    }

    public void removeListener(PlaylistEventListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // The loadable is built on each call, so each start loads the initial URI afresh.
        // minRetryCount becomes the Loader's default minimum retry count for this load.
        ParsingLoadable<HlsPlaylist> masterPlaylistLoadable = new ParsingLoadable<>(dataSourceFactory.createDataSource(C.DATA_TYPE_MANIFEST), initialPlaylistUri, C.DATA_TYPE_MANIFEST, playlistParser);
        initialPlaylistLoader.startLoading(masterPlaylistLoadable, this, minRetryCount);
    }

    
    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        HlsPlaylist result = loadable.getResult();
        boolean isMediaPlaylist = result instanceof HlsMediaPlaylist;
        // A media playlist yields a master playlist whose single variant points at the media
        // playlist's own base URI, so one parse result serves both roles.
        HlsMasterPlaylist masterPlaylist = isMediaPlaylist ? HlsMasterPlaylist.createSingleVariantMasterPlaylist(result.baseUri) : (HlsMasterPlaylist) result;
        this.masterPlaylist = masterPlaylist;
        // The first variant becomes primary. The master playlist must list at least one variant,
        // or get(0) throws.
        this.primaryHlsUrl = this.masterPlaylist.variants.get(0);

        ArrayList<HlsMasterPlaylist.HlsUrl> urlList = new ArrayList<>();
        urlList.addAll(masterPlaylist.variants);
        urlList.addAll(masterPlaylist.audios);
        urlList.addAll(masterPlaylist.subtitles);
        createBundles(urlList);
        MediaPlaylistBundle bundle = playlistBundles.get(primaryHlsUrl);
        // Only the single-media case feeds a snapshot here. The result goes straight into the
        // primary bundle, reaches onPlaylistUpdated, and sets isLive from it.
        if (isMediaPlaylist) {
            // We don't need to load the playlist again. We can use the same result.
            bundle.processLoadedPlaylist((HlsMediaPlaylist) result);
        }
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {

    }

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        return null;
    }
}
