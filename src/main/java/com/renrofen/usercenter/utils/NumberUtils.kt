package com.renrofen.usercenter.utils

object NumberUtils {
    /** The number a text holds, or 0 when it holds none. */
    @JvmStatic
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
