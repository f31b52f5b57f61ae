/*
 * Turns the navigation JSON into a doubly linked chain of NavClass nodes and caches each node's
 * page, walking outward from a start node. run parses the list and has it flattened, then reports
 * the start node complete in both directions. The callback is expected to answer each
 * getItemComplete with checkCacheNext, which fetches the next neighbour and keeps the walk going
 * one node at a time. Fetched content comes back through onPageResult, and saveValue writes it to
 * disk.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.utils.CacheUtil
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils

/**
 * 输入值：当前启动页的导航数据
 * 输出值：通过 CacheResult 回调缓存进度
 */

class CacheNavPageService(name: String?, private val navInfo: String?, val callback: CacheResult?) {
    companion object {
        const val TAG = "CacheNavPageService"
    }

    /**
     * index is the position within the node's own sibling list, while preNav and nextNav link
     * across levels of the flattened chain.
     */
    class NavClass {
        var index = 0
        var nav: Nav? = null
        var preNav: NavClass? = null
        var nextNav: NavClass? = null
        override fun toString(): String {
            return "[NavClass id=${nav?.id} title=${nav?.title} pre=${preNav?.nav?.title} next=${nextNav?.nav?.title}]"
        }
    }

    /**
     * doNext tells the receiver which way to continue: true toward nextNav, false toward preNav.
     * onPageResult only delivers content, and storing it is left to the receiver.
     */
    interface CacheResult {
        fun onStart()
        fun getItemComplete(navClass: NavClass?, doNext: Boolean)
        fun onComplete()
        fun onPageResult(id:String?, title:String?, content:String?)
    }

    /**
     * This is never cleared, so each instance runs at most once.
     */
    private var isRunning = false
    private var startNavClass: NavClass? = null
    private var lastNavClass: NavClass? = null

    //缓存节点对应的页面
    private fun cachePageContent(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        // A node already cached on disk skips the request. Otherwise the page is fetched, and the
        // node is reported complete on success or error alike, so one failed page does not stall
        // the walk. With autoNext false, nothing is reported.
        val nav = navClass?.nav
        if (nav != null && CacheUtil.isExits(nav.id)) {
            Logger.d(TAG, "cache content [${nav.id}] is not null")
            //如果已经缓存了，表示这个节点已经缓存完毕
            if (autoNext) {
                callback?.getItemComplete(navClass, doNext)
            }
        } else {
            CmsRequests.getPage(nav?.id, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    callback?.onPageResult(nav?.id, nav?.title, result)
                    if (autoNext) {
                        callback?.getItemComplete(navClass, doNext)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (autoNext) {
                        callback?.getItemComplete(navClass, doNext)
                    }
                }
            })
        }
    }

    //开始工作
    private fun doCache(navClass: NavClass?, doNext: Boolean = true, autoNext: Boolean = true) {
        // An exception here is only printed, and the node is never reported complete, so the walk
        // in that direction stops.
        try {
            navClass?.let {
                cachePageContent(it, doNext, autoNext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun formatNavItem(nav: Nav): NavClass {
        val navClass = NavClass()
        navClass.nav = nav
        return navClass
    }


    /**
     * 把子节点依次串入链表，返回最后一个节点
     */
    private fun formatChildNavListItem(navList: List<Nav>?, startNav: NavClass? = null): NavClass? {
        // Each child is linked after the previous node, with its own children spliced in right
        // after it, so A with children A1 and A2 gives A, A1, A2. Returns the subtree's last node,
        // or startNav for a null or empty list.
        var preNavClass = startNav
        var nextNavClass: NavClass? = startNav
        navList?.let {
            for (nav in it) {
                nextNavClass = formatNavItem(nav)
                nextNavClass?.index = it.indexOf(nav)
                preNavClass?.nextNav = nextNavClass
                nextNavClass?.preNav = preNavClass
                if (nav.child != null) {
                    nextNavClass = formatChildNavListItem(nav.child, nextNavClass)
                }
                Logger.d(TAG, "formatChildNavListItem：${preNavClass?.toString()}")
                preNavClass = nextNavClass
            }
        }

        return nextNavClass
    }

    /**
     * 格式化链表 startNavClass 定义为隐士焦点
     * 格式化链表 lastNavClass    定义为 二级菜单的最后值
     * 当节点为隐式焦点的时候，直接缓存
     */
    private fun formatNavListItem(navList: List<Nav>?): NavClass? {
        var preNavClass: NavClass? = null
        var nextNavClass: NavClass? = null
        var startNavClass: NavClass? = null
        navList?.let {
            for (nav in it) {
                nextNavClass = formatNavItem(nav)
                nextNavClass?.index = it.indexOf(nav)
                preNavClass?.nextNav = nextNavClass
                nextNavClass?.preNav = preNavClass
                if (preNavClass == null) {
                    startNavClass = nextNavClass
                }
                // A focused node becomes the start and is cached at once with autoNext false, so
                // it does not launch the walk itself. If several nodes are focused, the last one
                // wins.
                if (TextUtils.equals(nav.isFocus(), "1")) {
                    //缓存当前页
                    doCache(nextNavClass, false, false)
                    startNavClass = nextNavClass
                }

                if (nav.child != null) {
                    nextNavClass = formatChildNavListItem(nav.child, nextNavClass)
                }
                Logger.d(TAG, "formatNavListItem：${preNavClass?.toString()}")
                preNavClass = nextNavClass
            }
            // For [A with children A1, A2; B], the chain is A, A1, A2, B, and lastNavClass is B.
            lastNavClass = nextNavClass
        }
        return startNavClass
    }

    //缓存相邻节点，到达最后一个节点时通知结束
    fun checkCacheNext(navClass: NavClass?, doNext: Boolean) {
        if (navClass != null) {
            if (doNext) {
                if (navClass.nextNav != null)
                    doCache(navClass.nextNav, doNext, true)
            } else {
                if (navClass.preNav != null)
                    doCache(navClass.preNav, doNext, true)
            }
            // Completion is signalled whenever the finished node is lastNavClass, whichever
            // direction reached it.
            if (navClass == lastNavClass) {
                callback?.onComplete()
            }
        }
    }


    fun run() {
        if (isRunning) {
            return
        }
        isRunning = true
        callback?.onStart()
        // On a null parse, onStart has already been sent and isRunning stays set, but onComplete
        // never follows.
        val navListT = JsonUtils.fromJsonType<ModelResult<List<Nav>>>(navInfo,
                object : TypeToken<ModelResult<List<Nav>>>() {}.type) ?: return
        if (navListT.isOk) {
            Logger.d(TAG, "start parse nav list")
            startNavClass = formatNavListItem(navListT.data)
            Logger.d(TAG, "parse nav list complete , startNavClass=${startNavClass}")
            // With A focused in the chain A, A1, A2, B, the backward walk ends at once. The
            // forward walk fetches A1, A2 and B and finishes when B completes.
            startNavClass?.let {
                callback?.getItemComplete(it, false)
                callback?.getItemComplete(startNavClass, true)
            }
        }

    }

    fun saveValue(id: String?, title: String?, content: String?) {
        // content is written under id through CacheUtil, using the application context from
        // CmsLibary.
        CacheUtil.saveFile(CmsLibary.getContext(), id, content)
        Logger.d(TAG, "cache page id=${id} title=${title} content=$content")
    }

}
