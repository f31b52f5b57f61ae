/*
 * FilterController calls onRefresh when the model shows loading, and onRetry when the model
 * completes.
 */
package com.renrofen.filter.callback

interface FilterStateListener {
    fun onRetry()

    fun onRefresh()
}
