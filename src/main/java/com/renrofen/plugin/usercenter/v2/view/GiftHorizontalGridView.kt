package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter

/** The row of level benefits; OK on a reached one opens its claim page. */
class GiftHorizontalGridView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalGridView(context, attrs, defStyle) {

    private val items = ArrayObjectAdapter(GiftPresenter()).also { adapter = ItemBridgeAdapter(it) }

    var data: List<T>? = null
        set(value) {
            field = value
            items.setItems(value ?: emptyList<T>(), null)
        }
}
