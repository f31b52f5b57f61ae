/*
 * Runs CacheNavPageService on its own HandlerThread and turns every service callback into a
 * message, so all service calls happen on that one thread. start creates the thread and handler
 * and posts message 1, which builds and runs the service. Message 2 saves a fetched page, and
 * message 3 continues the walk through checkCacheNext. onComplete quits the thread and drops the
 * handler, after which further callbacks post nothing.
 */
package com.renrofen.cms

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.renrofen.core.log.Logger

class CachePage(val result: String?) {
    private var handlerThread: HandlerThread? = null
    private var pageHandler: Handler? = null
    private val cacheResult = object : CacheNavPageService.CacheResult {
        // Posting here, instead of calling checkCacheNext directly, keeps the walk on the handler
        // thread whichever thread the callback came from.
        override fun getItemComplete(navClass: CacheNavPageService.NavClass?, doNext: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("next", doNext)
            pageHandler?.obtainMessage()?.apply {
                data = bundle
                what = 3
                obj = navClass
                sendToTarget()
            }
        }

        override fun onComplete() {
            Logger.d(CacheNavPageService.TAG, "CacheService onComplete()")
            handlerThread?.quit()
            // quit discards pending messages, and nulling pageHandler turns later postings into
            // no-ops through the safe calls.
            pageHandler?.removeCallbacksAndMessages(null)
            pageHandler = null
        }

        override fun onStart() {
            Logger.d(CacheNavPageService.TAG, "CacheService onStart()")
        }

        // This is called just before getItemComplete for the same response. The save message is
        // therefore queued ahead of the walk message, and the page is stored before its neighbour
        // is fetched.
        override fun onPageResult(id: String?, title: String?, content: String?) {
            if (pageHandler != null) {
                val bundle = Bundle()
                bundle.putString("id",id)
                bundle.putString("title",title)
                bundle.putString("content",content)
                pageHandler?.obtainMessage()?.apply {
                    data = bundle
                    what = 2
                    sendToTarget()
                }
            }
        }
    }
    private var cacheService: CacheNavPageService? = null

    fun start() {
        handlerThread = HandlerThread("cache_page_thread")
        handlerThread?.start()
        val looper = handlerThread!!.looper
        // looper is non-null only because the thread was started on the line above.
        pageHandler = object : Handler(looper) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        // cacheService exists only once message 1 has run, so messages 2 and 3
                        // rely on it being the first one queued.
                        cacheService = CacheNavPageService("cache_page_thread", result, cacheResult)
                        cacheService?.run()
                    }
                    2 -> {
                        val bundle = msg.data
                        val id = bundle.getString("id")
                        val title = bundle.getString("title")
                        val content = bundle.getString("content")
                        cacheService?.saveValue(id,title,content)
                    }
                    3 -> {
                        val bundle = msg.data
                        val isNext = bundle.getBoolean("next")
                        val navClass = msg.obj as CacheNavPageService.NavClass
                        cacheService?.checkCacheNext(navClass, isNext)
                    }
                }
            }
        }
        pageHandler?.sendEmptyMessage(1)
    }
}
