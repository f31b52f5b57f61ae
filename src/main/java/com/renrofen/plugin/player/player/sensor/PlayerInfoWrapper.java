package com.renrofen.plugin.player.player.sensor;

import com.renrofen.cms.bean.ISensorPlayer;

/**
 * The played item as the sensor reports read it.
 */
public class PlayerInfoWrapper {
    private final ISensorPlayer player;

    public PlayerInfoWrapper(ISensorPlayer player) {
        this.player = player;
    }

    public String getDuration() {
        return player.getDuration();
    }

    public String getCpId() {
        return player.getCpId();
    }

    public String getCpName() {
        return player.getCpName();
    }

    /**
     * The programme's id, or the TV show's for a TV column item.
     */
    public String getContentId() {
        return player.getMProgramId() != null ? player.getMProgramId() : player.getTvShowId();
    }

    public String getProgramName() {
        return player.getProgramName();
    }

    public String getTvShowName() {
        return player.getTvShowName();
    }
}
