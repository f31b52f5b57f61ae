/*
 * Horizontal leanback grid of suggestion items built by ListItemPresenter. setupAdapter must run
 * before the data setters or clearAdapter, which do nothing while the adapter is null. As a
 * KeyFocusHandler it takes focus on direction keys and on default focus requests, and each child
 * that gains focus has its adapter position passed to SensorDetailSuggest.
 */
package com.renrofen.details

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.AutoData
import com.renrofen.details.presenter.ListItemPresenter
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.core.log.Logger
import com.renrofen.util.KeyEventUtils
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.plugin.mainpage.R

class SuggestListView : LeanHorizontalGridView, KeyFocusHandler {

    private var adapter: ArrayObjectAdapter? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        horizontalSpacing = resources.getDimensionPixelSize(R.dimen.width_48px)
    }

    /**
     * Stays -1 until a child gains focus.
     */
    private var selectedPosition = -1

    fun clearAdapter() {
        adapter?.clear()
    }

    fun setupAdapter(content: Content?,
                     page: Page?,
                     blockIndex: Int,
                     config: PageConfig,
                     l: BlockView.ItemClickListener?
    ) {
        val presenter = ListItemPresenter(content,
                page,
                blockIndex,
                config,
                l)
        // Each call replaces the adapter, so items added earlier are dropped.
        adapter = ArrayObjectAdapter(presenter)
        setAdapter(ItemBridgeAdapter(adapter))
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        // Consumes a direction key only when items exist and focus is elsewhere, pulling focus
        // into the grid.
        if (event != null && KeyEventUtils.isDirectionKey(event) && childCount > 0 && !hasFocus()) {
            requestFocus()
            return true
        }
        return false
    }

    override fun requestChildFocus(child: View, focused: View?) {
        val holder = getChildViewHolder(child)
        if (holder != null) {
            // adapterPosition can be -1 while the adapter is changing; that value is passed on
            // unchanged.
            selectedPosition = holder.adapterPosition
            SensorDetailSuggest.setRecommendPosition(selectedPosition)
        } else {
            Logger.e(TAG, "focusChild holder is null")
        }
        super.requestChildFocus(child, focused)
    }

    override fun requestDefaultFocus(direction: Int): Boolean {
        if (childCount > 0) {
            // Focus moves only after this call returns, so true means just that children exist.
            post {
                requestFocus()
            }
            return true
        }
        return false
    }

    companion object {
        const val TAG = "SuggestListView"
    }

    fun setAutoData(autoData: AutoData) {
        autoData.dataList?.let {
            // Inserting at 0 places the new items before any already shown; a null list is
            // ignored.
            adapter?.addAll(0, it)
        }
    }

    fun setData(data: List<Program>?) {
        data?.let {
            adapter?.addAll(0, it)
        }
    }

    fun setAutoData(data: List<Any>?) {
        data?.let {
            adapter?.addAll(0, it)
        }
    }

}
