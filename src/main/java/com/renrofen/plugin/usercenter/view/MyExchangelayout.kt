/*
 * A frame holding a full-size RecyclerView whose inline adapter reads the rows list. setData
 * replaces that list, notifies the adapter and hides the list while it is empty. Each row is one
 * focusable TextView.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

/**
 * The user's exchanges, one row each: what was exchanged, for how many points, and when.
 */
class MyExchangelayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * The records the adapter reads by position. They should change only through setData, which
     * also notifies the adapter.
     */
    private val rows = ArrayList<MyExchangeList.Record>()
    /**
     * Property initializers run in declaration order before init, so the list exists when init
     * sets its adapter.
     */
    private val list = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    init {
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { isFocusable = true; textSize = 24f }) {}

            // A record named 会员 with integral 200 shows "会员    -200积分" followed by its time. A
            // null name or time is printed as empty.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                (holder.itemView as TextView).text = "${row.name ?: ""}    -${row.integral}积分    ${row.gmtCreate ?: ""}"
            }

            override fun getItemCount() = rows.size
        }
    }

    fun setData(data: List<MyExchangeList.Record>) {
        // Copies the entries, so changes to the caller's list do not show until the next setData.
        rows.clear()
        rows.addAll(data)
        list.adapter?.notifyDataSetChanged()
        // INVISIBLE keeps the list laid out while no rows exist.
        list.visibility = if (rows.isEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
