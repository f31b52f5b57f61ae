/*
 * Delivers pages to a FloorCreateListener one floor per main-thread post, in batches of four.
 * setPages resets state and starts the first batch; createPages posts one floor and createFloor
 * chains the next until the batch or the list ends. onPositionChanged and onChildAttached raise
 * pageIndex to open further batches. The constructor registers with PlayerObservable, so destroy
 * must be called to unregister and cancel the pending post.
 */
package com.renrofen.details

import android.view.View
import com.renrofen.MainHandler
import com.renrofen.cms.bean.BlockState
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.player.PlayerObservable
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import tv.newtv.plugin.mainpage.R
import java.util.Observable
import java.util.Observer

/**
 * 创建页面
 *
 */
class PageCreator(delegate: FloorCreateListener) : Observer {

    companion object {

        private const val TAG = "PageCreate"

        /**
         * Runs on the main thread; with pageIndex 0 it delivers index 0 to 3, then clears creating
         * because 4 reaches (0+1)*4.
         */
        private fun createFloor(creator: PageCreator, page: Page) {
            creator.pendingTask = null
            if (creator.destroyed) {
                Logger.e(TAG, "上下文已销毁，不再继续执行创建")
                return
            }

            Log.e(TAG, "创建底部楼层(index=${creator.index})")
            creator.delegate?.onFloorCreated(creator.groupId, creator.index, page)
            creator.index++
            if (creator.index < (creator.pageIndex + 1) * creator.pageSize) {
                creator.createPages()
            } else {
                creator.creating = false
            }
        }

    }

    private var delegate: FloorCreateListener? = delegate

    private var playerReady = false

    private var groupId: Int? = null

    private val pages = mutableListOf<Page>()

    private var creating = false
    private var index = 0
    private val pageSize = 4
    private var pageIndex = 0

    private var destroyed = false

    init {
        PlayerObservable.get().addObserver(this)
    }

    private fun createPages() {
        if (destroyed) {
            Logger.e(TAG, "上下文已销毁，不再继续执行创建")
            return
        }
        // With autoLoad on, creation waits for the first player state event; with it off, the
        // player is not awaited.
        if (pages.isEmpty() || autoLoad && !playerReady) {
            return
        }

        if (index >= (pageIndex + 1) * pageSize) {
            Log.e(TAG, "已创建至当前分页最后一层 index=$index page=$pageIndex")
            creating = false
            return
        }

        // Past the end of pages, the chain stops with creating cleared.
        pages.getOrNull(index)?.let {
            creating = true
            pendingTask = Runnable {
                createFloor(this, it)
            }
            MainHandler.getInstance().post(pendingTask)
        } ?: let {
            Logger.e(TAG, "已经创建完了")
            creating = false
        }
    }

    private fun createIfIdle() {
        if (creating) {
            return
        }

        createPages()
    }

    private var pendingTask: Runnable? = null

    /**
     * Cancelling the pending post keeps any further floor from reaching the listener after
     * destroy.
     */
    fun destroy() {
        destroyed = true
        delegate = null
        pendingTask?.let {
            MainHandler.getInstance().cancel(it)
            pendingTask = null
        }
        PlayerObservable.get().deleteObserver(this)
    }

    fun isBusy(): Boolean {
        return creating && autoLoad
    }

    fun onPositionChanged(position: Int) {
        // Example: position 5 gives ceil(5/4)=2, above pageIndex 1, and 5 % 4 == 1, so pageIndex
        // becomes 2; position 6 fails the second check.
        val pageIndex = Math.ceil(position.toDouble() / pageSize)
        if (pageIndex <= this.pageIndex) {
            return
        }

        if (position % pageSize == 1) {
            this.pageIndex++
            createIfIdle()
        }
    }

    fun onChildAttached(view: View) {
        val p = view.getTag(R.id.data_position) as? Int ?: 0
        // Counts pages from the attached view's position onward with blockState ADDED; a missing
        // tag reads as 0 and the start is clamped to the list size.
        val notCreatedSufferFloorCount = pages.subList(p.coerceAtMost(pages.size), pages.size)
            .count {
                it.blockState == BlockState.ADDED
            }
        Log.d(TAG, "${p}层以下已经创建的楼层数量 -> $notCreatedSufferFloorCount")

        // Four or fewer such floors left opens the next batch.
        if (notCreatedSufferFloorCount <= pageSize) {
            if (!creating) {
                pageIndex++
                createIfIdle()
            }
        }

    }

    fun setPages(groupId: Int?, pageResult: List<Page>?) {
        this.groupId = groupId
        // Cancelling the pending post and zeroing the counters drops any floors of the previous
        // list; a null or empty list leaves nothing to create.
        pendingTask?.let {
            MainHandler.getInstance().cancel(it)
            pendingTask = null
        }
        creating = false
        pages.clear()
        index = 0
        pageIndex = 0
        if (!pageResult.isNullOrEmpty()) {
            pages.addAll(pageResult)
            Logger.e(TAG, "pageResult(size=${pages.size})")
            createIfIdle()
        }
    }

    private var autoLoad = false

    fun checkAutoLoad() {
        if (SystemConfig.dmlCenter.isMemoryControlNormal) {
            autoLoad = true
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is PlayerObservable.StateChangeEvent) {
            // Only the first StateChangeEvent triggers creation; later ones find playerReady
            // already true.
            val ready = !playerReady
            playerReady = true
            if (ready) {
                Logger.e(TAG, "接收到播放器播放就绪的通知，分发创建底部楼层推荐")
                createIfIdle()
            }
        }
    }

}
