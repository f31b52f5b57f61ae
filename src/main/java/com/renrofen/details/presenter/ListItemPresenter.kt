/*
 * Presents list items in a leanback row. The presenter inflates one fixed layout per holder, and
 * each holder wires its view to the shared content, page and page config when that view is a
 * StandardPosterView. Binding hands the item to the poster view and unbinding clears it. Clicks
 * are routed by the poster's block state either to onBlockClick, or to click reporting followed by
 * onItemClick.
 */
package com.renrofen.details.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import com.renrofen.action.ActionRouter
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView

class ListItemPresenter(val content: Content?,
                        val page: Page?,
                        val layoutId:Int,
                        val pageConfig: PageConfig,
                        val clickListener: BlockView.ItemClickListener?) : Presenter() {
    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        if (holder is ListItemViewHolder) {
            holder.bindData(data)
        }
    }

    /**
     * attachToRoot is false because the row's container attaches the view itself; every holder
     * receives the same content, page, config and listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent?.context)
        val view = layoutInflater.inflate(layoutId, parent, false)
        return ListItemViewHolder(content, page, view,pageConfig, clickListener)
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is ListItemViewHolder) {
            holder.unbind()
        }
    }

    @NBSInstrumented
    class ListItemViewHolder(val content: Content?,
                             val page: Page?,
                             view: View,
                             pageConfig: PageConfig,
                             val clickListener: BlockView.ItemClickListener?) : ViewHolder(view), View.OnClickListener{
        /**
         * Kept so that views other than StandardPosterView can still report their item on click;
         * unbind clears it, so a click after unbind passes null.
         */
        private var data:Any? = null
        /**
         * Runs once per holder, so the menu style, click listener and page are set at creation
         * rather than on every bind.
         */
        init {
            if (view is StandardPosterView) {
                view.setMenuStyle(pageConfig)
                view.setBlockOnCLickListener(this)
                view.setPage(page,null)
            }
        }
        fun bindData(data: Any?) {
            this.data = data
            if (view is StandardPosterView) {
                (view as StandardPosterView).setData(data, content)
            }
        }

        fun unbind() {
            data = null
            if (view is StandardPosterView) {
                (view as StandardPosterView).unBind()
            }
        }

        override fun onClick(v: View?) {
            if (view is StandardPosterView) {
                // blockState 为 1 时交给 onBlockClick 处理
                if ((view as StandardPosterView).blockState == 1) {
                    clickListener?.onBlockClick((view as StandardPosterView).getData())
                } else {
                    // The click list is reported before onItemClick only when it is non-empty, and
                    // this path sends the poster's own getData rather than the data field.
                    if (!(view as StandardPosterView).getClickList().isNullOrEmpty()) {
                        ActionRouter.reportClick((view as StandardPosterView).getClickList())
                    }
                    clickListener?.onItemClick((view as StandardPosterView).getData())
                }
            } else {
                // Other view types fall back to the item stored by bindData.
                clickListener?.onItemClick(this.data)
            }
        }
    }
}
