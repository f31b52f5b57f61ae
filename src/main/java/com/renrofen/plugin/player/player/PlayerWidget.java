package com.renrofen.plugin.player.player;

/**
 * Something the player shows over the video (an ad, a tip), kept by id in the player's config.
 */
public interface PlayerWidget {
}
