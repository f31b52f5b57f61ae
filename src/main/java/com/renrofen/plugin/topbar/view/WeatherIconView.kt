package com.renrofen.plugin.topbar.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

/**
 * The weather icon: the boot guide gives the icon address up to the weather code, the weather
 * reply the code ("100"), so the image is address + code + ".png". Dimmed while unfocused.
 */
class WeatherIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setFocused(false)
    }

    fun setFocused(focused: Boolean) {
        alpha = if (focused) 1f else 0.7f
    }

    fun setWeatherIcon(iconBase: String?, code: String?) {
        if (iconBase.isNullOrEmpty() || code.isNullOrEmpty()) return
        ImageLoader.loadImage(IImageLoader.Builder(this, context, "$iconBase$code.png"))
    }
}
