/*
 * Adapts IUCService to the callback style of IUCDefaultService: each call launches a coroutine on
 * the given scope, returns at once and passes the subclass's type name. Writes go through run,
 * whose handler turns a thrown exception into an unknown-error result for onFailed. Queries go
 * through get, which hands the action the result or null.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.IUCDefaultService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.QueryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Runs each operation of one user-center type (named by the subclass) on the given scope through
 * the wrapped service. A failure that throws reaches the callback's onFailed; queries then get null.
 */
abstract class UCBaseDefaultService(private val service: IUCService, private val scope: CoroutineScope) :
    IUCDefaultService {

    /**
     * This is read inside each coroutine, not at construction, so the value is taken when the
     * operation runs.
     */
    abstract fun getUCTypeName(): String

    private fun run(callback: UCCallback?, block: suspend () -> Unit) {
        scope.launch(CoroutineExceptionHandler { _, e ->
            callback?.onFailed(UCUtils.createUnknownErrorResult(e.message))
        }) { block() }
    }

    private fun <T> get(action: (T?) -> Unit, block: suspend () -> T?) {
        // The action cannot tell a failed query from a null result, because both give null. A
        // throw from the action itself also reaches the handler, which then calls the action again
        // with null.
        scope.launch(CoroutineExceptionHandler { _, _ -> action(null) }) { action(block()) }
    }

    override fun report(ucBean: UserCenterBean, callback: UCCallback) =
        run(callback) { service.report(getUCTypeName(), ucBean, callback) }

    override fun report(ucBeanList: List<UserCenterBean>, callback: UCCallback) =
        run(callback) { service.report(getUCTypeName(), ucBeanList, callback) }

    override fun delete(ucBean: UserCenterBean, callback: UCCallback) =
        run(callback) { service.delete(getUCTypeName(), ucBean, callback) }

    override fun delete(ucBeanList: List<UserCenterBean>, callback: UCCallback) =
        run(callback) { service.delete(getUCTypeName(), ucBeanList, callback) }

    override fun deleteAll(callback: UCCallback) = run(callback) { service.deleteAll(getUCTypeName(), callback) }

    override fun exist(ucBean: UserCenterBean, callback: UCCallback) =
        run(callback) { service.exist(getUCTypeName(), ucBean, callback) }

    /**
     * toMutableList copies the returned list, so the action may change it without touching what
     * the service returned. A null result stays null.
     */
    override fun query(action: (MutableList<UserCenterBean>?) -> Unit) =
        get(action) { service.query(getUCTypeName())?.toMutableList() }

    override fun query(queryInfo: QueryInfo?, action: (MutableList<UserCenterBean>?) -> Unit) =
        get(action) { service.query(getUCTypeName(), queryInfo)?.toMutableList() }

    override fun queryAll(action: (MutableList<UserCenterBean>?) -> Unit) =
        get(action) { service.queryAll(getUCTypeName())?.toMutableList() }

    override fun queryByContentId(contentId: String, action: (UserCenterBean?) -> Unit) =
        get(action) { service.queryByContentId(getUCTypeName(), contentId) }

    override fun query(curPage: Int, pageSize: Int, action: (MutableList<UserCenterBean>?) -> Unit) =
        get(action) { service.query(getUCTypeName(), curPage, pageSize)?.toMutableList() }
}
