/*
 * Shows the rank tabs in a RecyclerView and marks which tab's list is open. setData stores the tab
 * list and setSelectedPosition stores the chosen index. Binding sets the title and shows the
 * select_img mark only for the chosen tab while the rank grid has focus. A focus listener restyles
 * a tab as focus enters and leaves it. It hides the mark while the tab itself is focused and
 * restores it when focus leaves the chosen tab while the grid has focus. Neither setter calls a
 * notify method, so rows reflect new values only when they are rebound.
 */
package com.renrofen.plugin.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.plugin.rank.bean.RankTabBean
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.core.log.Logger

import tv.newtv.plugin.mainpage.R

class TabAdapter(private var context: Context?,
                 private var gridView: RankListVerticalGridView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TAG = "TabAdapter"
    }
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var tabList: List<RankTabBean> = ArrayList()
    /**
     * Defaults to the first tab.
     */
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int {
        return tabList.size
    }

    fun setSelectedPosition(d: Int) {
        selectedPosition = d
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is TabViewHolder) {
            viewHolder.getTitleView()?.text = tabList[position].title
            // Only the chosen list's tab keeps its mark while the items have focus.
            viewHolder.itemView.findViewById<ImageView>(R.id.select_img)?.visibility =
                if (position == selectedPosition && gridView?.hasFocus() == true) View.VISIBLE else View.GONE
            // Each bind sets a new listener, replacing the one from the holder's previous binding.
            viewHolder.itemView.setOnFocusChangeListener { view, b ->
                if (b) {
                    // A focused tab gets dark text and a selected background, and hides the mark
                    // because the focus styling already shows it.
                    viewHolder.getTitleView()?.setTextColor(viewHolder.itemView.resources.getColor(R.color.color_1A1A1A))
                    view?.findViewById<LinearLayout>(R.id.rank_tab_bg)?.isSelected = true
                    view?.findViewById<ImageView>(R.id.select_img)?.visibility = View.GONE
                } else {
                    viewHolder.getTitleView()?.setTextColor(viewHolder.itemView.resources.getColor(R.color.color_90_E5E5E5))
                    view?.findViewById<LinearLayout>(R.id.rank_tab_bg)?.isSelected = false
                    // 焦点移到榜单列表时，保留当前tab的选中标识
                    if (gridView?.hasFocus() == true && viewHolder.adapterPosition == selectedPosition){
                        view?.findViewById<ImageView>(R.id.select_img)?.visibility = View.VISIBLE
                    }

                }
            }
        } else {
            Logger.e(TAG, "item is not RankTabBean")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rank_tab, parent, false)

        return TabViewHolder(view)
    }

    /**
     * Keeps the given list reference as is; the caller must trigger a refresh.
     */
    fun setData(tablist: List<RankTabBean>) {
        this.tabList = tablist
    }

    /**
     * Caches the title view. setTitleView replaces only that cached reference.
     */
    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView? = itemView.findViewById(R.id.tab_title)

        fun getTitleView(): TextView? = titleView
        fun setTitleView(view: TextView?) {
            titleView = view
        }
    }

}
