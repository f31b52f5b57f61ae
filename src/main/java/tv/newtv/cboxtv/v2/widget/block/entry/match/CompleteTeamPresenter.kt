/*
 * Inflates the complete-team layout and fills it from CompleteTeamItem wrappers through
 * MatchListItemViewHolder.bind. Along with the host's page, style and index, it passes its own
 * host and compact flag.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.newtv.plugin.mainpage.R

class CompleteTeamPresenter(val host: MatchItemHost, val compact: Boolean) :
    BaseMatchPresenter(host) {


    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.match_block_item_complete_layout, parent, false)
        return MatchListItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (viewHolder is MatchListItemViewHolder) {
            // Any other item class leaves the recycled view showing whatever it held before, so
            // the selector's routing must send only CompleteTeamItem here.
            if (item is MatchItemSelector.CompleteTeamItem) {
                viewHolder.bind(
                    item.match,
                    item.binder,
                    getDataIndex(item),
                    getPageData(),
                    getMenuStyle(),
                    host,
                    compact
                )
            }
        }
    }

    /**
     * Dropping the click listener keeps a recycled holder from reacting with its previous match.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        (viewHolder as? MatchListItemViewHolder)?.clearClickListener()
    }
}
