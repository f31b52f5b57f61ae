/*
 * Builds the right side of a top bar: a focusable weather entry, a clock, a logo and a spacer view
 * (occupy_view) that takes whatever width is left. Weather, clock and logo updates each store a
 * measured width in a field. resetWidth subtracts those widths from the width_1800px budget to
 * size the spacer, and picks the wider focus width while openVisible is set. The view stays
 * INVISIBLE until setWeatherBean posts it visible. Until bindData runs, clicks and focus changes
 * are not tracked or forwarded, because the safe calls skip them.
 */
package com.renrofen.plugin.topbar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.viewmodel.TopBarWeatherModel
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusManager
import com.renrofen.util.ScreenUtils
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class TopBarRightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener {

    /**
     * Only set when the context is a FragmentActivity; otherwise it stays null and setWeatherBean
     * never loads weather.
     */
    private var weatherModel : TopBarWeatherModel ?= null

    private var focusListener : ItemFocusListener ?= null
    private var sensorTarget : ISensorTarget ?= null
    /**
     * Stays -1 in tracked click events until bindData supplies a value.
     */
    private var navigateSort : Int = -1
    /**
     * Taken from the weather bean's action; a click opens SpecialActivity only when this is
     * non-empty.
     */
    private var actionUri : String ?= null

    private var openVisible = false
    private var logoVisible = true
    /**
     * Starts equal to the visible-logo width so that it agrees with logoVisible = true.
     */
    private var logoWidth = resources.getDimensionPixelOffset(R.dimen.width_330px) + resources.getDimensionPixelOffset(R.dimen.width_24px)
    /**
     * These widths start at 0 and are filled in after measuring, so early resetWidth calls give
     * the spacer more room.
     */
    private var timerWidth = 0
    private var weatherWidth = 0
    private var textWidth = 0

    companion object {
        private const val TAG = "TopBarRightView"
    }

    init {
        // Attaching to this lets the later findViewById calls find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_right_view, this, true)
        findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)!!.setOnFocusChangeListener(this)
        // The click is tracked whenever a sensor target is bound, even when no page is opened.
        findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)!!.setOnClickListener {
            val obj = JSONObject()
            obj.put("ClickType", "按钮")
            obj.put("contentType", "")
            obj.put("substanceid", "")
            obj.put("substancename", "天气")
            obj.put("navigatSort", navigateSort)
            obj.put("currentPageType", "副导航")
            obj.put("original_substanceid", "")
            obj.put("original_substancename", "副导航")
            obj.put("original_contentType", "")
            obj.put("detailpageType", "")
            obj.put("original_firstLevelProgramType", "")
            obj.put("original_secondLevelProgramType", "")
            sensorTarget?.trackEvent("topClick", obj)
            if (!actionUri.isNullOrEmpty()) {
                val intent = Intent(context, SpecialActivity::class.java)
                intent.putExtra("IS_H5", true)
                intent.putExtra("action_uri", actionUri)
                // NEW_TASK is needed because the context is not guaranteed to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                context.startActivity(intent)
            }
        }
        // Hidden until setWeatherBean decides whether weather is shown.
        visibility = View.INVISIBLE
        findViewById<TextView>(R.id.top_bar_weather_text)!!.ellipsize = TextUtils.TruncateAt.END
        findViewById<TextView>(R.id.top_bar_weather_text)!!.isSingleLine = true

        if (context is FragmentActivity) {
            weatherModel = ViewModelProviders.of(context).get(TopBarWeatherModel::class.java)
        }
    }

    /**
     * defWidth subtracts the logo but not the weather text; focusWidth does the reverse. Example,
     * if each dimen equals its named px: timer 130, weather 128, logo 354 and text 100 give
     * defWidth 1800-354-130-128=1188 and focusWidth 1800-130-128-100=1442.
     */
    private fun resetWidth() {
        var defWidth = resources.getDimensionPixelOffset(R.dimen.width_1800px) - logoWidth -
            timerWidth - weatherWidth
        // Screens narrower than 1280 lose a further width_6px from both widths.
        if (ScreenUtils.getScreenWidth() < 1280) {
            defWidth -= resources.getDimensionPixelOffset(R.dimen.width_6px)
        }
        val occupyView = findViewById<TopBarOccupyView>(R.id.occupy_view)
        occupyView!!.setDefWidth(defWidth)
        var focusWidth = resources.getDimensionPixelOffset(R.dimen.width_1800px) - timerWidth -
            weatherWidth - textWidth
        if (ScreenUtils.getScreenWidth() < 1280) {
            focusWidth -= resources.getDimensionPixelOffset(R.dimen.width_6px)
        }
        occupyView!!.setFocusWidth(focusWidth)
        Logger.log(TAG, "resetWidth: defWidth=${defWidth}  focusWidth=${focusWidth}" +
            "  mOpenVisible=${openVisible}   occupy_view.layoutParams.width=${occupyView!!.layoutParams.width}")
        val layoutParams = occupyView!!.layoutParams
        // The chosen width is written back through layoutParams, so the new size takes effect on
        // the next layout.
        if (openVisible) {
            layoutParams.width = focusWidth
        } else {
            layoutParams.width = defWidth
        }
        occupyView!!.layoutParams = layoutParams
    }

    @SuppressLint("CheckResult")
    override fun bindData(itemFocusListener: ItemFocusListener, sensorTarget: ISensorTarget?, navigateSort: Int) {
        Logger.log(TAG, "initView: ")
        focusListener = itemFocusListener
        this.sensorTarget = sensorTarget
        this.navigateSort = navigateSort
    }

    override fun updateData() {
        val parent = findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)
        // Focus is requested only when the container is visible.
        if (parent!!.visibility == View.VISIBLE) {
            parent!!.requestFocus()
        }
    }

    /**
     * hasFocus is also true when a child of the container holds focus.
     */
    override fun getDownFocusStatus(): Boolean {
        return findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)!!.hasFocus()
    }

    override fun getLeftBtnView(): View? {
        return findViewById<FrameLayout>(R.id.top_bar_weather_icon_container)
    }

    override fun setBarVisible(b: Boolean) {
    }

    /**
     * Gaining focus switches the texts to the full colour and losing it switches them to the B3
     * variant. The icon and FocusManager are updated to match.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) {
            return
        }
        if (v.id == R.id.top_bar_weather_icon_container) {
            if (hasFocus) {
                findViewById<TextView>(R.id.top_bar_weather_temperature)!!.setTextColor(resources.getColor(R.color.color_E5E5E5))
                findViewById<TextView>(R.id.top_bar_weather_text)!!.setTextColor(resources.getColor(R.color.color_E5E5E5))
                findViewById<WeatherIconView>(R.id.top_bar_weather_icon)!!.setFocused(true)
                FocusManager.getInstance().focusIn(findViewById<FrameLayout>(R.id.top_bar_weather_icon_container), false)
            } else {
                findViewById<TextView>(R.id.top_bar_weather_temperature)!!.setTextColor(resources.getColor(R.color.color_B3E5E5E5))
                findViewById<TextView>(R.id.top_bar_weather_text)!!.setTextColor(resources.getColor(R.color.color_B3E5E5E5))
                findViewById<WeatherIconView>(R.id.top_bar_weather_icon)!!.setFocused(false)
                FocusManager.getInstance().focusOut(findViewById<FrameLayout>(R.id.top_bar_weather_icon_container), false)
            }
        }
        // Reached for any view that uses this listener, whatever its id.
        focusListener?.onItemFocus(this, v, hasFocus)
    }

    /**
     * Closing hides the weather text at once. Opening shows it only after a 100 ms delay.
     */
    fun changeParentOpenVisible(visible: Boolean) {
        Logger.log(TAG, "changeParentOpenVisible: visible=${visible}")
        openVisible = visible
        findViewById<TopBarOccupyView>(R.id.occupy_view)!!.changeOpenVisible(visible)
        if (!visible) {
            findViewById<TextView>(R.id.top_bar_weather_text)!!.visibility = View.GONE
        }
        findViewById<TextView>(R.id.top_bar_weather_text)!!.postDelayed({
            // Rechecks openVisible so that a close arriving within the delay keeps the text
            // hidden.
            if (visible && openVisible) {
                findViewById<TextView>(R.id.top_bar_weather_text)!!.visibility = View.VISIBLE
            }
        }, 100)
    }

    fun setLogoViewVisible(visible: Boolean) {
        Logger.log(TAG, "setLogoViewVisible: visible=${visible}")
        findViewById<ImageView>(R.id.logo)!!.visibility = if (visible) {
            // logoWidth is updated before resetWidth runs, so the spacer uses the new value.
            this.logoWidth = resources.getDimensionPixelOffset(R.dimen.width_330px) +
                resources.getDimensionPixelOffset(R.dimen.width_24px)
            View.VISIBLE
        } else {
            this.logoWidth = 0
            View.GONE
        }
        // Resizes only when the visibility actually changes.
        if (logoVisible != visible) {
            resetWidth()
        }
        logoVisible = visible
    }

    fun setWeatherBean(bean: TopBarBean.WeatherBean?) {
        Logger.log(TAG, "setWeatherBean: bean.show=${bean?.show}")
        // Updated even when weather is not shown; a null bean clears it.
        actionUri = bean?.action
        // A null bean or any show value other than "1" only reveals the bar, without loading
        // weather.
        if (bean?.show != "1") {
            post {
                visibility = View.VISIBLE
            }
            return
        }
        // A null result hides the weather container but still reveals the bar below.
        weatherModel?.loadNowWeather { nowBean ->
            if (nowBean != null) {
                findViewById<ConstraintLayout?>(R.id.top_bar_weather_container)!!.visibility = View.VISIBLE
                // Resets to the base width on every load; the temperature width is then added once
                // layout has run.
                weatherWidth = resources.getDimensionPixelOffset(R.dimen.width_48px)

                findViewById<TextView>(R.id.top_bar_weather_temperature)!!.apply {
                    text = "${nowBean.temp}℃"
                    post {
                        // Added with += onto the base; measuredWidth is read in post so that the
                        // new text has been laid out.
                        weatherWidth += (measuredWidth + resources.getDimensionPixelOffset(R.dimen.width_20px))
                        resetWidth()
                    }
                }
                findViewById<TextView>(R.id.top_bar_weather_text)!!.apply {
                    text = nowBean.text
                    // 先测量文案宽度，再据此重算占位宽度
                    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    measure(widthMeasureSpec, heightMeasureSpec)
                    post {
                        textWidth = measuredWidth + resources.getDimensionPixelOffset(R.dimen.width_20px)
                        resetWidth()
                    }
                }

                findViewById<WeatherIconView>(R.id.top_bar_weather_icon)!!.apply {
                    // bean is non-null here because show equalled "1".
                    setWeatherIcon(bean?.icon, nowBean.icon)
                }
            } else {
                findViewById<ConstraintLayout?>(R.id.top_bar_weather_container)!!.visibility = View.GONE
            }
            // Reached in both branches, so the bar appears whether or not weather data arrived.
            post {
                visibility = View.VISIBLE
            }
        }
    }

    fun setSysTime(sysTimeStr: String) {
        findViewById<TextView>(R.id.timer)!!.apply {
            text = sysTimeStr
        }
        findViewById<TextView>(R.id.timer)!!.post {
            // Measured in post so that the new time text has been laid out.
            val timerWidth = findViewById<TextView>(R.id.timer)!!.measuredWidth +
                resources.getDimensionPixelOffset(R.dimen.width_30px)
            // resetWidth runs only when the width changes, so repeated same-width times cause no
            // layout change.
            if (this@TopBarRightView.timerWidth != timerWidth) {
                this@TopBarRightView.timerWidth = findViewById<TextView>(R.id.timer)!!.measuredWidth +
                    resources.getDimensionPixelOffset(R.dimen.width_30px)
                resetWidth()
            }
        }
    }
}
