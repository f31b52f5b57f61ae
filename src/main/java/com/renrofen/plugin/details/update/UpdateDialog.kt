/*
 * Builds a remote-friendly update prompt from one inflated layout that holds a title, scrollable
 * info text, an image, a progress bar and two buttons. The layout is inflated when the object is
 * created, so the chained setters can run before or after show. Every setter returns this. show
 * wraps the same view in a non-cancelable AlertDialog on the current activity, sizes and centers
 * the window, and installs a key listener. That listener moves focus between the buttons and up to
 * the info text, and hands the back key to BackPressListener.
 */
package com.renrofen.plugin.details.update

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.AppContextHolder
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class UpdateDialog {

    private var leftButton: TextView? = null
    private var rightButton: TextView? = null
    private var infoView: TextView? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Declared after the view fields, so their null initializers run first and createContentView's
     * assignments are not overwritten.
     */
    private val contentView: View = createContentView()
    private var backListener: BackPressListener? = null

    @SuppressLint("InflateParams")
    private fun createContentView(): View {
        val context = AppContextHolder.getContext()
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_common_view, null)
        titleView = contentView.findViewById(R.id.tv_title)
        infoView = contentView.findViewById(R.id.tv_info)
        imageView = contentView.findViewById(R.id.iv_update)
        progressBar = contentView.findViewById(R.id.progressbar)
        leftButton = contentView.findViewById(R.id.tv_left_btn)
        rightButton = contentView.findViewById(R.id.tv_right_btn)
        // Lets the info text scroll when it has focus and receives D-pad keys.
        infoView?.movementMethod = ScrollingMovementMethod.getInstance()
        return contentView
    }

    fun clearLeftFocus(): UpdateDialog {
        leftButton?.clearFocus()
        return this
    }

    fun clearRightFocus(): UpdateDialog {
        rightButton?.clearFocus()
        return this
    }

    fun show(): AlertDialog {
        val activity = ActivityStacks.get().currentActivity
        // Not cancelable, so the back key does not close the dialog unless handleBack does it.
        val updateDialog = AlertDialog.Builder(activity, R.style.update_dialog)
                .setCancelable(false)
                .create()
        // AlertDialog installs its own layout when it is first shown, so the custom view is set
        // only after show.
        updateDialog.show()
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        updateDialog.setContentView(contentView)
        val window: Window? = updateDialog.window
        if (window != null) {
            val attributes: WindowManager.LayoutParams = window.attributes
            val height = activity.resources.getDimensionPixelOffset(R.dimen.height_720px)
            val width = activity.resources.getDimensionPixelOffset(R.dimen.height_880px)
            attributes.height = height
            attributes.width = width
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
            // A transparent decor lets the layout's own background show around the content.
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
        }

        updateDialog.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        return@setOnKeyListener if (backListener != null) {
                            // The listener's result decides whether the key is consumed; with no
                            // listener the key is not consumed and the dialog stays open.
                            backListener!!.handleBack()
                        } else false
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // When the left button does not have focus, the event is not consumed and
                        // default focus search moves focus.
                        if (leftButton != null && leftButton!!.hasFocus()) {
                            rightButton?.requestFocus()
                            return@setOnKeyListener true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (rightButton != null && rightButton!!.hasFocus()) {
                            leftButton?.requestFocus()
                            return@setOnKeyListener true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // While either button has focus, up is always consumed, so default search
                        // never moves focus elsewhere.
                        if (leftButton != null && leftButton!!.hasFocus()
                                        || rightButton != null && rightButton!!.hasFocus()) {
                            // Move focus to the info text only when it is long enough to scroll
                            val info = infoView
                            if (info != null) {
                                if (info.canScrollVertically(1) || info.canScrollVertically(-1)) {
                                    infoView?.requestFocus()
                                    infoView?.scrollY = 5
                                }
                            }
                            return@setOnKeyListener true
                        }
                    }
                }
            }
            false
        }
        return updateDialog
    }

    fun requestLeftFocus(): UpdateDialog {
        leftButton?.requestFocus()
        return this
    }

    fun requestRightFocus(): UpdateDialog {
        rightButton?.requestFocus()
        return this
    }

    /**
     * Sets only the text and visibility; any click listener already set is kept.
     */
    fun setLeftButtonText(text: String): UpdateDialog {
        leftButton?.text = text
        leftButton?.visibility = View.VISIBLE
        return this
    }

    fun setLeftButton(text: String, listener: View.OnClickListener?): UpdateDialog {
        leftButton?.text = text
        leftButton?.setOnClickListener(listener)
        leftButton?.visibility = View.VISIBLE
        return this
    }

    fun centerLeftButton(): UpdateDialog {
        val layoutParams = leftButton?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            // Works only when the parent is a RelativeLayout; otherwise nothing changes, and
            // alignment rules added earlier are kept.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            leftButton?.layoutParams = layoutParams
        }
        return this
    }

    fun setLeftButtonEnabled(enable: Boolean): UpdateDialog {
        // Clickable, focusable and enabled change together, so a disabled button also cannot take
        // D-pad focus.
        leftButton?.isClickable = enable
        leftButton?.isFocusable = enable
        leftButton?.isEnabled = enable
        return this
    }

    fun setLeftButtonVisibility(visibility: Int): UpdateDialog {
        leftButton?.visibility = visibility
        return this
    }

    fun setBackListener(listener: BackPressListener?): UpdateDialog {
        backListener = listener
        return this
    }

    fun setProgress(progress: Int): UpdateDialog {
        // Setting progress also makes the bar visible.
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = progress
        return this
    }

    fun setProgressVisibility(visibility: Int): UpdateDialog {
        progressBar?.visibility = visibility
        return this
    }

    fun setRightButton(text: String, listener: View.OnClickListener?): UpdateDialog {
        rightButton?.text = text
        rightButton?.setOnClickListener(listener)
        rightButton?.visibility = View.VISIBLE
        return this
    }

    fun setRightButtonEnabled(enable: Boolean): UpdateDialog {
        rightButton?.isClickable = enable
        rightButton?.isFocusable = enable
        rightButton?.isEnabled = enable
        return this
    }

    fun setRightButtonVisibility(visibility: Int): UpdateDialog {
        rightButton?.visibility = visibility
        return this
    }

    fun loadImage(imageUrl: String?): UpdateDialog {
        // A null or empty URL leaves the image view's visibility unchanged.
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            imageView?.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder(imageView,
                    imageView?.context,
                    imageUrl))
        }
        return this
    }


    fun setInfoText(text: String?,
                    height: Int,
                    maxHeight: Int): UpdateDialog {
        if (infoView != null) {
            infoView?.text = text
            val params = infoView?.layoutParams
            if (params != null) {
                // The height is written into the existing layout params, and maxHeight still caps
                // the text view.
                params.height = height
            }
            infoView?.maxHeight = maxHeight
        }
        return this
    }

    fun setTitleText(text: String?,
                     PaddingTop: Int,
                     PaddingBottom: Int): UpdateDialog {
        if (titleView != null) {
            titleView?.text = text
            // Left and right padding are set to 0.
            titleView?.setPadding(0, PaddingTop, 0, PaddingBottom)
        }
        return this
    }

    /**
     * handleBack's return value is returned from the dialog's key listener, so true consumes the
     * back key.
     */
    interface BackPressListener {
        /**
         * handle back key
         * @return true handle; false not handle
         */
        fun handleBack(): Boolean
    }
}
