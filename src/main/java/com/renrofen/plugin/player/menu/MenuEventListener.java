/*
 * Receives a list position when the highlighted entry changes or an entry is clicked.
 */
package com.renrofen.plugin.player.menu;

public interface MenuEventListener {
    void onPositionChanged(int position);

    void onItemClick(int position);
}
