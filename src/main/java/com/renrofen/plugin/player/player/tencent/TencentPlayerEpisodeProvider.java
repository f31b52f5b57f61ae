/*
 * Feeds the player's current series to the episode UI as a TencentItemCallback. getData converts
 * the series in the player's default config into TencentSubContent items and caches them for as
 * long as that series object stays the same. getPosition reports the player's current index.
 * onItemClick stops any playback or ad and then restarts the series at the chosen episode.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;
import com.renrofen.plugin.player.sensor.EpisodeTracker;

import java.util.List;

public class TencentPlayerEpisodeProvider implements TencentItemCallback {
    NewTVLauncherPlayerView playerView;

    List<TencentSubContent> episodes;
    Content series;

    public TencentPlayerEpisodeProvider(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public int getPosition() {
        int playIndex = playerView.getIndex();
        return playIndex;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stops normal playback or an ad before switching episodes.
        if (playerView.isPlaying() || playerView.isADPlaying()) {
            playerView.stopPlay();
        }

        PlayerViewConfig config = playerView.getDefaultConfig();

        // Only playType 1 restarts at the chosen position and records the click; for other types
        // the click only stops playback.
        if (config != null && config.playType == 1) {
            playerView.playProgramSeries(config.programSeriesInfo, false, position, 0, true, true);

            EpisodeTracker.trackSubContentClick(config.programSeriesInfo, position);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {

    }

    @Override
    public Object getContent() {
        return series;
    }

    @Override
    public List<TencentSubContent> getData() {
        if (playerView.getDefaultConfig() != null && playerView.getDefaultConfig().programSeriesInfo != null) {
            Content newSeries = playerView.getDefaultConfig().programSeriesInfo;

            // Compared by reference: the list is converted again only when the config holds a
            // different series object.
            if (series != newSeries) {
                episodes = ContentConverter.fromSubContentList(newSeries, newSeries.getData());

                series = newSeries;
            }
        } else {
            // Clears the cached list in place, so a caller still holding it sees it empty; the
            // method then returns that empty list, or null if none was ever built.
            if (episodes != null) {
                episodes.clear();
            }
            series = null;
        }

        return episodes;
    }
}
