/*
 * Keeps one process-wide user center that holds the configuration, an Application context, and two
 * services that share a single UCDataHelper. init must run first: it checks the context, stores or
 * builds a configuration, refreshes the token, initialises DBInfoTaker, and creates ucService and
 * ucSyncService. Each getter wraps ucService in a new feature service and throws while init has
 * not run. clearData, syncCmsData and syncData start coroutines in workScope on the main
 * dispatcher, and any exception those coroutines throw is passed to the caller's callback as an
 * unknown-error result.
 */
package com.renrofen.uc

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.renrofen.uc.service.IUCDefaultService
import com.renrofen.uc.service.IUCExtService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.service.impl.UCCollectionService
import com.renrofen.uc.service.impl.UCConcernService
import com.renrofen.uc.service.impl.UCExtService
import com.renrofen.uc.service.impl.UCHistoryService
import com.renrofen.uc.service.impl.UCPersonService
import com.renrofen.uc.service.impl.UCSubscribeService
import com.renrofen.uc.service.impl.UCSyncService
import com.renrofen.uc.service.impl.UCThumbupService
import com.renrofen.uc.service.impl.base.UCServiceWrapper
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.utils.UCLogUtil

import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 用户中心配置类，提供初始化用户中心需要的各种配置，并提供对外获得服务对象的方法。
 */
@SuppressLint("StaticFieldLeak")
class UserCenterManager private constructor(){

    /**
     * 配置对象UCConfiguration的实例。此处没有提供为其赋值的set功能，
     * 可以通过UserCenterManager.init函数的configuration参数进行初始化。
     */
    var configuration : UCConfiguration? = null
        /**
         * Only init assigns this, and it stays null until init has run.
         */
        private set
    private var context : Context? = null  //数据库操作需要持久上下文

    /**
     * A supervisor job lets one failed launch end without cancelling the scope, so later clear and
     * sync calls still start.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * The getters pass this scope to the services they create, so the manager's coroutines and the
     * services' coroutines all share one job.
     */
    private val workScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * The getters use null here to detect that init has not run, and they throw in that case.
     */
    private var ucService : IUCService? = null
    private var ucSyncService : IUCSyncService? = null

    /**
     * 将配置中的token信息刷新一下
     */
    private fun updateToken(){
        configuration?.run {
            // The token becomes an empty string when there is no auth callback or when the
            // callback returns null.
            setNetAuthorization(uCAuthCallBack?.getUserToken() ?: "")
        }
    }

