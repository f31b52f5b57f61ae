/*
 * Drives the right side of the filter page from one FilterController, which setController must
 * hand over before any data arrives. Filter keys reach FilterMenuListLayout through
 * onFilterResult. Result lists fill the shared items list through onSubContentLoaded, and
 * ResultAdapter draws the grid from that list. Focus decides the layout: requestChildFocus folds
 * the keys when the grid takes focus, and dispatchKeyEvent unfolds them on up from the grid's
 * first row. Both paths tell the page through notifySelectionChanged.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.filter.FilterController
import com.renrofen.filter.callback.ControllerAware
import com.renrofen.filter.callback.FilterIndexListener
import com.renrofen.filter.callback.FilterResultCallback
import com.renrofen.filter.callback.SubContentCallback
import com.renrofen.filter.tracking.SensorTracker
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.plugin.mainpage.R

/**
 * Right side of the filter page: the filter keys (in filter mode) over the result grid. The keys
 * fold away while the grid holds focus, and the page is told through
 * notifySelectionChanged(View.GONE / View.VISIBLE); up from the grid's first row unfolds them.
 */
class FilterContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ControllerAware, FilterResultCallback,
    SubContentCallback, FilterIndexListener {

    /**
     * Stays null until setController; every call through it is null-safe, so without a controller
     * the view still lays out but gets no data.
     */
    private var controller: FilterController? = null
    private val menuList: FilterMenuListLayout
    private val grid: RecyclerView
    private val emptyView: View
    /**
     * Backing list read by ResultAdapter; it is changed in place, and each change must be followed
     * by notifyDataSetChanged.
     */
    private val items = ArrayList<SubContent>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.filter_content_layout, this, true)
        // The inflated layout must hold these ids; a missing one throws here at construction.
        menuList = findViewById<FilterMenuListLayout>(R.id.filter_menu_list)!!
        grid = findViewById<RecyclerView>(R.id.grid_view)!!
        emptyView = findViewById<View>(R.id.empty_tip)!!
        // Six items per row, so the first row holds positions 0 to 5.
        grid.layoutManager = GridLayoutManager(context, COLUMNS)
        grid.adapter = ResultAdapter()
    }

    /**
     * The menu list gets the same controller, and this view registers for results, sub-content and
     * index changes only when the controller is non-null.
     */
    override fun setController(controller: FilterController?) {
        this.controller = controller
        menuList.setController(controller)
        controller?.addFilterResultCallback(this)
        controller?.setSubContentCallback(this)
        controller?.addIndexListener(this)
    }

    /**
     * The menu is updated first, then the same data and flag go on to the controller's data
     * callback, if one is set.
     */
    override fun onFilterResult(datas: ModelResult<List<FilterV3>>?, isRequest: Boolean) {
        menuList.updateFilters(datas, isRequest)
        controller?.getFilterDataCallback()?.onFilterDataLoaded(datas, isRequest)
    }

    /**
     * Only index 0 shows the keys; unlike the fold and unfold paths, this does not notify the
     * page.
     */
    override fun onFilterIndexChanged(index: Int) {
        menuList.visibility = if (index == 0) View.VISIBLE else View.GONE
    }

    /**
     * A null result or null data leaves the list empty, so the empty tip shows.
     */
    override fun onSubContentLoaded(datas: ModelResult<List<SubContent>>?) {
        items.clear()
        datas?.data?.let { items.addAll(it) }
        grid.adapter?.notifyDataSetChanged()
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Unlike onSubContentLoaded, this leaves the empty tip as it is.
     */
    override fun onClearData() {
        items.clear()
        grid.adapter?.notifyDataSetChanged()
    }

    /**
     * Takes focus: the top filter row when the keys show, else the grid. False when there is
     * nothing to focus.
     */
    fun isFocusHandled(): Boolean {
        // If the keys are hidden or refuse focus, focus falls through to the grid.
        if (menuList.visibility == View.VISIBLE && menuList.requestFocusAtEdge(View.FOCUS_DOWN)) {
            return true
        }
        // getChildAt(0) is null before the grid has laid out children, which gives false.
        return items.isNotEmpty() && (grid.getChildAt(0)?.requestFocus() ?: false)
    }

    /**
     * True when focus can move that way inside this view (unfolding the keys counts).
     */
    fun handleKey(direction: Int): Boolean {
        // With nothing focused inside this view there is no move to judge.
        val focused = findFocus() ?: return false
        // The search is rooted at this view, so a hit means focus stays inside FilterContent.
        if (FocusFinder.getInstance().findNextFocus(this, focused, direction) != null) {
            return true
        }
        return direction == View.FOCUS_UP && canUnfold()
    }

    private fun canUnfold(): Boolean {
        // The null-safe index check is false without a controller, so nothing unfolds then.
        return grid.hasFocus() && menuList.visibility != View.VISIBLE && menuList.childCount > 0 &&
                controller?.getFilterIndex() == 0
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A null upward search inside the grid means the focused item is in the first row. With 6
        // columns, up from position 3 unfolds the keys, while up from position 8 finds position 2
        // and goes to the default handling.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && canUnfold() &&
            FocusFinder.getInstance().findNextFocus(grid, grid.findFocus(), View.FOCUS_UP) == null) {
            menuList.visibility = View.VISIBLE
            controller?.notifySelectionChanged(View.VISIBLE)
            // Deferred to a later main-thread message, so it runs after this key event has
            // returned.
            post { menuList.requestFocusAtEdge(View.FOCUS_UP) }
            // Consumed, so the default focus search does not also move focus.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // super runs first so the focus chain is updated before the keys fold.
        super.requestChildFocus(child, focused)
        // Folding happens only in filter mode and only when focus lands in the grid; focus moving
        // into the menu leaves it shown.
        if (child == grid && menuList.visibility == View.VISIBLE && controller?.getFilterIndex() == 0) {
            menuList.visibility = View.GONE
            controller?.notifySelectionChanged(View.GONE)
        }
    }

    private inner class ResultAdapter : RecyclerView.Adapter<ResultHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
            return ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))
        }

        override fun onBindViewHolder(holder: ResultHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            // A null or empty image clears the drawable, so a recycled holder does not keep the
            // previous poster.
            if (!item.vImage.isNullOrEmpty()) {
                ImageLoader.loadImage(IImageLoader.Builder(holder.poster, context, item.vImage))
            } else {
                holder.poster.setImageDrawable(null)
            }
            // The listener is set again on every bind and captures this item, so a recycled holder
            // opens the item it now shows.
            holder.itemView.setOnClickListener {
                SensorTracker.trackFilterResult(context, item.contentID, item.title, item.contentType, null, "内容")
                ActivityJumper.jump(item)
            }
        }
    }

    /**
     * item_search_result must contain both ids, or holder creation throws.
     */
    private class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById<ImageView>(R.id.id_poster)!!
        val title: TextView = view.findViewById<TextView>(R.id.id_title)!!
    }

    companion object {
        private const val COLUMNS = 6
    }
}
