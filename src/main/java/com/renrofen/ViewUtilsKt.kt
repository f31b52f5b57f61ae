/*
 * Provides View helpers: typed lookups by id or tag with T inferred at the call site, an
 * identity-hash string per view, and a scale animation applied equally to both axes.
 */
package com.renrofen

import android.view.View
import androidx.annotation.IdRes

fun <T : View> View.findTypedView(@IdRes id: Int): T? = findViewById(id)

fun <T : View> View.findTypedViewByTag(tag: String): T? = findViewWithTag(tag)

fun View.getViewIdentity(): String {
    return System.identityHashCode(this).toString()
}

fun View.animateScale(value: Float, duration: Long) {
    this.animate().scaleX(value).scaleY(value).setDuration(duration).start();
}
