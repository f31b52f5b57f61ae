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
}
