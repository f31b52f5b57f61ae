/*
 * Shows an assets page with two focusable buttons that open the ticket record screen or the rights
 * exchange record screen. Views are looked up and listeners attached in onCreateComplete, so
 * clicks and focus changes are handled only after that setup has run. A click passes the target
 * activity's class name and this activity's intent extras to UserCenter.jumpUserCenter. Focus
 * changes are reported to FocusManager, and each button shows its own highlight image only while
 * it holds focus.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.UserCenter
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class AssetsActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    private var ticketButton: FrameLayout? = null
    private var rightsButton: FrameLayout? = null
    private var ticketFocusImage: ImageView? = null
    private var rightsFocusImage: ImageView? = null
    private var userInfoTitle: TextView? = null // 用户信息 标题

    override fun onClick(v: View?) {
        if (v == ticketButton) {
            val activity = TicketActivity::class.java.name
            // The incoming extras are passed on unchanged, or null when the intent carries none.
            UserCenter.jumpUserCenter(activity, intent?.extras)
        } else if (v == rightsButton) {
            val activity = RightsActivity::class.java.name
            UserCenter.jumpUserCenter(activity, intent?.extras)
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The layout must be set before the lookups below; otherwise they return null and the
        // buttons never get their listeners.
        setContentView(R.layout.activity_assets)
        ticketButton = findViewById<FrameLayout>(R.id.btn_ticket) as FrameLayout?
        rightsButton = findViewById<FrameLayout>(R.id.btn_rights) as FrameLayout?
        userInfoTitle = findViewById<TextView>(R.id.user_info_title) as TextView?
        ticketFocusImage = findViewById<ImageView>(R.id.ticket_focus_image) as ImageView?
        rightsFocusImage = findViewById<ImageView>(R.id.rights_focus_image) as ImageView?
        userInfoTitle?.setText(resources.getText(R.string.my_assets))
        ticketButton?.setOnFocusChangeListener(this)
        rightsButton?.setOnFocusChangeListener(this)
        ticketButton?.setOnClickListener(this)
        rightsButton?.setOnClickListener(this)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Any other view that reaches this listener is still reported to FocusManager but
            // changes no highlight image.
            FocusManager.getInstance().focusIn(v, false)
            if (v == ticketButton) { // 购票记录
                ticketFocusImage?.visibility = View.VISIBLE
            } else if (v == rightsButton) { // 权益兑换记录
                rightsFocusImage?.visibility = View.VISIBLE
            }
        } else {
            FocusManager.getInstance().focusOut(v, false)
            if (v == ticketButton) { // 购票记录
                // GONE rather than INVISIBLE, so the unfocused image takes no layout space.
                ticketFocusImage?.visibility = View.GONE
            } else if (v == rightsButton) { // 权益兑换记录
                rightsFocusImage?.visibility = View.GONE
            }
        }
    }

}
