package com.renrofen.plugin.usercenter.v2.util

/**
 * Words for how far a record was watched, from its progress in percent.
 */
class ProgressTextFormatter private constructor() {

    /** "" without a number, "已看完" from 95% on, else "观看至N%" with N at least 1. */
    fun format(progress: String?): String {
        val percent = progress?.trim()?.toFloatOrNull() ?: return ""
        return if (percent >= 95) "已看完" else "观看至${maxOf(1, percent.toInt())}%"
    }

    companion object {
        private val instance = ProgressTextFormatter()

        @JvmStatic
        fun getInstance(): ProgressTextFormatter = instance
    }
}