    /**
     * 清除数据
     */
    fun clearData(callback : UCCallback?) {
        // Because the element is registered under the CoroutineExceptionHandler key, launch uses
        // it to handle uncaught exceptions; with a null callback the failure is dropped.
        workScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                callback?.onFailed(UCUtils.createUnknownErrorResult(throwable.message))
            }
        }) {
            clearLocalData(callback)
        }
    }

    /**
     * The authorization is cleared before the local data is wiped, then rebuilt from the auth
     * callback. Before init, configuration and ucSyncService are null, so every step does nothing.
     */
    private suspend fun clearLocalData(callback: UCCallback?) {
        configuration?.run {
            setNetAuthorization(null)
        }
        ucSyncService?.clearData(callback)
        updateToken()
    }

    /**
     * 获得收藏服务对象
     */
    fun getUCCollectionService() : IUCDefaultService? {
        // Each call builds a new service object, and the method throws instead of returning null
        // when init has not run.
        return ucService?.run {
            UCCollectionService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCCollectionService服务对象失败。")
    }

    /**
     * 获得关注服务对象
     */
    fun getUCConcernService() : IUCDefaultService? {
        return ucService?.run {
            UCConcernService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCConcernService服务对象失败。")
    }

    /**
     * 根据不同的用户中心类型，获得不同的服务对象
     */
    fun getUCDefaultService(ucType : String) : IUCDefaultService? {
        // An unknown ucType returns null, while a known type throws if init has not run; for
        // example "thumbup" goes to getUCThumbupService.
        return when (ucType) {
            "collection"  -> {
                getUCCollectionService()
            }
            "thumbup"  -> {
                getUCThumbupService()
            }
            "person"  -> {
                getUCPersonService()
            }
            "subscribe"  -> {
                getUCSubscribeService()
            }
            "history"  -> {
                getUCHistoryService()
            }
            "concern"  -> {
                getUCConcernService()
            }
            else -> {
                null
            }
        }
    }

    /**
     * 获得扩展服务对象
     */
    fun getUCExtService() : IUCExtService? {
        return ucService?.run {
            // Unlike the other getters, this one does not pass workScope to the service.
            UCExtService(this)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCExtService服务对象失败。")
    }

    /**
     * 获得历史服务对象
     */
    fun getUCHistoryService() : IUCDefaultService? {
        return ucService?.run {
            UCHistoryService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCHistoryService服务对象失败。")
    }

    /**
     * 获得用户服务对象
     */
    fun getUCPersonService() : IUCDefaultService? {
        return ucService?.run {
            UCPersonService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCPersonService服务对象失败。")
    }

    /**
     * 获得订阅服务对象
     */
    fun getUCSubscribeService() : IUCDefaultService? {
        return ucService?.run {
            UCSubscribeService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCSubscribeService服务对象失败。")
    }

    /**
     * 获得推荐（点赞）服务对象
     */
    fun getUCThumbupService() : IUCDefaultService? {
        return ucService?.run {
            UCThumbupService(this, workScope)
        }?: throw IllegalArgumentException("用户中心配置可能没有初始化，获得UCThumbupService服务对象失败。")
    }

    /**
     * 使用Application对用户中心配置进行赋值。
     */
    fun init(context: Context) {
        // A null configuration makes init build the default UCConfiguration.
        init(context, null)
    }

    /**
     * 返回配置中登录回调提供的登录状态
     */
    fun isLogin(): Boolean {
        // This returns false when there is no configuration or no auth callback.
        return configuration?.uCAuthCallBack?.isLogin()?: false
    }

    /**
     * 同步内容接口，会将数据源中的展示信息同步一下
     */
    fun syncCmsData(callback: UCCallback) {
        // This handler reports only thrown failures. If init has not run, ucSyncService is null,
        // so nothing happens and the callback is never called.
        workScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))

            }
        }) {
            ucSyncService?.syncCmsInfoData(callback)
        }
    }

    /**
     * 同步数据接口，已登录时清除本地数据后，会强制同步一次数据，该函数请谨慎使用。
     */
    @Throws(IllegalArgumentException::class)
    fun syncData(callback: UCCallback) {
        workScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                callback.onFailed(UCUtils.createUnknownErrorResult(throwable.message))

            }
        }) {
            // When the user is not logged in, the coroutine ends without calling the callback.
            if(isLogin()) {
                // The clear runs inside this coroutine and finishes before the sync starts. Its
                // callback is null, so only thrown failures reach this coroutine's handler.
                clearLocalData(null)
                // This runs only after clearLocalData has returned, so the sync starts from
                // cleared local data and a refreshed token.
                ucSyncService?.syncData(callback)
            }
        }
    }

    /**
     * 更新一下登录状态
     */
    fun updateLoginState() {
        // Before init this does nothing, because configuration is still null.
        configuration?.updateLoginState()
    }

    /**
     * 初始化用户中心。
     * @param context 必须是Application上下文，防止内存泄漏。在初始化用户中心的时候，函数内部会判断是不是Application上下文。
     * @param configuration 配置值，如果为空则只初始化用户中心产生的必要配置对象。
     */
    @Throws(IllegalArgumentException::class)
    fun init(context: Context?, configuration: UCConfiguration?) {

        // The error is logged before it is thrown, and nothing has been assigned yet, so the
        // manager keeps its earlier state.
        if(context == null) {   //上下文为空时抛出异常
            UCLogUtil.e(TAG, "UserCenterManager.init#context can not be null，user center configuration init failed.")
            throw IllegalArgumentException("UserCenterManager.init#context can not be null，user center configuration init failed.")
        } else {
            // Any other Context, such as an Activity, is rejected before the configuration or the
            // services are touched.
            if(context is Application) {
                this.context = context
            } else { //非Application上下文可能造成内存泄漏，抛出异常
                throw IllegalArgumentException("UserCenterManager.init#context is not instance of Application，other type of Context maybe create memory leaks, check the argument please，and user center configuration init failed.")
            }

            // The token refresh after this branch reads from the configuration chosen here, so a
            // new auth callback takes effect at once.
            if(configuration == null) {
                //此处如果发现configuration为空，则加载默认的UCConfiguration实例。
                this.configuration = UCConfiguration.Builder().build()
            } else {
                this.configuration = configuration
            }

            //Token更新一下
            updateToken()

            //初始化查询数据库信息
            DBInfoTaker.instance.init(context)

            // Both services share one data helper. Calling init again replaces them both, but
            // service objects returned earlier keep the old ucService.
            val ucDataHelper = UCDataHelper(context)
            ucService = UCServiceWrapper(ucDataHelper)
            ucSyncService = UCSyncService(ucDataHelper)
        }
    }

    companion object {
        /**
         * This is the log tag that init uses when it reports a null context.
         */
        const val TAG = "UserCenterManager"

        //使用lazy方式实现单例，通过线程锁避免了多线程环境下的实例初始化问题。
        private val holder: UserCenterManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UserCenterManager() }

        @JvmStatic
        fun getInstance(): UserCenterManager = holder
    }

}
