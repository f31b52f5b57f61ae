/*
 * Shows content items in the two-grid menu, always five per page with SelectStyle2Adapter and the
 * base's regular margins. Focus in the content grid updates the selected nav page.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.widget.LeanHorizontalGridView

internal class TencentContentMenu(
        context: Context,
        rootView: View,
        recyclerView: LeanHorizontalGridView,
        recyclerViewNav: LeanHorizontalGridView,
        selectIndex: Int,
        data: List<TencentContent>,
        content: Any?) : BaseMenuPresenter<TencentContent>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    override fun createAdapter(data: List<TencentContent>) {
        super.adjustMargins(data)
        spanCount = 5
        adapter = SelectStyle2Adapter(data, content)
        // A focused index i selects page i / 5, so item 12 selects page 2.
        onFocusChangeListener = FocusChangeListener { i: Int, view: View, b: Boolean ->
            selectAdapter.selectPosition(i / spanCount)
        }
        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setClickListener(it) }
    }
}
