/*
 * Shows a list of LiveUrls in the two-grid menu, with five items per page and SelectStyle7Adapter
 * for the items. createAdapter first applies the base margins, then links focus in the content
 * grid to the nav page and passes on any click listener.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.libs.widget.LeanHorizontalGridView

internal class LiveUrlsMenu(context: Context,
                            rootView: View,
                            recyclerView: LeanHorizontalGridView,
                            recyclerViewNav: LeanHorizontalGridView,
                            selectIndex: Int,
                            data: List<LiveUrls>,
                            content: Any?) : BaseMenuPresenter<LiveUrls>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    override fun createAdapter(data: List<LiveUrls>) {
        super.adjustMargins(data)
        spanCount = 5
        adapter = SelectStyle7Adapter(data, content)
        // A focused index i selects page i / 5, so item 7 selects page 1.
        onFocusChangeListener = FocusChangeListener { i: Int, view: View, b: Boolean ->
            selectAdapter.selectPosition(i / spanCount)
        }
        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setClickListener(it) }
    }
}
