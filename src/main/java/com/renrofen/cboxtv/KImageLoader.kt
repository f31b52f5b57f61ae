/*
 * Implements IImageLoader on Glide. loadImage and loadBitmap choose the decode type (GIF, drawable
 * or bitmap), and start turns the Builder's options into one Glide request. The request goes into
 * the Builder's ImageView, or, when there is none, into a target that only reports to the
 * callback. The clear and memory methods pass straight through to Glide.
 */
package com.renrofen.cboxtv

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.util.DeviceUtil

/**
 * The app's image loader, on Glide.
 */
class KImageLoader(context: Context) : IImageLoader {
    private val app = context.applicationContext ?: context

    /**
     * Uses the Builder's context first, then the view's, raised to application scope, so loads
     * follow the application's lifecycle rather than a page's.
     */
    private fun contextOf(b: IImageLoader.Builder): Context =
        (b.context ?: b.activity?.context)?.applicationContext ?: app

    override fun loadImage(builder: IImageLoader.Builder) {
        val manager = Glide.with(contextOf(builder))
        if (builder.isGif) start(manager.asGif(), builder) else start(manager.asDrawable(), builder)
    }

    override fun loadBitmap(builder: IImageLoader.Builder) {
        start(Glide.with(contextOf(builder)).asBitmap(), builder)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> start(request: RequestBuilder<T>, b: IImageLoader.Builder) {
        var req = request.load(b.uri)
        // A resource id of 0 means none was given, so the placeholder and error drawables are set
        // only when present.
        if (b.placeHolder != 0) req = req.placeholder(b.placeHolder)
        if (b.errorHolder != 0) req = req.error(b.errorHolder)
        // The size is overridden only when both sides are positive; otherwise Glide sizes from the
        // target.
        if (b.width > 0 && b.height > 0) req = req.override(b.width, b.height)
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory on weak devices.
        if (DeviceUtil.isLowMemoryDevice()) req = req.format(DecodeFormat.PREFER_RGB_565)
        // A circle crop wins when a head image also asks for corners.
        if (b.isHeadImg) {
            req = req.transform(CircleCrop())
        } else if (b.hasCorner) {
            // cornerRadio is in dp: 8 at density 1.5 gives 12 px. The minimum of 1 stops a small
            // radius such as 0.4 dp at density 1 from truncating to 0, which RoundedCorners
            // rejects.
            val px = (b.cornerRadio * app.resources.displayMetrics.density).toInt().coerceAtLeast(1)
            req = req.transform(RoundedCorners(px))
        }
        // The cast is unchecked, so the callback's type must match the decode type chosen above
        // (drawable, GIF or bitmap).
        val callback = b.callback as LoadCallback<T>?
        val view: ImageView? = b.activity
        // Without a view, the loaded resource reaches only the callback.
        if (view == null) {
            req.into(object : CustomTarget<T>() {
                override fun onResourceReady(resource: T, transition: Transition<in T>?) {
                    callback?.onSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onFailed(null)
                }

                // Nothing is released here, because this target never shows the resource in a
                // view.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            return
        }
        b.scaleType?.let { view.scaleType = it }
        if (callback != null) {
            req = req.listener(object : RequestListener<T> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
                    // Posted: a caller may load its fallback into the view, which Glide refuses inside its callback.
                    view.post { callback.onFailed(null) }
                    // Returning false lets Glide still show the error drawable in the view.
                    return false
                }

                override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    callback.onSuccess(resource)
                    // Returning false lets Glide still set the resource on the view after the
                    // callback.
                    return false
                }
            })
        }
        req.into(view)
    }

    override fun clear(context: Context?, view: ImageView?) {
        // Clears through the same application-level manager used to load; a null view is ignored.
        if (view != null) Glide.with((context ?: view.context).applicationContext ?: app).clear(view)
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    override fun trimMemory(context: Context, level: Int) {
        Glide.get(context).trimMemory(level)
    }
}
