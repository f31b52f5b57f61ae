/*
 * Gives the app one entry point to the user center: collections, concerns, subscriptions, persons
 * and watch history. Most methods validate their arguments or build a QueryInfo selection, then
 * hand the work to a lazily created UserCenterService2 adapter. Sync, init, clear, CMS sync and
 * the single-bean collection, concern and subscribe deletes call the UserCenterManager singleton
 * directly. Results come back only through callbacks: UCCallback for writes and checks, list
 * lambdas or BeanListCallback for queries, and IndexPositionCallback for per-item playback state.
 */
package com.renrofen.usercenter

import android.content.Context
import android.text.TextUtils
import com.renrofen.ChannelActionsManager
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.interf.DbTarget
import com.renrofen.libs.uc.UserCenterPageBean.Bean
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.HistoryDataProviderImpl
import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.usercenter.impl.UserCenterAdapterImpl
import com.renrofen.usercenter.utils.UserCenterConverter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UserCenterService {

    /**
     * Built on first use by any adapter-backed method, then shared by every later call on this
     * object.
     */
    private val userCenterAdapter: UserCenterService2 by lazy {
        UserCenterAdapterImpl()
    }

    @JvmStatic
    fun syncUserCenterData(context: Context) {
        // The context parameter is not passed on; syncing runs through the manager singleton, and
        // the callback may fire once per synced data type.
        UserCenterManager.getInstance().syncData(object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
                Logger.e(TAG, String.format("同步用户中心数据失败，类型[%s]", resultBean.toString()))
            }

            override fun onSuccess(result: String?) {
                Logger.debug(TAG, String.format("同步用户中心数据成功，类型[%s]", result))
                // Every successful sync result goes to the channel actions, whatever its type.
                ChannelActionsManager.getChannelActions().syncUserData(result)
                // Only a history sync refreshes the history provider's timestamp; the safe call
                // skips this when no such provider is registered.
                if (result == "history") {
                    HostProviders.getProvider(HistoryDataProviderImpl::class.java)?.updateTimeStamp(System.currentTimeMillis())
                }
            }
        })
    }

    /**
     * Stores the time of the history sync before passing the result on.
     */
    private class HistoryTimeCallback(private val callback: UCCallback) : UCCallback {
        /**
         * Failures pass straight through and leave the stored timestamp untouched.
         */
        override fun onFailed(resultBean: ResultBean) {
            callback.onFailed(resultBean)
        }

        override fun onSuccess(result: String?) {
            // The time is saved before the wrapped callback runs, so code reacting to onSuccess
            // already sees the new value under "uc_type_history".
            CacheManager.getUserStore().put("uc_type_history", System.currentTimeMillis())
            callback.onSuccess(result)
        }

    }

    /**
     * Shared way of reporting a position; early exits use it with position 0 so callers get an
     * answer even when no lookup happens.
     */
    private fun execCallBack(callBack: IndexPositionCallback?, index: Int, position: Int) {
        Logger.e(TAG, "execCallBack: index=$index,position=$position")
        callBack?.onPositionChanged(index, position)
    }

    /**
     * A null callBack still runs the query, and its result is dropped.
     */
    fun getCollection(callBack: BeanListCallback?) = queryCollection { callBack?.onResult(it) }

    fun queryCollection(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // The three placeholders match the three excluded types, and rows with a null type are
        // left out as well; LB and TX-LB collections are served by queryLBCollection instead.
        queryInfo.setSelection("content_type  NOT IN (?,?,?) AND content_type IS NOT NULL", arrayOf("LB","TX-LB","LV"))
        userCenterAdapter.queryCollections(
            queryInfo
        ) { action(it) }
    }

    /**
     * The check result arrives through callback; this method returns nothing itself.
     */
    fun checkCollection(contentID: String, contentType: String, callback: UCCallback) {
        userCenterAdapter.existCollection(contentID, contentType, callback)
    }

    fun getConcern(callBack: BeanListCallback?) = queryConcern { callBack?.onResult(it) }

    fun queryConcern(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // Same exclusion as the collection query: three placeholders for the three excluded types,
        // plus no null content types.
        queryInfo.setSelection("content_type NOT IN (?,?,?) AND content_type IS NOT NULL", arrayOf("LB","TX-LB","LV"))
        userCenterAdapter.queryConcerns(
            queryInfo
        ) { action(it) }

    }

    fun checkConcern(contentID: String, contentType: String, callback: UCCallback) {
        userCenterAdapter.existConcern(contentID, contentType, callback)
    }

    /**
     * Uses isUpdate = true; taxis becomes the index echoed back through callBack.
     */
    fun getContentState(content: Content, taxis: Int, callBack: IndexPositionCallback) {
        queryContentState(content, taxis, true, callBack)

    }

    fun queryContentState(
        content: Content?,
        index: Int,
        isUpdate: Boolean,
        callBack: IndexPositionCallback
    ) {
        // A null content or an empty id answers at once with position 0 and makes no history
        // query.
        if (content == null || TextUtils.isEmpty(content.contentID)) {
            execCallBack(callBack, index, 0)
            return
        }

        // The id decides which history record is looked up; the wrapping callback receives the
        // record along with content, isUpdate and index.
        queryBySeriesId(content.contentID, ContentStateCallback(content, isUpdate, index, callBack))
    }

    fun queryMaiduiduiState(
        content: MaiduiduiContent?,
        index: Int,
        isUpdate: Boolean,
        callBack: IndexPositionCallback
    ) {
        // Maidduidui content is keyed by seriessubId, not contentID; missing ids report position 0
        // right away.
        if (content == null || TextUtils.isEmpty(content.seriessubId)) {
            execCallBack(callBack, index, 0)
            return
        }

        queryBySeriesId(content.seriessubId, MaiduiduiStateCallback(content, isUpdate, index, callBack))
    }

    fun getTencentState(content: TencentContent?, index: Int, callBack: IndexPositionCallback) {
        queryTencentState(content, index, true, callBack)
    }

    fun queryTencentState(
        content: TencentContent?,
        index: Int,
        isUpdate: Boolean,
        callBack: IndexPositionCallback
    ) {
        // Tencent content is also keyed by seriessubId; missing ids report position 0 without a
        // query.
        if (content == null || TextUtils.isEmpty(content.seriessubId)) {
            execCallBack(callBack, index, 0)
            return
        }
        queryBySeriesId(
            content.seriessubId,
            TencentStateCallback(content, isUpdate, index, callBack)
        )
    }

    fun queryDbTargetState(dbTarget: DbTarget<*>?, index: Int, isUpdate: Boolean, callBack: IndexPositionCallback) {
        // Any DbTarget works here because only its dbTargetContentId is used as the lookup key.
        if (dbTarget == null || TextUtils.isEmpty(dbTarget.dbTargetContentId)) {
            execCallBack(callBack, index, 0)
            return
        }

        queryBySeriesId(dbTarget.dbTargetContentId, DbTargetStateCallback(dbTarget, isUpdate, index, callBack))
    }

    /**
     * Shared lookup for all state queries; with a null id no query runs and callback is never
     * called.
     */
    fun queryBySeriesId(id: String?, callback: UCCallback) {
        id?.let {
            userCenterAdapter.queryHistoryByContentId(id, callback)
        }
    }

    fun queryProgramState(programId: String, callBack: IndexPositionCallback) {
        // With no program id both index and position are reported as 0, since this method has no
        // index of its own.
        if (TextUtils.isEmpty(programId)) {
            execCallBack(callBack, 0, 0)
            return
        }
        queryBySeriesId(programId, ProgramStateCallback(callBack))
    }

    fun getJMJHistory(callBack: BeanListCallback?) = queryJMJHistory("all") { callBack?.onResult(it) }

    /**
     * Unlike the other list queries, this one turns a null result into an empty list, so action
     * never sees null.
     */
    fun getHistoryList(action: (List<Bean>) -> Unit) = queryJMJHistory("all") { action(it ?: emptyList()) }

    fun queryJMJHistory(
        oneWeek: String = "all",
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // Five excluded types for five placeholders: besides the three left out elsewhere, TX-PG
        // and PG are dropped here and read through queryPGHistory.
        val args = arrayOf("LB","TX-LB","LV", "TX-PG", "PG")
        // "week" keeps rows from the last seven local days and "weekMore" keeps older ones; any
        // other value, including the default "all", adds no time filter. strftime('%s') yields
        // seconds, so the cutoff is multiplied by 1000 to compare with act_time in milliseconds.
        val string = if (TextUtils.equals(oneWeek, "week")) {
            "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL AND act_time >= strftime('%s','now','localtime','-7 day') * 1000"
        } else if (TextUtils.equals(oneWeek, "weekMore")) {
            "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL AND act_time < strftime('%s','now','localtime','-7 day') * 1000"
        } else {
            "content_type NOT IN (?,?,?,?,?) AND content_type IS NOT NULL"
        }
        queryInfo.setSelection(string, args)
        userCenterAdapter.queryHistory(
            queryInfo
        ) { action(it) }
    }

    fun queryLBCollection(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // The exact opposite of queryCollection's first two excluded types: only LB and TX-LB
        // rows, with no null check needed since IN never matches null.
        queryInfo.setSelection("content_type  IN (?,?)", arrayOf("LB","TX-LB"))
        userCenterAdapter.queryCollections(
            queryInfo
        ) { action(it) }
    }


    fun queryLBHistory(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // Returns only the LB and TX-LB rows that queryJMJHistory leaves out.
        queryInfo.setSelection("content_type IN (?,?) ", arrayOf("TX-LB","LB"))
        userCenterAdapter.queryHistory(
            queryInfo
        ) { action(it) }
    }

    fun queryPGHistory(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // Returns only the PG and TX-PG rows that queryJMJHistory leaves out.
        queryInfo.setSelection("content_type IN (?,?) ", arrayOf("TX-PG", "PG"))
        userCenterAdapter.queryHistory(
            queryInfo
        ) { action(it) }
    }

    fun checkPerson(contentID: String, contentType: String, callback: UCCallback) {
        userCenterAdapter.existPerson(contentID, contentType, callback)
    }

    fun getPersons(callBack: BeanListCallback?) = queryPersons { callBack?.onResult(it) }

    fun queryPersons(
        action: (List<Bean>?) -> Unit
    ) {
        // An empty QueryInfo adds no selection, so persons are not filtered by content type.
        userCenterAdapter.queryPersons(
            QueryInfo()
        ) { action(it) }
    }

    fun getSubscribe(callBack: BeanListCallback?) = querySubscribe { callBack?.onResult(it) }

    fun querySubscribe(
        action: (List<Bean>?) -> Unit
    ) {
        val queryInfo = QueryInfo()
        // Subscriptions use the same three-type exclusion as collections and concerns.
        queryInfo.setSelection("content_type NOT IN (?,?,?) AND content_type IS NOT NULL", arrayOf("LB","TX-LB","LV"))
        userCenterAdapter.querySubscribes(
            queryInfo
        ) { action(it) }
    }

    fun removeCollection(contentID: String, contentType: String, callback: UCCallback) {
        userCenterAdapter.deleteCollection(contentID, contentType, callback)
    }

    /**
     * The overload with taxis passes the caller's position along; the other one lets the adapter
     * decide.
     */
    fun addCollection(content: Content?, taxis: Int, callback: UCCallback) {
        userCenterAdapter.reportCollection(content, taxis, callback)
    }

    fun addCollection(content: Content?, callback: UCCallback) {
        userCenterAdapter.reportCollection(content, callback)
    }

    fun initUserCenter(context: Context, configuration: UCConfiguration?) {
        // The application context is passed rather than the caller's, so a singleton never keeps a
        // short-lived context such as an Activity.
        UserCenterManager.getInstance().init(context.applicationContext, configuration)
    }

    fun addPlayRecord(
        content: Content?,
        taxis: Int,
        position: Long,
        playedSeconds: Long,
        callback: UCCallback
    ) {
        userCenterAdapter.updateWatchProgress(
            content, taxis, position, playedSeconds, callback
        )
    }

    fun isLogin(): Boolean {
        return userCenterAdapter.isLogin()
    }

    /**
     * Alias of isLogin; both give the adapter's answer.
     */
    fun isLoggedIn(): Boolean = isLogin()

    fun addMediaIds(mediaIds: List<String>, callback: UCCallback) {
        return userCenterAdapter.reportSubscribeIds(mediaIds, callback)
    }

    fun migrateData(context: Context, oldDBName: String, migrationType: Int) {
        // Returns at once; the migration runs in coroutineScope, and the handler is added to the
        // launched coroutine's context.
        val handler = MigrationErrorHandler(CoroutineExceptionHandler.Key)
        coroutineScope.launch(handler) {
            migrationData(context, oldDBName, migrationType)
        }
    }

    fun addSubscribe(content: Content?, callback: UCCallback) {
        userCenterAdapter.reportSubscribe(content, callback)
    }

    /**
     * Being a SupervisorJob, a failing child coroutine does not cancel the scope or its other
     * migrations.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Coroutines in this scope start on the main thread, and nothing cancels supervisorJob, so the
     * scope lives as long as this object.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    fun syncCmsData() {
        UserCenterManager.getInstance().syncCmsData(CmsSyncCallback())
    }

    fun addSubscribe(content: Content?, taxis: Int, callback: UCCallback) {
        userCenterAdapter.reportSubscribe(content, taxis, callback)
    }

    fun clearData() {
        // The outcome is only logged; callers get no callback for clearing.
        UserCenterManager.getInstance().clearData(ClearDataCallback())
    }

    fun deleteAllCollections(callback: UCCallback) {
        userCenterAdapter.deleteAllCollections(callback)
    }

    fun deleteAllHistory(callback: UCCallback) {
        // Wrapped so a successful clear also records the time under "uc_type_history".
        userCenterAdapter.deleteAllHistory(HistoryTimeCallback(callback))
    }

    fun deleteAllPersons(callback: UCCallback) {
        userCenterAdapter.deleteAllPersons(callback)
    }

    fun deleteAllSubscribes(callback: UCCallback) {
        userCenterAdapter.deleteAllSubscribes(callback)
    }

    fun removeCollection(content: Content?, callback: UCCallback) {
        userCenterAdapter.deleteCollection(content, callback)
    }

    fun deleteCollection(userCenterPageBean: Bean?, callback: UCCallback) {
        // A null bean fails through callback instead of throwing.
        if (userCenterPageBean == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
            return
        }
        val userCenterBean = UserCenterConverter.toUserCenterBean(userCenterPageBean)
        // Bypasses the adapter: the bean is converted and deleted by the manager's collection
        // service; if that service is null, callback is never called.
        UserCenterManager.getInstance().getUCCollectionService()?.delete(userCenterBean, callback)
    }

    fun deleteCollectionBatch(beans: List<Bean>?, callback: UCCallback) {
        // Only null is rejected; an empty list still goes to the adapter.
        if (beans == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deleteCollectionList(beans, callback)
    }

    fun removeConcern(content: Content?, callback: UCCallback) {
        userCenterAdapter.deleteConcern(content, callback)
    }

    fun deleteConcern(userCenterPageBean: Bean?, callback: UCCallback) {
        if (userCenterPageBean == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
            return
        }
        val userCenterBean = UserCenterConverter.toUserCenterBean(userCenterPageBean)
        // Like deleteCollection, this goes through the manager's concern service, and a null
        // service leaves callback uncalled.
        UserCenterManager.getInstance().getUCConcernService()?.delete(userCenterBean, callback)
    }

    fun deleteConcernBatch(beans: List<Bean>?, callback: UCCallback) {
        if (beans == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deleteConcernList(beans, callback)
    }

    fun deleteHistory(bean: Bean?, callback: UCCallback) {
        // A null bean fails at once; otherwise the adapter deletes it without any conversion here.
        if (bean == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deleteHistory(bean, callback)
    }

    fun deleteHistoryBatch(beans: List<Bean>?, callback: UCCallback) {
        if (beans == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deleteHistoryList(beans, callback)
    }

    fun removeMediaIds(mediaId: List<String>, callback: UCCallback) {
        return userCenterAdapter.deleteSubscribeIds(mediaId, callback)
    }

    fun removeSubscribe(content: Content?, callback: UCCallback) {
        userCenterAdapter.deleteSubscribe(content, callback)
    }

    fun deletePersonBatch(beans: List<Bean>?, callback: UCCallback) {
        if (beans == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deletePersonList(beans, callback)
    }

    fun removeConcernContent(content: Content?, callback: UCCallback) {
        userCenterAdapter.deleteConcern(content, callback)
    }

    /**
     * Logs the result of clearData and nothing more.
     */
    private class ClearDataCallback : UCCallback {

        override fun onFailed(resultBean: ResultBean) {
            Logger.e(TAG, "清空用户中心数据失败：$resultBean")
        }

        override fun onSuccess(result: String?) {
            Logger.debug(TAG, "清空用户中心数据成功")

        }
    }

    /**
     * index echoes the caller's index; position is 0 whenever the input is missing.
     */
    interface IndexPositionCallback {
        fun onPositionChanged(index: Int, position: Int)
    }

    /**
     * Declared as a fun interface so the get methods can take a lambda; beans may be null.
     */
    fun interface BeanListCallback {
        fun onResult(beans: List<Bean>?)
    }

    fun deleteSubscribe(userCenterPageBean: Bean?, callback: UCCallback) {
        if (userCenterPageBean == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument userCenterPageBean is null"))
            return
        }
        val userCenterBean = UserCenterConverter.toUserCenterBean(userCenterPageBean)
        // Deleted through the manager's subscribe service; if it is null, callback is never
        // called.
        UserCenterManager.getInstance().getUCSubscribeService()?.delete(userCenterBean, callback)
    }

    fun deleteSubscribeBatch(beans: List<Bean>?, callback: UCCallback) {
        // Null is rejected through callback; an empty list is passed to the adapter.
        if (beans == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal argument"))
            return
        }
        userCenterAdapter.deleteSubscribeList(beans, callback)
    }

    private const val TAG = "UserCenterService"
}
