/*
 * Maps the UserCenterService2 interface onto UserCenterManager's separate history, collection,
 * subscribe, concern and person services, converting between app-side Content or
 * UserCenterPageBean objects and UserCenterBean records through UserCenterConverter. Each call
 * looks up its service afresh from UserCenterManager.getInstance() and uses a safe call, so if the
 * manager returns no service the operation is skipped and neither the callback nor the action is
 * ever invoked. Argument checks, where present, run first and answer through callback.onFailed
 * before any service is touched. Query results come back converted: list queries hand over page
 * beans, while the single-history lookup hands over a JSON string. The class keeps no state of its
 * own between calls.
 */
package com.renrofen.usercenter.impl

import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.google.gson.Gson
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import com.renrofen.usercenter.UserCenterService2
import com.renrofen.usercenter.utils.UserCenterConverter

class UserCenterAdapterImpl : UserCenterService2 {
    /**
     * 添加到观看历史
     */
    override fun updateWatchProgress(content: Content?, index: Int, position: Long, playedSeconds: Long, callback: UCCallback) {
        // A null content gets an unknown-error result through callback.onFailed and nothing is
        // reported; every method below that takes a nullable Content opens with this same guard.
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Callers pass (episode index, position reached in ms, seconds played), as PlayHistoryReporter
        // hands them to UserCenterService.addPlayRecord; the record is stamped with the time it is written.
        val ucResult = UserCenterConverter.contentToHistoryBean(content, index, position, playedSeconds)
        // The converted record and the caller's callback go to the history service unchanged, so
        // success or failure is reported by that service, not by this adapter.
        UserCenterManager.getInstance().getUCHistoryService()?.report(ucResult, callback)
    }

    override fun deleteAllCollections(callback: UCCallback) {
        // The callback is passed straight through; this adapter adds no check before clearing
        // every collection.
        UserCenterManager.getInstance().getUCCollectionService()?.deleteAll(callback)
    }

    override fun queryHistoryByContentId(contentID: String, callback: UCCallback) {
        // The lookup yields one bean or null rather than a list.
        UserCenterManager.getInstance().getUCHistoryService()?.queryByContentId(contentID) {
            // A missing record counts as success with a null payload, not as a failure, so callers
            // must read null as "no history for this id".
            if (it == null) {
                callback.onSuccess(null)
            } else {
                val ucResult = UserCenterConverter.beanToPageBean(it)
                // The page bean is serialized with a fresh Gson instance, so onSuccess receives a
                // JSON String, not the bean object itself.
                callback.onSuccess(Gson().toJson(ucResult))
            }
        }
    }

    override fun deleteHistoryList(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        // Each page bean is converted in input order into a new list; an empty input gives an
        // empty list, which is still sent to the history service.
        val _list = arrayListOf<UserCenterBean>()
        beans.forEach {
            _list.add(UserCenterConverter.pageBeanToBean(it))
        }
        UserCenterManager.getInstance().getUCHistoryService()?.delete(_list, callback)
    }

    override fun deleteCollection(contentID: String, contentType: String, callback: UCCallback) {
        // TextUtils.isEmpty is true for both null and "", so a blank id or a blank type alone is
        // enough to fail the call.
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Only the id and the type are filled in; every other field keeps UserCenterBean's default
        // value.
        val ucResult = UserCenterBean().apply {
            content = contentID
            content_type = contentType
        }
        // This overload deletes by bare id and type, while deleteCollection(Content) converts a
        // full Content through contentToBean first.
        UserCenterManager.getInstance().getUCCollectionService()?.delete(ucResult, callback)
    }

