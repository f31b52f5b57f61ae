/*
 * Shows sub-content items in the two-grid menu and picks one of two layouts from the first two
 * items. The compact layout has ten items per page, uses SelectStyle1Adapter and larger margins;
 * otherwise pages hold five items with SelectStyle2Adapter.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.widget.LeanHorizontalGridView

internal class SubContentMenu(context: Context,
                              rootView: View,
                              recyclerView: LeanHorizontalGridView,
                              recyclerViewNav: LeanHorizontalGridView,
                              selectIndex: Int,
                              data: List<TencentSubContent>,
                              content: Any?) : BaseMenuPresenter<TencentSubContent>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    /**
     * Compact needs at least two items, a first item whose typeName matches one of two category
     * names, and non-empty episode values on the first two items that aren't both "0". Episodes
     * "1" and "2" qualify, but "0" and "0" do not. Panel style "2" always rules compact out.
     */
    override fun useCompactStyle(data: List<TencentSubContent>): Boolean {
        //播放面板样式为 2 时不使用紧凑样式
        if (data.isNotEmpty() && data[0].playerPanelStyle == "2") {
            return false
        }
        return data.size > 1 && (TextUtils.equals("动漫", data[0].typeName) || TextUtils.equals("电视剧", data[0].typeName)) && !TextUtils.isEmpty(data[0].episode) &&
                !TextUtils.isEmpty(data[1].episode) && (!TextUtils.equals("0", data[0].episode) || !TextUtils.equals("0", data[1].episode))
    }

    override fun createAdapter(data: List<TencentSubContent>) {
        super.adjustMargins(data)
        // adjustMargins already applied the compact or regular margins through the same check, so
        // the spanCount chosen here matches them.
        if (useCompactStyle(data)) {
            spanCount = 10
            adapter = SelectStyle1Adapter(data, content)
        } else {
            spanCount = 5
            adapter = SelectStyle2Adapter(data, content)
        }
        onFocusChangeListener = FocusChangeListener { i: Int, view: View, b: Boolean ->
            selectAdapter.selectPosition(i / spanCount)
        }
        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setClickListener(it) }
    }
}
