package com.renrofen.pub.imageloader

import android.content.Context
import android.widget.ImageView
import com.renrofen.libs.callback.LoadCallback

/**
 * An image loading engine, registered with [ImageLoader] at start.
 */
interface IImageLoader {
    /** Loads into the builder's view, or hands the drawable to its callback when it has none. */
    fun loadImage(builder: Builder)

    /** Loads a bitmap into the builder's view and/or hands it to its callback. */
    fun loadBitmap(builder: Builder)

    fun clear(context: Context?, view: ImageView?)

    fun clearMemory(context: Context)

    fun trimMemory(context: Context, level: Int)

    /**
     * One load request: the target view (may be null), a context and the source (URL, Uri, file
     * path, File or drawable resource id).
     */
    class Builder(val activity: ImageView?, val context: Context?, val uri: Any?) {
        @JvmField var scaleType: ImageView.ScaleType? = null
        @JvmField var callback: LoadCallback<*>? = null
        @JvmField var placeHolder = 0
        @JvmField var errorHolder = 0
        @JvmField var hasCorner = false
        /** Corner radius in dp when [hasCorner] is set. */
        @JvmField var cornerRadio = DEFAULT_CORNER_DP
        @JvmField var isGif = false
        @JvmField var isHeadImg = false
        @JvmField var width = 0
        @JvmField var height = 0

        fun setScaleType(scaleType: ImageView.ScaleType?) = apply { this.scaleType = scaleType }
        fun setCallback(callback: LoadCallback<*>?) = apply { this.callback = callback }
        fun setPlaceHolder(resId: Int) = apply { placeHolder = resId }
        fun setErrorHolder(resId: Int) = apply { errorHolder = resId }
        fun setHasCorner(hasCorner: Boolean) = apply { this.hasCorner = hasCorner }
        fun setCornerRadio(dp: Int) = apply { cornerRadio = dp; hasCorner = true }
        fun asGif() = apply { isGif = true }
        fun disableGif() = apply { isGif = false }
        /** Shown as a circle (user avatars). */
        fun setIsHeadImg(head: Boolean) = apply { isHeadImg = head }
        fun resize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        companion object {
            const val DEFAULT_CORNER_DP = 4
        }
    }
}
