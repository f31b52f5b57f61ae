/*
 * A search box inflated into a RelativeLayout. Clicking its inner frame records the search way
 * "主导航" with the sensor SDK and then opens SearchActivity. Focus gained or lost on that frame is
 * reported to the shared FocusManager.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.util.FocusManager
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.plugin.mainpage.R

/**
 * The parent view is built with the context from MainPageHelper, while the layout is inflated and
 * the activity started with the passed-in context.
 */
class SearchEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(MainPageHelper.getContext(), attrs, defStyle) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.search_edit_holder_item, this, true)
        // The !! makes construction fail if the layout has no search_layout.
        val searchView = findViewById<FrameLayout>(R.id.search_layout)!!
        searchView.setOnClickListener {
            SensorDataSdk.getSensorTarget(context)?.setPubValue(SensorDataSdk.PubData("searchWay", "主导航"))
            val intent = Intent(context, SearchActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        searchView.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                FocusManager.getInstance().focusIn(v)
            } else {
                FocusManager.getInstance().focusOut(v)
            }
        }
    }
}
