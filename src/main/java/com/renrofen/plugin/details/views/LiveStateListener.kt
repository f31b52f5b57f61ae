/*
 * Callbacks a live-playback view uses to report state changes, refresh requests and list
 * selections.
 */
package com.renrofen.plugin.details.views

interface LiveStateListener {
    fun onStateChanged(state: LiveState)

    /**
     * 直播刷新接口
     */
    fun onRefresh()

    /**
     * 直播选中列表调用接口
     */
    fun onSelected(index: Int)
}
