/*
 * Builds MatchListItemViewHolder from the single-team layout and binds only SingleTeamItem
 * entries. It passes in the item index, page data and menu style from the base presenter, together
 * with the host and the focusability fixed at construction. Any other item or holder type is left
 * unbound.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.newtv.plugin.mainpage.R

class SingleTeamPresenter(
    val delegate: MatchItemHost,
    val isFocusable: Boolean
) : BaseMatchPresenter(delegate) {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return MatchListItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.match_block_item_single_layout, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (viewHolder is MatchListItemViewHolder &&
            item is MatchItemSelector.SingleTeamItem
        ) {
            viewHolder.bind(
                item.match,
                item.binder,
                getDataIndex(item),
                getPageData(),
                getMenuStyle(),
                delegate,
                isFocusable
            )
        }
    }

    /**
     * Clearing the click listener stops a recycled view from opening the previous match.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        if (viewHolder is MatchListItemViewHolder) {
            viewHolder.clearClickListener()
        }
    }

}
