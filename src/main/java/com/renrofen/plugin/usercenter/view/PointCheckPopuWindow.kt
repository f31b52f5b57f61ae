/*
 * A full-width popup configured in order: setActivity, then setParams, then setResponse, which
 * builds the content from the activity. Its button launches TicketSumActivity with the stored
 * params and closes the popup. Once added as a lifecycle observer, it dismisses itself on
 * ON_DESTROY.
 */
package com.renrofen.plugin.usercenter.view

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.TicketSumActivity

/**
 * Offers a waiting ticket for the programme: OK opens the ticket page with the programme's extras.
 * Closes with its activity.
 */
class PointCheckPopuWindow : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), LifecycleObserver {

    private var activity: Activity? = null
    private var params: Bundle? = null
    private var response: TicketWaitHttpResponse? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setParams(params: Bundle?) {
        this.params = params
    }

    fun setResponse(response: TicketWaitHttpResponse) {
        this.response = response
        // Without an activity, the response is stored but no content is built, so setActivity must
        // come first.
        val context = activity ?: return
        val root = LinearLayout(context).apply { gravity = Gravity.CENTER; setBackgroundColor(0xE6202020.toInt()) }
        root.addView(TextView(context).apply { text = "您有可用的观影券，是否使用？"; textSize = 24f; setTextColor(0xFFFFFFFF.toInt()) })
        root.addView(Button(context).apply {
            text = "使用"
            setOnClickListener {
                // params is read when the button is pressed, so a later setParams still takes
                // effect.
                LoginInterceptor.launchTarget(TicketSumActivity::class.java.name, params)
                dismiss()
            }
        })
        contentView = root
        isFocusable = true
    }

    /**
     * Null when no response is set or the response holds no inner response.
     */
    fun currentProgId(): String? = response?.response?.progId

    /**
     * Runs only if the popup was added as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = dismiss()
}
