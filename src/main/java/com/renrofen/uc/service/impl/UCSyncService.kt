/*
 * Keeps the local user-center tables in step with a remote service, one configured type at a time.
 * For each enabled type, rows still flagged is_local are first reported to the server in batches
 * of 10 and marked as no longer local. Only then is the type's table cleared and refilled from
 * paged server queries, capped by the configured limit. A separate path sends the stored CMS
 * content ids with the last sync time and writes back whatever the server returns. Both paths
 * write the shared sync time kept by DBInfoTaker, and results reach the caller through UCCallback,
 * which may fire once per type and per page.
 */
package com.renrofen.uc.service.impl

import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.renrofen.uc.UCConfiguration.UCTypeConfig
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.CmsBodyBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.network.UserCenterNetService
import com.renrofen.uc.service.IUCSyncService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.CmsInfoDao
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.db.DBInfoTaker
import com.renrofen.uc.sqlite.impl.CmsInfoDaoImpl
import com.renrofen.uc.sqlite.impl.UserCenterDaoImpl
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UCSyncService(ucDataHelper: UCDataHelper) : IUCSyncService {

    companion object {
        private const val TAG = "IUCSyncService"
    }

    private val ucDao: UserCenterDao
    /**
     * Null when there is no configuration or auth callback. Then report and page queries end in
     * the failure callback, while the CMS path treats the missing answer as nothing to update.
     */
    private val ucNetService: UserCenterNetService?
    private val dbInfoTaker: DBInfoTaker
    private val cmsDao: CmsInfoDao


    init {
        val db: SQLiteDatabase = ucDataHelper.writableDatabase
        ucDao = UserCenterDaoImpl(db)
        ucNetService = UserCenterManager.getInstance().configuration?.uCAuthCallBack?.createInterface(UserCenterNetService::class.java)
        dbInfoTaker = DBInfoTaker.instance
        cmsDao = CmsInfoDaoImpl(ucDataHelper.writableDatabase)
    }

    /**
     * Falls back to a ResultBean with error_code -1 and a fixed description when the report or
     * query produced no bean, so onFailed never receives null.
     */
    private fun dispatchFailed(callback: UCCallback, resultBean: ResultBean?) {
        callback.onFailed(resultBean ?: ResultBean().apply {
            this.error_code = -1
            this.error_description = "未知错误"
        })
    }

    /**
     * Upper bound on how many rows one type keeps after a sync. 60 is used when the configuration
     * chain yields null.
     */
    private fun getMaxLimitCount(): Int {
        val configuration = UserCenterManager.getInstance().configuration
        return configuration?.getMaxLimitCount() ?: 60
    }

    /**
     * Runs the callback on the caller's context, unlike the paged sync, which switches to
     * Dispatchers.Main. A null result from clearAll counts as failure.
     */
    override suspend fun clearData(callback: UCCallback?) {
        UCLogUtil.d(TAG, "start clear all user center data.")
        if (ucDao.clearAll(false) == true) {
            UCLogUtil.d(TAG, "clear all user center data success.")
            callback?.onSuccess()
        } else {
            UCLogUtil.d(TAG, "clear all user center data failed,database error.")
            callback?.onFailed(UCUtils.createUnknownErrorResult("database error"))
        }
    }

    /**
     * Lists of up to 10 go out as one report, followed directly by the pull from the server.
     */
    private suspend fun reportLocalData(typeConfig: UCTypeConfig,
                                        ucList: List<UserCenterBean>,
                                        ucCallback: UCCallback) {
        if (ucList.size <= 10) {
            reportLocalDataInternal(typeConfig, ucList, ucCallback) { syncDataInternal(typeConfig, ucCallback) }
            return
        }

        // report in batches of 10; only the last batch triggers the sync afterwards, and only
        // when every earlier batch was reported
        var reportedBatches = 0
        // With 25 rows, ucList.size / 10 is 2, so i runs 0..2 and sends rows 0-9, 10-19 and 20-24.
        // The last batch syncs only if reportedBatches has reached 2.
        for (i in 0..(ucList.size / 10)) {
            if (i == ucList.size / 10) {
                val list = ucList.subList(i * 10, ucList.size)
                // Batches run one after another because each report suspends, so reportedBatches
                // is already final when the last batch's callback checks it.
                reportLocalDataInternal(typeConfig, list, ucCallback) { if (reportedBatches == i) syncDataInternal(typeConfig, ucCallback) }
            } else {
                val list = ucList.subList(i * 10, i * 10 + 10)
                reportLocalDataInternal(typeConfig, list, ucCallback) { reportedBatches++ }
            }
        }
    }

    /**
     * On success it clears is_local on the beans, persists them through ucDao.update, then runs
     * callback on the current context. On failure it dispatches onFailed on Dispatchers.Main and
     * skips callback.
     */
    private suspend fun reportLocalDataInternal(typeConfig: UCTypeConfig,
                                                ucList: List<UserCenterBean>,
                                                ucCallback: UCCallback,
                                                callback: (suspend () -> Unit)?) {

        // The history type reports to a /program sub-path of its reportPath, while every other
        // type uses reportPath as is.
        val urlPath = if ("history" == typeConfig.typeName) {
            typeConfig.reportPath + "/program"
        } else {
            typeConfig.reportPath
        }

        // A null service or null response leaves resultBean null, so the check below treats it as a failed
        // report.
        val resultBean = ucNetService?.reportData(urlPath!!, typeConfig.typeName!!, ucList)
        if (resultBean?.error_code != 0) {
            //上报失败
            UCLogUtil.e(TAG, "local data report failed uc_type{${typeConfig.typeName}} ${ucList.size} count.\n $resultBean")
            withContext(Dispatchers.Main) {
                dispatchFailed(ucCallback, resultBean)
            }
        } else {
            //上报成功
            //将成功上报的数据中的is_local置为false
            for (userCenterBean in ucList) {
                userCenterBean.is_local = false
            }
            // Writing the flag back keeps these rows out of the next is_local query, so they are
            // not reported twice.
            ucDao.update(ucList)
            //执行操作
            callback?.invoke()
            UCLogUtil.d(TAG, "local data report success, uc_type{${typeConfig.typeName}} ${ucList.size} count.")
        }
    }


    /**
     * The sync time is read before the request and updated only after the database write succeeds,
     * so a failed write leaves the old time for the next attempt. A null or empty remote list
     * counts as success without moving the time. Early callbacks run on the caller's context, and
     * only the final success switches to Main.
     */
    override suspend fun syncCmsInfoData(callback: UCCallback) {
        UCLogUtil.d(TAG, "start to update cms_program_info data.")
        if (!UCUtils.isLogined()) {
            UCLogUtil.e(TAG, "no user is logged in, can not execute fun[syncCmsInfoData]. ")
            callback.onFailed(UCUtils.createUnknownErrorResult("no user is logged in, can not execute fun[syncCmsInfoData]. "))
            return
        }
        val cmsList = cmsDao.queryCMSContentIds()
        if (cmsList.isEmpty()) {
            UCLogUtil.d(TAG, "no db cms_program_info data need to update.")
            callback.onSuccess()
            return
        }
        UCLogUtil.d(TAG, "${cmsList.size} count db cms_program_info data need to request update.")
        val syncTime: Long = dbInfoTaker.getSyncTime()
        val model = CmsBodyBean(cmsList, syncTime)
        val result = ucNetService?.updateCms(model)?.list
        if (result.isNullOrEmpty()) {
            UCLogUtil.d(TAG, "no remote cms_program_info data need to update.")
            callback.onSuccess()
            return
        }

        if (!cmsDao.updateCmcInfo(result)) {
            UCLogUtil.e(TAG, "update cms_program_info failed, ${result.size} count,database error.")
            callback.onFailed(UCUtils.createUnknownErrorResult("database error."))
            return
        }
        dbInfoTaker.updateSyncTime(System.currentTimeMillis())

        UCLogUtil.d(TAG, "update cms_program_info success, ${result.size} count.")
        withContext(Dispatchers.Main) {
            callback.onSuccess()
        }
    }

    /**
     * Each type from the default map, then from the ext map, is synced in turn with the same
     * callback, so it can fire many times. The sync time is stamped after the loops whatever each
     * type reported, including when the ext map is absent.
     */
    override suspend fun syncData(callback: UCCallback) {
        if (!UCUtils.isLogined()) {
            UCLogUtil.e(TAG, "no user is logged in, can not execute fun[syncData]. ")
            callback.onFailed(UCUtils.createUnknownErrorResult("no user is logged in, can not execute fun[syncData]. "))
            return
        }

        UCLogUtil.d(TAG, "start to synchronize user center data.")
        val defaultTypeConfigMap = UserCenterManager.getInstance().configuration?.defaultTypeConfigMap
        val extTypeConfigMap = UserCenterManager.getInstance().configuration?.extTypeConfigMap

        defaultTypeConfigMap?.forEach {
            syncData(it.value, callback)
        }
        if (extTypeConfigMap == null) {
            dbInfoTaker.updateSyncTime(System.currentTimeMillis())
            return
        }
        extTypeConfigMap.forEach {
            syncData(it.value, callback)
        }

        dbInfoTaker.updateSyncTime(System.currentTimeMillis())
    }


    private suspend fun syncDataInternal(typeConfig: UCTypeConfig, callback: UCCallback) {
        val maxLimit: Int = getMaxLimitCount()
        val typeName = typeConfig.typeName!!
        // Every local row of this type is deleted once the first page is answered, so unreported
        // local rows must be reported first. Callers only reach this after an empty is_local query or a
        // successful last report batch.
        // Page size is the limit capped at 30. With the default limit of 60, this gives two pages
        // of 30.
        val maxResultCount = if (maxLimit <= 30) maxLimit else 30
        // Paging always starts at page 1, which is the page that clears the table.
        syncDataInternalPage(typeConfig.syncPath!!, typeName, 1, maxResultCount, callback)
    }

    /**
     * queryData
     * @param urlPath String
     * @param typeName String
     * @param pageIndex Int
     * @param pageSize Int
     * @param callback UCCallback
     */
    private suspend fun syncDataInternalPage(urlPath: String, typeName: String, pageIndex: Int, pageSize: Int, callback: UCCallback?) {
        // A null service or null response ends this type with a default failure bean and requests
        // no further pages.
        val result = ucNetService?.queryData(urlPath, typeName, pageIndex, pageSize)
        if (result == null) {
            UCLogUtil.e(TAG, "sync data failed, uc_type{$typeName}, no response.")
            withContext(Dispatchers.Main) {
                callback?.let { dispatchFailed(it, null) }
            }
            return
        }
        // The clear happens only after a non-null response, so a failed first request leaves the
        // old rows in place.
        if (pageIndex == 1) {
            ucDao.clear(typeName)
        }
        // Keeps at most the rows still allowed under the limit. With a limit of 50 and a page size
        // of 30, page 1 takes 30 and page 2 takes 50 - 30 = 20. coerceAtLeast(0) stops a negative
        // count.
        val list = result.list?.take((getMaxLimitCount() - (pageIndex - 1) * pageSize).coerceAtLeast(0))
        if (list.isNullOrEmpty()) {
            UCLogUtil.d(TAG, "sync data success, uc_type{$typeName} 0 count.")
            withContext(Dispatchers.Main) {
                callback?.onSuccess(typeName)
            }
            return
        }

        UCLogUtil.d(TAG, "query data success, uc_type{$typeName} ${list.size} count.")
        // Each row is stamped with typeName before insert, so the per-type clear and query calls
        // match it.
        for (userCenterBean in list) {
            userCenterBean.uc_type = typeName
        }

        val boolean = ucDao.insertOrUpdateByContentId(list)
        // onSuccess or onFailed fires once per page, so a two-page sync reports twice.
        if (boolean == true) {
            UCLogUtil.d(TAG, "sync data success, uc_type{$typeName} {${list.size}} count.")
            withContext(Dispatchers.Main) {
                callback?.onSuccess(typeName)
            }
        } else {
            UCLogUtil.d(TAG, "sync data failed, uc_type{$typeName} {${list.size}} count,database error")
            withContext(Dispatchers.Main) {
                callback?.onFailed(UCUtils.createUnknownErrorResult("database error"))
            }
        }
        // A page shorter than pageSize means the server has no more rows. The last page is cut
        // down to the rows left under the limit.
        if (list.size == pageSize) {
            // Paging continues only while the rows fetched so far stay under the limit. With a
            // limit of 60 and a size of 30, page 1 gives 30 < 60, so page 2 runs. After page 2, 60
            // < 60 fails and paging stops.
            if (pageIndex * pageSize < getMaxLimitCount()) {
                syncDataInternalPage(urlPath, typeName, pageIndex + 1, pageSize, callback)
            }
        }

    }


    /**
     * Checks run in order: explicit disable, empty typeName, then isAccessable. Each failure calls
     * onFailed on the caller's context and skips the type. An enable of null does not count as
     * disabled.
     */
    private suspend fun syncData(typeConfig: UCTypeConfig, callback: UCCallback) {
        if (typeConfig.enable == false) {
            //配置启用关闭
            UCLogUtil.d(TAG, "the configuration ucTypeName{${typeConfig.typeName}} is set disabled，skip this service.")
            callback.onFailed(UCUtils.createUnknownErrorResult("service(${typeConfig.typeName} is disabled)"))
            return
        }

        if (TextUtils.isEmpty(typeConfig.typeName)) {
            //未配置表类型
            UCLogUtil.e(TAG, "the ucTypeName of configuration is empty，please check the configuration.")
            callback.onFailed(UCUtils.createUnknownErrorResult("the ucTypeName of configuration is empty，please check the configuration."))
            return
        }

        if (!typeConfig.isAccessable()) {
            //未设置路由
            val msg = "the urlPath of configuration ucTypeName:${typeConfig.typeName} is empty, please check the configuration."
            UCLogUtil.e(TAG, msg)
            callback.onFailed(UCUtils.createUnknownErrorResult(msg))
            return
        }

        UCLogUtil.d(TAG, "start sync uc_type{${typeConfig.typeName}} data.")
        val queryInfo = QueryInfo()
        // Picks rows still flagged local, passing the string form of true as the argument. A null
        // result from query is treated as an empty list.
        queryInfo.setSelection("is_local =?", arrayOf(true.toString()))

        val query = ucDao.query(typeConfig.typeName!!, queryInfo) ?: emptyList()
        if (query.isEmpty()) {
            UCLogUtil.d(TAG, "no local data need to report, uc_type{${typeConfig.typeName}}.")
            syncDataInternal(typeConfig, callback)
        } else {
            UCLogUtil.d(TAG, "local data need to report, uc_type{${typeConfig.typeName}} ${query.size} count.")
            reportLocalData(typeConfig, query, callback)
        }
    }
}
