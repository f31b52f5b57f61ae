package com.renrofen.plugin.usercenter.v2.sub.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The record grid of the history and favourites pages.
 */
class CollectRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    /** Focuses the first record (a section title above it takes no focus); false when there is none. */
    fun requestDefaultFocus(): Boolean = (0 until childCount).any { getChildAt(it).requestFocus() }
}
