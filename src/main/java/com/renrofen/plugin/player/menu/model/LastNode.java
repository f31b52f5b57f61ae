package com.renrofen.plugin.player.menu.model;

/**
 * A leaf of the player menu: a carousel channel, shown with its channel number.
 */
public class LastNode extends Node {
    public String alternateNumber;
}
