/*
 * Leanback presenter for MatchSingle items, using the single match layout. Each holder stores the
 * bound MatchSingle, pushes its match into the poster view, and forwards focus and clicks on that
 * match to the selector's listener. On click, a match with a program opens it through
 * ActivityJumper. Otherwise it routes to the details of its content, choosing a separate action
 * for one content type. Events that arrive before a bind, or with a null match, are ignored.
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

class MatchSinglePresenter(private val pageConfig: PageConfig?,
                           private val listener: MatchPresenterSelector.Listener?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val context = parent?.context
        val view = LayoutInflater.from(context)
                .inflate(R.layout.match_block_single_item, parent, false)
        return SingleItemViewHolder(view, pageConfig)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is SingleItemViewHolder) {
            // Other item types are skipped, so the holder keeps its earlier item.
            if (item is MatchSingle) {
                viewHolder.bindItem(item)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    inner class SingleItemViewHolder(itemView: View,
                                     menuStyle: PageConfig?) : Presenter.ViewHolder(itemView),
            View.OnClickListener, View.OnFocusChangeListener {

        private var item: MatchSingle? = null

        /**
         * Click and focus listeners are set once at creation, and only on a StandardPosterView
         * root.
         */
        init {
            if (itemView is StandardPosterView) {
                itemView.setMenuStyle(menuStyle)
                itemView.setBlockOnCLickListener(this)
                itemView.setBlockOnFocusListener(this)
            }
        }

        fun bindItem(matchSingle: MatchSingle?) {
            item = matchSingle
            if (view is StandardPosterView) {
                (view as DetailPageView).setData(matchSingle?.match)
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            item?.match?.let { listener?.onItemFocusChange(it, hasFocus) }
        }

        override fun onClick(v: View?) {
            item?.match?.apply {
                listener?.onItemClick(this)
                if (program != null) {
                    ActivityJumper.jump(program)
                } else {
                    // For example, contentType "AI-CHANNEL" routes with "OPEN_AI_DETAILS", while
                    // any other type, null included, uses "OPEN_DETAILS"; the literal comes first,
                    // so a null type compares as false rather than throwing.
                    ActionRouter.routeContent(
                            view.context, contentId,
                            if ("AI-CHANNEL" == contentType) "OPEN_AI_DETAILS" else "OPEN_DETAILS",
                            contentType
                    )
                }
            }
        }

    }
}
