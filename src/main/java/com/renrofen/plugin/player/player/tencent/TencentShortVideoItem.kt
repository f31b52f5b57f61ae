/*
 * Wraps one short video, chosen by index from a TencentContent's shortVideo list, as a
 * BaseTencentTask; construction stores the content, index and callback and then calls startTask().
 * Playback hands the item to the player view's playTencentRank, reporting caches and reports the
 * selected sub-content, and the VIP product id comes from the content.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class TencentShortVideoItem(content: TencentContent?,
                            index: Int, callback: PlayerCallback?,
                            playerView: NewTVLauncherPlayerView?) :
        BaseTencentTask(playerView) {
    private var content: TencentContent? = null
    private var index: Int = 0
    private var callback: PlayerCallback? = null

    /**
     * The fields are set before startTask() so that any override reached from it sees these values
     * rather than their defaults.
     */
    init {
        this.content = content
        this.index = index
        this.callback = callback
        startTask()
    }

    override fun startPlayback() {
        playerView?.playTencentRank(this)
    }

    override fun reportPlayContent() {
        val content = content
        // The size check skips out-of-range indices: with three short videos, index 2 is reported
        // and index 3 is silently ignored.
        if (content != null && content.shortVideo != null && content.shortVideo.size > index) {
            val subContent: TencentSubContent = content.shortVideo[index]
            cacheAndReport(content, subContent)
        }
    }

    fun getCallback(): PlayerCallback? {
        return callback
    }

    fun getContent2(): TencentContent? {
        return content
    }

    fun getIndex(): Int {
        return index
    }

    fun setCallback(callback: PlayerCallback?) {
        this.callback = callback
    }

    fun setContent(content: TencentContent?) {
        this.content = content
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    override fun getVipProductId(): String? {
        // With no content the result is the empty string; with content whose vipProductId is empty
        // and whose vipId is null the result is null.
        val content = content ?: return ""
        var vipProductId: String? = content.vipProductId
        // falls back to vipId when no product id is set
        if (vipProductId.isNullOrEmpty()) {
            vipProductId = content.vipId
        }

        return vipProductId
    }

}
