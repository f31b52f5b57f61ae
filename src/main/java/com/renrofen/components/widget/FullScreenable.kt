package com.renrofen.components.widget

/**
 * fullScreen reports whether full screen was entered, so callers can check.
 */
interface FullScreenable {

    /**
     * 全屏
     * @return true 全屏
     */
    fun fullScreen(): Boolean
}
