/*
 * Loads the main-page navigation tabs on an IO coroutine and reports them to a callback on the
 * main thread. requestNav may first fetch the logged-in user's saved tab order. It then fetches
 * the server tab list and merges locked tabs at their server positions with the user's tabs. It
 * appends the editor tab when the feature flag is on, and filters by device memory before calling
 * onNavResult. navList keeps the unmerged server list for getNav, and uncaught errors go to
 * NavErrorHandler.
 */
package tv.newtv.cboxtv.cms.mainPage.menu

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.core.log.Logger
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.DeviceUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavPresenter(val callback: NavCallback? = null) {

    /**
     * Holds the server list in server order, not the merged or filtered list handed to
     * onNavResult, so getNav indexes follow server order.
     */
    private var navList: List<Nav>? = null

    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope for later requestNav
     * calls.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    //key:pagetype
    private val hiddenPageTypes = arrayOf("4", "67", "56", "AI电视", "49")

    /**
     * Receives anything thrown and not caught inside the requestNav coroutine and reports code
     * "2008". It runs on the thread that threw, not on Main.
     */
    class NavErrorHandler(private val presenter: NavPresenter) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            System.out.println("Caught $throwable")
            presenter.callback?.onNavFailed("2008", "请求出现异常错误")
        }
    }

    /**
     * 过滤掉部分导航项目
     */
    private fun filterNavItems(list: ArrayList<Nav>?): List<Nav>? {
        if (list == null) {
            return null
        }
        val readyList = ArrayList<Nav>()
        list.forEach {
            // For example, a "67" tab is dropped on a low-memory device but kept on any other
            // device.
            val hidden = if (DeviceUtil.isLowMemoryDevice()) hiddenPageTypes.contains(it.pageType) else it.pageType == "4"

            if (!hidden) {
                readyList.add(it)
            }
        }
        return readyList
    }

    private suspend fun fetchNav(): ModelResult<List<Nav>>? {
        return CmsRequests.getNavSync()
    }

    private suspend fun fetchUserNav(): ModelResult<List<String>>? {
        // With no configuration or token the function returns null, and requestNav then keeps
        // server order.
        val token = UserCenterManager.getInstance().configuration?.netAuthorizationWithBear
        return token?.let {
            CmsRequests.getUserNav(it)
        }
    }

    /**
     * True only when a non-empty user order was fetched. It is set before the nav fetch, so it can
     * be true even when that fetch fails.
     */
    var navDataLoaded = false
        private set
    /**
     * 添加自定义导航项
     *
     * @param list 导航数据
     *
     */
    private fun addCustomNavItem(list: ArrayList<Nav>?) {
        // The editor tab is always appended after every merged tab, with its sort set to
        // Int.MAX_VALUE written as a string.
        list?.add(Nav(
                menuId = CUSTOM_NAV_MENU_ID,
                title = CUSTOM_NAV_TYPE,
                sort = "" + Int.MAX_VALUE,
                contentType = CUSTOM_NAV_TYPE))
    }

    /**
     * An index past the end falls back to the first tab: with five tabs, index 7 returns tab 0,
     * and with no data it returns null.
     */
    fun getNav(index: Int): Nav? {
        if (null == navList) {
            return null
        } else {
            return if (navList!!.size > index) {
                navList!!.get(index)
            } else {
                navList!!.getOrNull(0)
            }
        }
    }

    fun requestNav(refresh: Boolean, title: String?) {
        // The flag is read once on the caller's thread and gates both the user order and the
        // editor tab.
        val enableCustomNavigation = BootGuide.getBaseUrl("CUSTOM_LOCK_NAVIGATION_6_02") == "1"
        scope.launch(NavErrorHandler(this)) {
            var userNav: List<String>? = null
            // Failures here are only logged, so the request goes on with server order.
            if (UserCenterService.isLogin() && enableCustomNavigation) {
                try {
                    val result = fetchUserNav()
                    if (result != null) {
                        Logger.log("DefineActivity", "UserNav:" + result.toString())
                        if (result.isOk()) {
                            userNav = result.data
                        } else {
                            Logger.e("NavPresenter", "获取用户自定义导航失败（code=${result.errorCode} message=${result.errorMessage}）")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e("NavPresenter", "获取用户自定义导航失败（exception=${e.message}）")
                }
            }
            navDataLoaded = userNav != null && userNav.isNotEmpty()

            val modelResult = fetchNav()
            // After cancel, or on a null result, no callback is made at all.
            if (modelResult != null && !job.isCancelled) {
                if (modelResult.isOk()) {
                    val resultData = ArrayList<Nav>()
                    val userItems = ArrayList<Nav>()
                    modelResult.data?.let {
                        navList = it
                        if (userNav != null && userNav.isNotEmpty()) {
                            for (id in userNav) {
                                // User ids with no matching server tab are skipped.
                                it.firstOrNull { nav -> nav.id == id }?.let { nav ->
                                    userItems.add(nav)
                                }
                            }

                            val lockItems = ArrayList<Nav>()
                            // Locked tabs remember their server index and leave userItems, so each
                            // one appears once, at its fixed slot.
                            val fixNavs = it.filterIndexed { index, nav ->
                                if (nav.isLock == "1") {
                                    nav.locationIndex = index
                                    if (userItems.contains(nav)) {
                                        userItems.remove(nav)
                                    }
                                }

                                nav.isLock == "1"
                            }

                            lockItems.addAll(fixNavs)
                            val total = userItems.size + lockItems.size
                            // For server [A locked, B, C locked, D] and user order [D, B], the
                            // slots fill as 0→A, 1→D, 2→C and 3→B.
                            for (index in 0 until total) {
                                if (lockItems.size > 0) {
                                    if (lockItems[0].locationIndex == index) {
                                        resultData.add(index, lockItems.removeAt(0))
                                        continue
                                    } else if (userItems.size == 0) {
                                        resultData.add(index, lockItems.removeAt(0))
                                    }
                                }

                                if (userItems.size > 0) {
                                    resultData.add(index, userItems.removeAt(0))
                                }
                            }
                        } else {
                            // Without a user order, the server order is used as is.
                            resultData.addAll(it)
                        }
                    }
                    if (enableCustomNavigation) {
                        //添加自定义导航
                        addCustomNavItem(resultData)
                    }
                    // Filtering runs after the editor tab is added, so that tab is filtered by its
                    // own page type as well.
                    withContext(Dispatchers.Main) {
                        callback?.onNavResult(filterNavItems(resultData), refresh, title)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback?.onNavFailed(modelResult.errorCode, modelResult.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * Cancelling the job is final: any later requestNav launch on this scope is cancelled before
     * its body runs.
     */
    fun cancel() {
        job.cancel()
    }

    companion object {
        /** The tab that opens the tab editor (JumpHelper's OPEN_CUSTOM_NAV) instead of a page. */
        const val CUSTOM_NAV_MENU_ID = "9999"
        const val CUSTOM_NAV_TYPE = "自定义导航"
        /** The local broadcast of the tab editor once it has saved the user's order. */
        const val ACTION_USER_NAV_SAVED = "tv.newtv.cboxtv.USER_NAV_SAVED"
    }

    /**
     * Both methods are called on the main thread, except onNavFailed when it comes from
     * NavErrorHandler.
     */
    interface NavCallback {
        fun onNavResult(result: List<Nav>?, refresh: Boolean, title: String?)
        fun onNavFailed(code: String?, desc: String?)
    }

}
