/*
 * Callback from an item view holder to its adapter, reporting focus gain or loss and explicit
 * selection by click.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

interface ItemFocusListener<ViewHolder extends XViewHolder>{
    void onItemFocusChanged(ViewHolder item, boolean focused);

    void onItemSelected(ViewHolder item);
}
