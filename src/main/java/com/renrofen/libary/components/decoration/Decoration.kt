/*
 * Something that paints onto a canvas and can request a repaint of itself.
 */
package com.renrofen.libary.components.decoration

import android.graphics.Canvas

interface Decoration {
    fun draw(canvas: Canvas?)
    fun invalidate()
}
