/*
 * Shows a message as a full-window overlay attached to the activity's decor view, dismissed after
 * five seconds or by the back key. The constructor inflates the layout, then initData creates the
 * timer and attaches the view, so building the view is enough to display it. Builder returns null
 * when no activity was given.
 */
package com.renrofen.host

import android.app.Activity
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.core.log.Logger
import com.renrofen.sport.R
import java.lang.ref.WeakReference

class MessageView : FrameLayout {

    companion object {
        const val TAG = "MESSAGE_TIP_VIEW"
    }

    private var activity: Activity
    /**
     * Weak handle used only to reach the decor view.
     */
    private val mActivity: WeakReference<Activity>?
    private var mCountDownTimer: CountDownTimer? = null
    private var message: TextView? = null
    private var view: View? = null
    private var parentView: View? = null
    private val msg: String?

    constructor(activity: Activity, msg: String?) : super(activity) {
        this.activity = activity
        this.msg = msg
        this.mActivity = WeakReference(activity)
        tag = TAG
        initView()
        initData()
    }

    /**
     * Attaches only when the decor view is a ViewGroup; otherwise no text is set and the timer
     * never starts.
     */
    private fun addView() {
        if (this.activity == null) {
            return
        }
        parentView = mActivity?.get()?.window?.decorView
        var viewGroup: ViewGroup
        if (parentView is ViewGroup) {
            viewGroup = parentView as ViewGroup
            viewGroup.addView(this)
            message?.text = msg
            message?.requestFocus()
            // Returning true consumes every key, so focus stays on the message and only back
            // closes it.
            message?.setOnKeyListener(OnKeyListener { _, keyCode, _ ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> close()
                }
                return@OnKeyListener true
            })
            mCountDownTimer?.start()
        }

    }

    /**
     * Cancelling first keeps onFinish from calling close again; view is the inflated root, which
     * is this overlay itself.
     */
    private fun close() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null

        if (parentView is ViewGroup) {
            Logger.info(TAG, "removeView: ")
            (parentView as ViewGroup).removeView(view)
        }

    }

    private fun initData() {
        // 5000 ms in total with 1000 ms ticks, so onFinish closes the overlay after five seconds.
        mCountDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                Logger.info(TAG, "onFinish: ")
                close()
            }
        }
        addView()
    }

    private fun initView() {
        view = LayoutInflater.from(context).inflate(R.layout.toast_layout, this)
        message = view?.findViewById(com.renrofen.R.id.message)
    }

    class Builder {

        private var activity: Activity? = null
        private var message: String? = null

        fun setActivity(activity: Activity?): Builder {
            this.activity = activity
            return this
        }

        fun build(): MessageView? {
            return MessageView(activity ?: return null, message)
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }
    }

}
