/*
 * Draws a filled rounded bar along one edge of a target view, placed and sized from a LineConfig.
 * draw sets rect from the target's measured size for the configured location and paints it with
 * corner radius verticalSize. An optional Decision can suppress drawing on each call. invalidate
 * asks the target to redraw through postInvalidate, which may be called off the UI thread.
 */
package com.renrofen.libary.components.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class LineDecoration(
    private val target: View?,
    private val config: LineConfig = LineConfig(),
    private val decision: Decision? = null) : Decoration {
    /**
     * The color comes from config once, at construction.
     */
    private val paint = Paint()
    private val rect = RectF()

    companion object {
        /**
         * 左
         */
        const val LOCATION_LEFT = 0

        /**
         * 右
         */
        const val LOCATION_RIGHT = 1

        /**
         * 顶部
         */
        const val LOCATION_TOP = 2

        /**
         * 底部
         */
        const val LOCATION_BOTTOM = 3
    }

    interface Decision {
        fun isShowLineDecision(): Boolean
    }

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = config.lineColor
    }

    private fun getCenterOffset(): Float {
        // Left x that centers a bar of horizontalSize in the target. Example: width 200, size 40
        // gives 80.
        return if (target != null) (target.measuredWidth - config.horizontalSize) / 2 else 0f
    }

    override fun draw(canvas: Canvas?) {
        // Without a Decision the line is always drawn.
        if (decision == null || decision.isShowLineDecision()) {
            when (config.lineLocation) {
                LOCATION_LEFT -> {
                    // Vertically centered bar of height verticalSize; verticalGap is then taken
                    // only from the bottom. Example: height 100, size 40 gives top 30 and bottom
                    // 70 minus the gap.
                    val f = ((target?.measuredHeight ?: 0) - config.verticalSize) / 2
                    rect.left = config.horizontalGap/*左右边距*/
                    rect.right = config.horizontalGap + config.horizontalSize /*线宽*/
                    rect.top = f
                    rect.bottom = (target?.measuredHeight ?: 0) - config.verticalGap - f
                }
                LOCATION_RIGHT -> {
                    val f = ((target?.measuredHeight ?: 0) - config.verticalSize) / 2
                    // Mirror of the left case, measured in from the right edge by horizontalGap.
                    rect.left = ((target?.measuredWidth ?: 0) - config.horizontalSize) - config.horizontalGap
                    rect.right = (target?.measuredWidth
                            ?: 0) - config.horizontalGap
                    rect.top = f
                    rect.bottom = (target?.measuredHeight ?: 0) - config.verticalGap - f
                }
                LOCATION_TOP -> {
                    // Horizontally centered bar of width horizontalSize, shortened by
                    // horizontalGap at each end, starting verticalGap below the top.
                    val f = ((target?.measuredWidth ?: 0) - config.horizontalSize) / 2
                    rect.left = config.horizontalGap + f
                    rect.right = (target?.measuredWidth ?: 0) - config.horizontalGap - f
                    rect.top = config.verticalGap
                    rect.bottom = config.verticalGap + config.verticalSize
                }
                LOCATION_BOTTOM -> {
                    // A horizontalSize of 0 means a bar across the full width less horizontalGap
                    // at each side.
                    if (config.horizontalSize == 0f) {
                        rect.left = config.horizontalGap
                        rect.right = (target?.measuredWidth ?: 0) - config.horizontalGap
                        rect.top = (target?.measuredHeight
                                ?: 0) - config.verticalSize - config.verticalGap
                        rect.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                    } else {
                        // Example: width 200, size 40, gap 5 gives left 85 and right 120, so the
                        // gap shortens the bar twice.
                        rect.left = getCenterOffset() + config.horizontalGap
                        rect.right = (rect.left + config.horizontalSize - config.horizontalGap)
                        rect.top = (target?.measuredHeight
                                ?: 0) - config.verticalSize - config.verticalGap
                        rect.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                    }
                }
            }
            // A location outside the four constants leaves rect unchanged from the previous draw,
            // or at zero before any draw. With the default verticalSize of 0 the bar has no
            // height.
            canvas?.drawRoundRect(rect, config.verticalSize, config.verticalSize, paint)
        }
    }

    /**
     * 线的配置信息
     */
    data class LineConfig(@set:JvmName("lineLocation") var lineLocation: Int = LOCATION_BOTTOM,
                      @set:JvmName("verticalSize") var verticalSize: Float = 0f,
                      var horizontalGap: Float = 0f,
                      var verticalGap: Float = 0f,
                      @set:JvmName("lineColor") var lineColor: Int = Color.BLACK,
                      @set:JvmName("horizontalSize") var horizontalSize: Float = 5f) {
        // Setters as callers call them, with sizes in whole or fractional pixels.
        fun setLineLocation(location: Int) { lineLocation = location }
        fun setLineColor(color: Int) { lineColor = color }
        fun setVerticalSize(size: Float) { verticalSize = size }
        fun setVerticalSize(size: Int) { verticalSize = size.toFloat() }
        fun setHorizontalSize(size: Float) { horizontalSize = size }
        fun setHorizontalSize(size: Int) { horizontalSize = size.toFloat() }
    }

    override fun invalidate() {
        target?.postInvalidate()
    }
}
