package com.renrofen.plugin.topbar.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.action.ActionRouter
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.uc.UserCenterPageBean
import tv.newtv.plugin.mainpage.R

/**
 * The top bar's history panel: the two programmes watched last (tv_one, tv_two); OK on one opens
 * it.
 */
class TopBarHistoryBlockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var records: List<UserCenterPageBean.Bean>? = null
    private var sensorTarget: ISensorTarget? = null
    private var sort = -1
    private val items: List<TextView> by lazy { listOf(findViewById<TextView>(R.id.tv_one)!!, findViewById<TextView>(R.id.tv_two)!!) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        items.forEachIndexed { i, item -> item.setOnClickListener { open(i) } }
    }

    /** DOWN from the view of this id (the history button above the panel) goes to the first item; the items' DOWN follows the layout. */
    fun setFocusDownNextId(id: Int) {
        (parent as View).findViewById<View>(id)?.nextFocusDownId = R.id.tv_one
    }

    fun setSensorTarget(target: ISensorTarget?) {
        sensorTarget = target
    }

    fun setTopBarSort(sort: Int) {
        this.sort = sort
    }

    fun onShow() {
        visibility = View.VISIBLE
    }

    fun onHide() {
        visibility = View.INVISIBLE
    }

    fun onItemFocusChange(view: View, hasFocus: Boolean) {
        view.isSelected = hasFocus
    }

    fun updateResult(result: List<UserCenterPageBean.Bean>?) {
        records = result
        items.forEachIndexed { i, item ->
            val bean = result?.getOrNull(i)
            item.text = bean?.get_title_name() ?: ""
            item.visibility = if (bean == null) View.GONE else View.VISIBLE
        }
    }

    private fun open(index: Int) {
        val bean = records?.getOrNull(index) ?: return
        // A non-empty content id (the programme's) wins over the content uuid (the episode's).
        val uuid = if (bean.getContentId().isNullOrEmpty()) bean.get_contentuuid() else bean.getContentId()
        val bundle = Bundle()
        bundle.putString("content_type", bean.get_contenttype())
        bundle.putString("action_type", if (bean.get_actiontype().isNullOrEmpty()) "OPEN_DETAILS" else bean.get_actiontype())
        bundle.putString("content_uuid", uuid)
        bundle.putString("page_uuid", uuid)
        bundle.putBoolean("from_history", true)
        ActionRouter.routeBundle(context, bundle)
    }
}
