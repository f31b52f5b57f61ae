/*
 * Receives the click and focus-change events that XViewHolder forwards; XAdapter implements it.
 */
package com.renrofen.plugin.details.recycleview;

interface ItemEventListener<ViewHolder extends XViewHolder> {
    void onItemClick(ViewHolder viewHolder);
    void onItemFocusChange(ViewHolder viewHolder, boolean b);
}
