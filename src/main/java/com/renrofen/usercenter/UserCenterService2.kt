package com.renrofen.usercenter

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * List queries return their results through a plain lambda taking the list. Operations that change
 * or fetch records report through UCCallback instead.
 */
interface UserCenterService2 {

    fun isLogin(): Boolean

    fun modifyRecord(id: String, type: String, callback: UCCallback)

    /**
     * query is nullable, so every list query must handle a null QueryInfo.
     */
    fun queryFavoriteList(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    /**
     * content is nullable here and in the other Content-taking methods, so implementations must
     * handle null.
     */
    fun updateFavorite(content: Content?, flag: Int, callback: UCCallback)

    fun removeByIds(ids: List<String>, callback: UCCallback)

    fun queryWatchRecords(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun refreshAll(callback: UCCallback)

    fun deleteByKeys(key: String, type: String, callback: UCCallback)

    fun updateWatchProgress(content: Content?, progressType: Int, seekPos: Long, duration: Long, callback: UCCallback)

    fun addFavorite(content: Content?, callback: UCCallback)

    fun removeContent(content: Content?, callback: UCCallback)

    fun deleteAll(callback: UCCallback)

    fun fetchByIds(id: String, type: String, callback: UCCallback)

    fun queryFavorites(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun removeFavorite(content: Content?, callback: UCCallback)

    fun queryHistoryList(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun fetchAllRecords(callback: UCCallback)

    fun updateRecord(ucid: String, subId: String, callback: UCCallback)

    fun queryPlayHistory(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun addHistory(content: Content?, callback: UCCallback)

    fun updateProgress(content: Content?, richType: Int, callback: UCCallback)

    fun deleteByIds(ids: List<String>, callback: UCCallback)

    fun fetchRecord(id: String, callback: UCCallback)

    fun toggleFavorite(content: Content?, callback: UCCallback)

    fun removeRecordList(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun deleteRecord(bean: UserCenterPageBean.Bean, callback: UCCallback)

    fun addRecords(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun saveHistoryList(recordList: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun clearHistory(callback: UCCallback)

    fun addContent(content: Content?, callback: UCCallback)

    fun removeRecords(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun saveRecords(recordList: List<UserCenterPageBean.Bean>, callback: UCCallback)
}
