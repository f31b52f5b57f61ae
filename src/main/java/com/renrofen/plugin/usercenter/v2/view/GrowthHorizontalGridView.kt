/*
 * Shows growth levels in a horizontal grid backed by a single GradeListAdapter, which becomes the
 * grid's adapter at construction. Setting data hands a mutable copy of the list to that adapter.
 * setIncrease stores the user's growth value on the adapter and redraws every item.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.plugin.usercenter.recycleview.GradeListAdapter
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList

/** The row of growth levels, marked against the user's growth value. */
class GrowthHorizontalGridView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalGridView(context, attrs, defStyle) {

    private val gradeAdapter = GradeListAdapter().also { adapter = it }

    var data: List<T>? = null
        set(value) {
            field = value
            @Suppress("UNCHECKED_CAST")
            gradeAdapter.setNewData((value as? List<GradeList.Data>)?.toMutableList())
        }

    fun setIncrease(increase: Int) {
        // Set before notifyDataSetChanged, so the rebound items read the new value.
        gradeAdapter.growthValue = increase
        gradeAdapter.notifyDataSetChanged()
    }
}
