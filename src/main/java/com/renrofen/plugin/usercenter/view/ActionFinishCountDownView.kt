/*
 * A dialog that closes itself. The Builder collects an activity, a listener and up to three text
 * lines. build() then creates the dialog, fills the lines, shows it and starts a one-second tick
 * that writes the remaining seconds on the OK button. When the count runs out, the dialog closes
 * and onFinish fires. Pressing OK or cancelling with back closes it and fires onClickOk instead.
 * close() removes the tick before dismissing, so the countdown cannot also finish after OK. The
 * Builder adapts the other two listener interfaces to CountDownListener.
 */
package com.renrofen.plugin.usercenter.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A result dialog (login or pay success) of up to three lines that closes itself after a countdown:
 * OK reports onClickOk, the end of the countdown onFinish.
 */
class ActionFinishCountDownView private constructor(activity: Activity, private val listener: CountDownListener?) :
    Dialog(activity) {

    /**
     * The only interface the dialog calls itself. OK and back-cancel both map to onClickOk.
     */
    interface CountDownListener {
        fun onClickOk()
        fun onFinish()
    }

    /** The same two outcomes under the names the pay pages use: OK is onClose. */
    interface OnCountDownListener {
        fun onClose()
        fun onFinish()
    }

    /** OK is onCancel. */
    interface FinishListener {
        fun onCancel()
        fun onFinish()
    }

    /**
     * The three text rows in order, with index 0 on top. build() passes all three slots, so any
     * slot left unset ends up hidden.
     */
    private val lines = Array(3) { TextView(activity).apply { setTextColor(Color.WHITE); textSize = 24f; gravity = Gravity.CENTER } }
    private val ok = Button(activity)
    /**
     * A main-looper handler, so every tick updates the button on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The seconds left. The label shows this value, and it is decremented after each label.
     */
    private var seconds = COUNT_DOWN

    init {
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#E6202020"))
            setPadding(60, 40, 60, 40)
        }
        lines.forEach { root.addView(it) }
        root.addView(ok)
        setContentView(root)
        // close() runs before the listener, so no pending tick can fire onFinish afterwards.
        ok.setOnClickListener { close(); listener?.onClickOk() }
        // Cancelling with back is reported the same way as OK.
        setOnCancelListener { close(); listener?.onClickOk() }
    }

    /** Sets line 0, 1 or 2; an empty text hides the line. */
    fun addRemindText(text: String?, line: Int) {
        // getOrNull ignores line numbers outside 0 to 2.
        lines.getOrNull(line)?.apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            // With COUNT_DOWN at 5, the runs at 0 to 4 seconds show 5s, 4s, 3s, 2s and 1s. The run
            // at 5 seconds finds 0 and finishes, so the dialog stays about five seconds.
            if (seconds <= 0) {
                close()
                listener?.onFinish()
                return
            }
            ok.text = "确定(${seconds--}s)"
            // The tick re-posts itself until the count reaches zero or close() removes it.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Removing the callback first stops a queued tick from running after dismissal. isShowing
     * skips dismiss when the dialog is already closed.
     */
    private fun close() {
        handler.removeCallbacks(tick)
        if (isShowing) dismiss()
    }

    /**
     * setContext, setTitle, setFirstLine, setSecondLine and show only forward to setActivity,
     * setText, setFirstText, setSecondText and build.
     */
    class Builder {
        private var activity: Activity? = null
        private var listener: CountDownListener? = null
        private val texts = arrayOfNulls<String>(3)

        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setContext(activity: Activity) = setActivity(activity)
        fun setListener(listener: CountDownListener?) = apply { this.listener = listener }
        /**
         * Adapts OnCountDownListener: OK and back-cancel go to onClose.
         */
        fun setListener(listener: OnCountDownListener) = setListener(object : CountDownListener {
            override fun onClickOk() = listener.onClose()
            override fun onFinish() = listener.onFinish()
        })
        /**
         * Adapts FinishListener: OK and back-cancel go to onCancel.
         */
        fun setListener(listener: FinishListener) = setListener(object : CountDownListener {
            override fun onClickOk() = listener.onCancel()
            override fun onFinish() = listener.onFinish()
        })
        fun setText(text: String?) = apply { texts[0] = text }
        fun setTitle(text: String?) = setText(text)
        fun setFirstText(text: String?) = apply { texts[1] = text }
        fun setFirstLine(text: String?) = setFirstText(text)
        fun setSecondText(text: String?) = apply { texts[2] = text }
        fun setSecondLine(text: String?) = setSecondText(text)
        fun show() = build()

        /** Shows the dialog and starts the countdown. */
        fun build(): ActionFinishCountDownView {
            // An activity must be set first, otherwise !! throws a NullPointerException.
            val view = ActionFinishCountDownView(activity!!, listener)
            texts.forEachIndexed { i, t -> view.addRemindText(t, i) }
            view.show()
            // The first tick runs right after show, labelling OK with the full count.
            view.handler.post(view.tick)
            return view
        }
    }

    companion object {
        const val COUNT_DOWN = 5
    }
}
