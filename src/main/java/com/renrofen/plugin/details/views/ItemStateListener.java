/*
 * Callbacks for an item's selection change and UI refresh at a position.
 */
package com.renrofen.plugin.details.views;

public interface ItemStateListener {

    void onChange(StateCallback itemView, int position, boolean select);

    void updateUI(StateCallback itemView, int position);
}