    override fun queryConcerns(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>?) -> Unit) {
        UserCenterManager.getInstance().getUCConcernService()?.query(info) {
            // isNullOrEmpty folds both null and an empty result into emptyList(), so action never
            // receives null even though its parameter type allows it.
            if (it.isNullOrEmpty()) {
                action.invoke(emptyList())
            } else {
                // Beans are converted one by one in the order the concern service returned them,
                // and that order is kept in the list given to action.
                val list = arrayListOf<UserCenterPageBean.Bean>()
                it.forEach { ucResult ->
                    list.add(UserCenterConverter.beanToPageBean(ucResult))
                }
                action.invoke(list)
            }
        }
    }

    override fun deleteSubscribe(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // The whole Content is converted, rather than just an id, to build the record the
        // subscribe service deletes.
        val ucResult = UserCenterConverter.contentToBean(content)
        UserCenterManager.getInstance().getUCSubscribeService()?.delete(ucResult, callback)
    }

    override fun querySubscribes(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>?) -> Unit) {
        // Same shape as queryConcerns: a null or empty result becomes an empty list, otherwise
        // each bean is converted in order.
        UserCenterManager.getInstance().getUCSubscribeService()?.query(info) {
            if (it.isNullOrEmpty()) {
                action.invoke(emptyList())
            } else {
                val list = arrayListOf<UserCenterPageBean.Bean>()
                it.forEach { ucResult ->
                    list.add(UserCenterConverter.beanToPageBean(ucResult))
                }
                action.invoke(list)
            }
        }
    }

    override fun queryPersons(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>?) -> Unit) {
        // Person results go through the same null-to-empty and per-bean conversion as the other
        // list queries.
        UserCenterManager.getInstance().getUCPersonService()?.query(info) {
            if (it.isNullOrEmpty()) {
                action.invoke(emptyList())
            } else {
                val list = arrayListOf<UserCenterPageBean.Bean>()
                it.forEach { ucResult ->
                    list.add(UserCenterConverter.beanToPageBean(ucResult))
                }
                action.invoke(list)
            }
        }
    }

    override fun deleteAllPersons(callback: UCCallback) {
        // Clears every person record through the service in one call, with the callback passed
        // straight through.
        UserCenterManager.getInstance().getUCPersonService()?.deleteAll(callback)
    }

    override fun deleteHistory(bean: UserCenterPageBean.Bean, callback: UCCallback) {
        // Wraps the single bean in a one-element list and reuses the batch path of deleteHistoryList, so
        // both go through the same conversion and service call.
        deleteHistoryList(listOf(bean), callback)
    }

    override fun reportSubscribe(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Subscribing converts the full Content, as deleteSubscribe does, so both operations build
        // their record the same way.
        val ucResult = UserCenterConverter.contentToBean(content)
        UserCenterManager.getInstance().getUCSubscribeService()?.report(ucResult, callback)
    }

    override fun deleteCollectionList(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        val _list = arrayListOf<UserCenterBean>()
        beans.forEach {
            _list.add(UserCenterConverter.pageBeanToBean(it))
        }
        // Batch collection delete: the page beans are converted in order and sent as one list in a
        // single service call.
        UserCenterManager.getInstance().getUCCollectionService()?.delete(_list, callback)
    }

    override fun deleteAllSubscribes(callback: UCCallback) {
        UserCenterManager.getInstance().getUCSubscribeService()?.deleteAll(callback)
    }

    override fun reportSubscribeIds(mediaIds: List<String>, callback: UCCallback) {
        if (mediaIds.isEmpty()) {
            // An empty id list is rejected here: the callback gets an unknown-error result and
            // no service is called.
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Each media id becomes its own bean, and the whole list is reported to the subscribe
        // service in one call.
        val list = UserCenterConverter.mediaIdsToBeans(mediaIds)
        UserCenterManager.getInstance().getUCSubscribeService()?.report(list, callback)
    }

    override fun isLogin(): Boolean {
        // Answers synchronously straight from the manager, unlike every other method here, which
        // replies through a callback or action.
        return UserCenterManager.getInstance().isLogin()
    }

    override fun reportCollection(content: Content?, taxis: Int, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterConverter.contentToBean(content)
        UserCenterManager.getInstance().getUCCollectionService()?.report(ucResult, callback)
    }

    override fun reportPerson(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterConverter.contentToBean(content)
        // A person is reported from the full converted Content, in the same way as collections and
        // subscriptions.
        UserCenterManager.getInstance().getUCPersonService()?.report(ucResult, callback)
    }

    override fun deleteConcern(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterConverter.contentToBean(content)
        // Concerns are removed from a converted Content here, or from page beans in
        // deleteConcernList.
        UserCenterManager.getInstance().getUCConcernService()?.delete(ucResult, callback)
    }

    override fun reportCollection(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterConverter.contentToBean(content)
        // The report result reaches the caller only through the callback.
        UserCenterManager.getInstance().getUCCollectionService()?.report(ucResult, callback)
    }

    override fun deleteSubscribeList(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        val _list = arrayListOf<UserCenterBean>()
        beans.forEach {
            _list.add(UserCenterConverter.pageBeanToBean(it))
        }
        // Subscriptions chosen as page beans are converted in order and deleted as one list.
        UserCenterManager.getInstance().getUCSubscribeService()?.delete(_list, callback)
    }

    override fun existCollection(contentID: String, contentType: String, callback: UCCallback) {
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // The existence check sends only the id and type; the answer comes back through the
        // callback, not as a return value.
        val ucResult = UserCenterBean().apply {
            content = contentID
            content_type = contentType
        }
        UserCenterManager.getInstance().getUCCollectionService()?.exist(ucResult, callback)
    }

    override fun deletePersonList(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        val _list = arrayListOf<UserCenterBean>()
        beans.forEach {
            _list.add(UserCenterConverter.pageBeanToBean(it))
        }
        // Person records chosen as page beans are converted and deleted in one batch.
        UserCenterManager.getInstance().getUCPersonService()?.delete(_list, callback)
    }

    override fun deleteAllHistory(callback: UCCallback) {
        // Wipes all history; deleteHistory and deleteHistoryList remove only chosen entries.
        UserCenterManager.getInstance().getUCHistoryService()?.deleteAll(callback)
    }

    override fun existPerson(contentID: String, contentType: String, callback: UCCallback) {
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Builds the same minimal id-and-type bean as existCollection before asking the person
        // service.
        val ucResult = UserCenterBean().apply {
            content = contentID
            content_type = contentType
        }
        UserCenterManager.getInstance().getUCPersonService()?.exist(ucResult, callback)
    }

    override fun existConcern(contentID: String, contentType: String, callback: UCCallback) {
        if (TextUtils.isEmpty(contentID) || TextUtils.isEmpty(contentType)) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterBean().apply {
            content = contentID
            content_type = contentType
        }
        // The concern check takes the same blank-argument guard and minimal bean as the other
        // exist methods.
        UserCenterManager.getInstance().getUCConcernService()?.exist(ucResult, callback)
    }

    override fun queryHistory(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>?) -> Unit) {
        // The limit is written onto the caller's own QueryInfo object, so any limit it held is
        // replaced by 30 and the caller sees the change afterwards; with a null info no limit is
        // set and null goes on to the query.
        info?.limit = 30
        UserCenterManager.getInstance().getUCHistoryService()?.query(info) {
            if (it.isNullOrEmpty()) {
                action.invoke(emptyList())
            } else {
                val list = arrayListOf<UserCenterPageBean.Bean>()
                it.forEach { ucResult ->
                    list.add(UserCenterConverter.beanToPageBean(ucResult))
                }
                action.invoke(list)
            }
        }
    }

    override fun queryCollections(info: QueryInfo?, action: (List<UserCenterPageBean.Bean>?) -> Unit) {
        // Collection results are converted exactly as in the other list queries, with no limit
        // imposed here.
        UserCenterManager.getInstance().getUCCollectionService()?.query(info) {
            if (it.isNullOrEmpty()) {
                action.invoke(emptyList())
            } else {
                val list = arrayListOf<UserCenterPageBean.Bean>()
                it.forEach { ucResult ->
                    list.add(UserCenterConverter.beanToPageBean(ucResult))
                }
                action.invoke(list)
            }
        }
    }

    override fun reportSubscribe(content: Content?, taxis: Int, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        val ucResult = UserCenterConverter.contentToBean(content)
        UserCenterManager.getInstance().getUCSubscribeService()?.report(ucResult, callback)
    }

    override fun deleteSubscribeIds(mediaId: List<String>, callback: UCCallback) {
        // Unlike reportSubscribeIds, an empty id list is not screened out here and goes straight to the
        // converter and the service.
        val list = UserCenterConverter.mediaIdsToBeans(mediaId)
        // The converted list goes to the subscribe service's list delete in one call.
        UserCenterManager.getInstance().getUCSubscribeService()?.delete(list, callback)
    }

    override fun deleteCollection(content: Content?, callback: UCCallback) {
        if (content == null) {
            callback.onFailed(UCUtils.createUnknownErrorResult("Illegal Argument."))
            return
        }
        // Deletes by a converted Content; the id-and-type overload above builds a minimal bean
        // instead.
        val ucResult = UserCenterConverter.contentToBean(content)
        UserCenterManager.getInstance().getUCCollectionService()?.delete(ucResult, callback)
    }

    override fun deleteConcernList(beans: List<UserCenterPageBean.Bean>, callback: UCCallback) {
        // Concern batch delete follows the same convert-in-order, single-call pattern as the other
        // list deletes.
        val _list = arrayListOf<UserCenterBean>()
        beans.forEach {
            _list.add(UserCenterConverter.pageBeanToBean(it))
        }
        UserCenterManager.getInstance().getUCConcernService()?.delete(_list, callback)
    }

}
