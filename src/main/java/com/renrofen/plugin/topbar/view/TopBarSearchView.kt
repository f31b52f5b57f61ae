/*
 * Wraps one focusable text button that fills the view. Focus changes on it go to the
 * ItemFocusListener handed in by bindData. A click records the search entry point for analytics
 * and then opens SearchActivity. setSearchConfig can replace the default background with a remote
 * image, and updateData pulls focus onto the button.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/** The top bar's search entry: a button that opens the search page. */
class TopBarSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    /**
     * Built in code with a fixed id and a default background; setSearchConfig may replace that
     * background later.
     */
    private val button = TextView(context).apply {
        id = R.id.search_layout
        text = context.getString(R.string.top_bar_search)
        gravity = Gravity.CENTER
        textSize = 20f
        setTextColor(ContextCompat.getColor(context, R.color.color_E5E5E5))
        isFocusable = true
        setBackgroundResource(R.drawable.top_bar_search_bg)
    }
    /**
     * Null until bindData runs, so focus changes before then reach nobody.
     */
    private var listener: ItemFocusListener? = null

    init {
        // MATCH_PARENT in both directions, so the button covers the whole view.
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        button.onFocusChangeListener = this
        button.setOnClickListener {
            // The analytics call is skipped when this context has no sensor target; the page still
            // opens.
            SensorDataSdk.getSensorTarget(context)?.setPubValue(SensorDataSdk.PubData("searchWay", "副导航"))
            // NEW_TASK lets the start succeed when context is not an Activity.
            context.startActivity(Intent(context, SearchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The button's background image from the boot guide's top bar setting. */
    fun setSearchConfig(background: String?, pageId: String?) {
        // Null or empty keeps the drawable set at construction.
        if (background.isNullOrEmpty()) return
        ImageLoader.loadImage(IImageLoader.Builder(activity = null, context = context, uri = background)
            .setCallback(object : LoadCallback<Drawable> {
                // A failed load also keeps the current background.
                override fun onFailed(drawable: Drawable?) {}
                override fun onSuccess(drawable: Drawable?) {
                    button.background = drawable
                }
            }))
    }

    override fun bindData(clickListener: ItemFocusListener, sdkTarget: ISensorTarget?, sensorClickType: Int) {
        listener = clickListener
    }

    /**
     * Passes this whole view as well as the button, so the listener can tell which top bar item
     * changed.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        listener?.onItemFocus(this, v, hasFocus)
    }

    override fun getLeftBtnView(): View = button

    /**
     * Refreshing only moves focus onto the button; nothing is reloaded.
     */
    override fun updateData() {
        button.requestFocus()
    }

    override fun getDownFocusStatus(): Boolean = button.hasFocus()

    override fun setBarVisible(visible: Boolean) {}
}
