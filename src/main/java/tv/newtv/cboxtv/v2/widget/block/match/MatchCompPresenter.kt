/*
 * Leanback presenter for MatchEnd items. It inflates the versus item layout, pushes the wrapped
 * match into the poster view, and reports focus and clicks on that match to the
 * MatchPresenterSelector listener. A click then opens the match's program through ActivityJumper
 * when one is set, or routes to the content details by id and type. The holder keeps the last
 * bound MatchEnd, so focus or clicks before any bind, or with a null match, do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.action.ActionRouter
import tv.newtv.cboxtv.DetailPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class MatchCompPresenter(private val pageConfig: PageConfig?,
                         private val listener: MatchPresenterSelector.Listener?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val context = parent?.context
        val view = LayoutInflater.from(context)
                .inflate(R.layout.match_block_vs_item, parent, false)
        return ItemViewHolder(view, pageConfig)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is ItemViewHolder) {
            // Items of any other type are skipped, and the holder keeps the item it had before.
            if (item is MatchEnd) {
                viewHolder.bindItem(item)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    inner class ItemViewHolder(itemView: View, menuStyle: PageConfig?) : Presenter.ViewHolder(itemView), View.OnClickListener, View.OnFocusChangeListener {

        private var item: MatchEnd? = null

        /**
         * Listeners are attached once per view rather than per bind; a root that is not a
         * StandardPosterView gets no click or focus handling.
         */
        init {
            if (itemView is StandardPosterView) {
                itemView.setMenuStyle(menuStyle)
                itemView.setBlockOnCLickListener(this)
                itemView.setBlockOnFocusListener(this)
            }
        }

        fun bindItem(matchEnd: MatchEnd?) {
            item = matchEnd
            if (view is StandardPosterView) {
                (view as DetailPageView).setData(matchEnd?.match)
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            item?.match?.let { listener?.onItemFocusChange(it, hasFocus) }
        }

        override fun onClick(v: View?) {
            item?.match?.apply {
                // The listener is told before navigation, whichever branch follows.
                listener?.onItemClick(this)
                if (program != null) {
                    ActivityJumper.jump(program)
                } else {
                    ActionRouter.routeContent(view.context, contentId, "OPEN_DETAILS", contentType)

                }
            }
        }

    }
}
