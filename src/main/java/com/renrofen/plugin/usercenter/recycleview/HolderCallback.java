/*
 * Notifies an owner when an XViewHolder's selection changes or it is recycled.
 */
package com.renrofen.plugin.usercenter.recycleview;

interface HolderCallback<ViewHolder extends XViewHolder> {
    void onHolderSelectChanged(ViewHolder holder, boolean isSelected);

    void onHolderRecycled(ViewHolder holder);
}
