/*
 * A horizontal row that creates and installs its own GradeQuickUpgradeAdapter. Assigning data
 * hands the list to that adapter.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.usercenter.recycleview.GradeQuickUpgradeAdapter

/** The row of ways to grow faster. */
class QuickUpgradeHorizontalGridView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalGridView(context, attrs, defStyle) {

    private val upgradeAdapter = GradeQuickUpgradeAdapter().also { adapter = it }

    var data: List<T>? = null
        set(value) {
            field = value
            // A null value passes null to setNewData. Any other list is passed on as a new mutable
            // copy, so later changes to the caller's list do not reach the adapter.
            @Suppress("UNCHECKED_CAST")
            upgradeAdapter.setNewData((value as? List<Program>)?.toMutableList())
        }
}
