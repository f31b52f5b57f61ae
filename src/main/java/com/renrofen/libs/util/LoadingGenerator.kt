/*
 * Shows and removes one full-size loading overlay inside a ViewGroup, found again later by a fixed
 * string tag. The public show methods choose a layout and pass a lambda that fills in or hides the
 * text view, and the private showLoading either reuses the current overlay or replaces it. A new
 * overlay gets onLoadingViewCreated before it is added and onLoadingShow after it is added; a
 * reused overlay gets neither. The callback travels as a view tag, so finishLoading can call
 * onLoadingHidden just before removing the overlay.
 */
package com.renrofen.libs.util

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

object LoadingGenerator {

    /**
     * findViewWithTag also searches nested children, so only the first tagged view it finds is
     * handled.
     */
    private const val LOADING_TAG = "INNER_LOADING_VIEW"

    private var DEFAULT_LOADING_LAYOUT: Int = R.layout.loading_layout

    interface OnViewCreated {
        fun onLoadingViewCreated(view: View?)
        fun onLoadingShow()
        fun onLoadingHidden()
    }

    @JvmStatic
    fun finishLoading(container: ViewGroup?) {
        if (container == null) {
            return
        }
        // With no overlay present nothing happens, so calling this more than once is harmless.
        container.findViewWithTag<View>(LOADING_TAG)?.run {
            val attached = getTag(R.id.loading_callback)
            // The tag can be null, either because no callback was given or because a detach
            // cleared it, so the type check skips the call.
            if (attached is OnViewCreated) {
                attached.onLoadingHidden()
            }
            container.removeView(this)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showLoading(container: ViewGroup?, info: String?,callback: OnViewCreated? = null) {
        // A null or empty info hides the text view instead of showing a blank line.
        return showLoading(container,DEFAULT_LOADING_LAYOUT, callback){
            view ->
            view?.findViewById<TextView>(R.id.id_loading_text)?.run {
                if (!TextUtils.isEmpty(info)) {
                    visibility = View.VISIBLE
                    text = info
                } else {
                    visibility = View.GONE
                }
            }
        }

    }

    @JvmStatic
    @JvmOverloads
    fun showTextLoading(container: ViewGroup?, info: String?,callback: OnViewCreated? = null) {
        // Same text handling as showLoading, but the layout id differs, so switching between the
        // two replaces the overlay.
        return showLoading(container,R.layout.loading_text_layout, callback){
            view ->
            view?.findViewById<TextView>(R.id.id_loading_text)?.run {
                if (!TextUtils.isEmpty(info)) {
                    visibility = View.VISIBLE
                    text = info
                } else {
                    visibility = View.GONE
                }
            }
        }

    }

    private fun showLoading(container: ViewGroup?, layoutId: Int, callback: OnViewCreated? = null,action : (View?)->Unit) {
        if (container == null) {
            return
        }
        var loadingView: View? = container.findViewWithTag(LOADING_TAG)
        // Example: an overlay built from loading_layout, followed by a showTextLoading call, has a
        // stored id that does not match, so it is removed here without onLoadingHidden and a new
        // one is inflated.
        if (loadingView != null && loadingView.getTag(R.id.loading_layout_id) != layoutId) {
            container.removeView(loadingView)
            loadingView = null
        }
        if (loadingView == null) {
            // attachToRoot is false so the view is added below, after its tags and listener are
            // set.
            loadingView = LayoutInflater.from(container.context)
                .inflate(layoutId, container, false)
            if (loadingView != null) {
                callback?.onLoadingViewCreated(loadingView)
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                loadingView.layoutParams = lp
                loadingView.tag = LOADING_TAG
                loadingView.setTag(R.id.loading_callback, callback)
                loadingView.setTag(R.id.loading_layout_id, layoutId)
                loadingView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        Logger.d("LoadingGenerator", "onViewAttachedToWindow()")
                    }

                    // Dropping the callback tag on detach stops any later finishLoading from
                    // calling onLoadingHidden on this view.
                    override fun onViewDetachedFromWindow(v: View) {
                        loadingView?.removeOnAttachStateChangeListener(this)
                        loadingView?.setTag(R.id.loading_callback, null)
                        Logger.d("LoadingGenerator", "onViewDetachedFromWindow()")
                    }

                })
                container.addView(loadingView, lp)
                callback?.onLoadingShow()
            }
        }
        // Runs for both new and reused overlays, so the text is updated each time.
        action(loadingView)
    }
}
