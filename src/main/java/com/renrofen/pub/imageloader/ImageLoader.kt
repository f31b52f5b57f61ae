/*
 * Passes each image call to the one registered loader. Before registration every call returns
 * without doing anything, and no callback fires.
 */
package com.renrofen.pub.imageloader

import android.content.Context
import android.widget.ImageView

/**
 * Static front of the registered [IImageLoader]; until one is registered, loads do nothing.
 */
object ImageLoader {
    /**
     * Null until registration; a later registration replaces the earlier loader for all following
     * calls.
     */
    private var instance: IImageLoader? = null

    @JvmStatic
    fun registerInstance(loader: IImageLoader) {
        instance = loader
    }

    @JvmStatic
    fun loadImage(builder: IImageLoader.Builder) {
        // With no loader registered, neither the builder's view nor its callback is touched.
        instance?.loadImage(builder)
    }

    @JvmStatic
    fun loadBitmap(builder: IImageLoader.Builder) {
        instance?.loadBitmap(builder)
    }

    @JvmStatic
    fun clear(context: Context?, view: ImageView?) {
        instance?.clear(context, view)
    }

    @JvmStatic
    fun clearMemory(context: Context) {
        instance?.clearMemory(context)
    }

    @JvmStatic
    fun trimMemory(context: Context, level: Int) {
        instance?.trimMemory(context, level)
    }
}
