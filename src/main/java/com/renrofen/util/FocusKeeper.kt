/*
 * Keeps key focus on a hidden placeholder view inside an activity window for a limited time, so
 * that key events reach KeyEventUtils. keepFocus finds or creates the tagged placeholder in the
 * decor view and makes it focusable. It then sets its key and focus listeners, schedules a task
 * that makes it unfocusable after 5 seconds, and requests focus. If focus leaves earlier, the
 * focus listener cancels that task and clears focusability at once.
 */
package com.renrofen.util

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

object FocusKeeper {

    /**
     * Puts focus on a placeholder view tagged "KEEP_FOCUS" in the activity's decor view,
     * and makes it unfocusable again after 5 seconds.
     */
    @JvmStatic
    fun keepFocus(context: Context?) {

        // Any other context, including null, has no window, so the call does nothing.
        if (context is Activity) {
            val window = context.window

            val decorView: View = window.decorView

            // Looking the view up by tag lets later calls on the same activity reuse the
            // placeholder added the first time.
            var keepView: View? = decorView.findViewWithTag("KEEP_FOCUS")
            if (keepView == null) {
                keepView = View(context)
                keepView.isFocusable = true
                keepView.tag = "KEEP_FOCUS"
                // If the decor view is not a container, the new view is never attached to the
                // window.
                if (decorView is ViewGroup) {
                    decorView.addView(keepView)
                }
            }

            // A new Runnable is made on each call, and the focus listener captures this same
            // instance so that removeCallbacks can match it.
            val task = Runnable {
                clearFocusable(keepView)
            }
            // Set again because a reused placeholder may have been made unfocusable by an earlier
            // timeout or focus loss.
            keepView?.isFocusable = true
            keepView?.setOnKeyListener { _, keyCode, event ->
                return@setOnKeyListener onKey(keyCode, event)
            }
            // On focus loss the pending 5000 ms task is dropped and the placeholder is made
            // unfocusable.
            keepView?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                onFocusChanged(keepView, task, v, hasFocus)
            }
            keepView?.postDelayed(task, 5000)
            keepView?.requestFocus()
        }
    }

    private fun onFocusChanged(keepView: View?, task: Runnable, v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            keepView?.removeCallbacks(task)
            v.isFocusable = false
        }
    }

    /**
     * Returning false leaves the event unconsumed, so normal dispatch goes on after KeyEventUtils
     * has seen it.
     */
    private fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        KeyEventUtils.handleKeyEvent(event)
        return false
    }

    private fun clearFocusable(keepView: View?) {
        keepView?.isFocusable = false
    }
}
