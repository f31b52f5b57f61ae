/*
 * Declares the user-center operations for login state, collections, concerns, subscriptions, watch
 * history and persons. Every method except isLogin returns nothing and reports back through a
 * callback. Query methods accept a nullable QueryInfo and pass a nullable list of
 * UserCenterPageBean.Bean to a lambda. For most record kinds, deletion is offered per item, per
 * list of records and for all records.
 */
package com.renrofen.usercenter

import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

interface UserCenterService2 {

    /**
     * Answers directly as a Boolean; it is the only member here without a callback.
     */
    fun isLogin(): Boolean

    /**
     * Existence checks take a content id together with a content type, not a Content object.
     */
    fun existCollection(contentID: String, contentType: String, callback: UCCallback)

    fun queryCollections(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    /**
     * Overload of reportSubscribe that takes an extra taxis value; the other overload leaves it
     * out.
     */
    fun reportSubscribe(content: Content?, taxis: Int, callback: UCCallback)

    fun deleteSubscribeIds(ids: List<String>, callback: UCCallback)

    fun queryPersons(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun deleteAllHistory(callback: UCCallback)

    fun existConcern(contentID: String, contentType: String, callback: UCCallback)

    /**
     * Takes a nullable Content plus an index, a position and a played-seconds count as separate
     * values, all reported through one callback.
     */
    fun updateWatchProgress(content: Content?, index: Int, position: Long, playedSeconds: Long, callback: UCCallback)

    fun reportSubscribe(content: Content?, callback: UCCallback)

    fun reportCollection(content: Content?, callback: UCCallback)

    fun deleteAllPersons(callback: UCCallback)

    fun existPerson(contentID: String, contentType: String, callback: UCCallback)

    fun querySubscribes(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun deleteConcern(content: Content?, callback: UCCallback)

    fun queryHistory(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun deleteAllCollections(callback: UCCallback)

    fun deleteCollection(contentID: String, contentType: String, callback: UCCallback)

    fun queryConcerns(query: QueryInfo?, callback: (List<UserCenterPageBean.Bean>?) -> Unit)

    fun reportPerson(content: Content?, callback: UCCallback)

    fun reportCollection(content: Content?, taxis: Int, callback: UCCallback)

    /**
     * Subscribes by bare id strings; deleteSubscribeIds is the matching removal by id list.
     */
    fun reportSubscribeIds(ids: List<String>, callback: UCCallback)

    /**
     * Looks history up by content id alone, with no content type, unlike the exist checks.
     */
    fun queryHistoryByContentId(contentID: String, callback: UCCallback)

    /**
     * Overload that identifies the collection by a Content object instead of an id and type pair.
     */
    fun deleteCollection(content: Content?, callback: UCCallback)

    fun deleteConcernList(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    /**
     * Removes a single history record given as a page bean rather than as Content.
     */
    fun deleteHistory(bean: UserCenterPageBean.Bean, callback: UCCallback)

    fun deleteCollectionList(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun deleteSubscribeList(recordList: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun deleteAllSubscribes(callback: UCCallback)

    fun deleteSubscribe(content: Content?, callback: UCCallback)

    fun deletePersonList(records: List<UserCenterPageBean.Bean>, callback: UCCallback)

    fun deleteHistoryList(recordList: List<UserCenterPageBean.Bean>, callback: UCCallback)
}
