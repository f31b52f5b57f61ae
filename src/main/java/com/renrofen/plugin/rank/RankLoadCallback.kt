package com.renrofen.plugin.rank

/**
 * Load lifecycle events for the rank page; no call order or thread is fixed here.
 */
interface RankLoadCallback {
    fun onLoadStart()
    fun onLoadSuccess()
    fun onLoadFailed()
    fun onRefresh()
    fun onPageChanged()
    fun onDataReady()
}
