/*
 * Forwards every call unchanged to the IUCService given at construction, so callers name the type
 * on each call instead of fixing it per instance. No method adds logic, caching or error handling.
 * Results, nulls and callbacks come straight from the wrapped service, and the class holds no
 * state beyond that one reference.
 */
package com.renrofen.uc.service.impl

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.IUCExtService
import com.renrofen.uc.service.IUCService
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

class UCExtService(service: IUCService) : IUCExtService {

    /**
     * The single delegate: each overload below passes its arguments, in the same order, to the
     * matching overload here.
     */
    private val proxy = service

    override suspend fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean>? {
        return proxy.query(ucTypeName, curPage, pageSize)
    }

    /**
     * A null queryInfo is passed through as it is, and the wrapped service decides what it means.
     */
    override suspend fun query(ucTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean>? {
        return proxy.query(ucTypeName, queryInfo)
    }

    override suspend fun query(ucTypeName: String): List<UserCenterBean>? {
        return proxy.query(ucTypeName)
    }

    override suspend fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean? {
        return proxy.queryByContentId(ucTypeName, contentId)
    }

    /**
     * For report, delete, deleteAll and exist, the outcome reaches the caller only through the
     * callback, since these methods return nothing.
     */
    override suspend fun report(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.report(ucTypeName, ucBean, callback)
    }

    override suspend fun report(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback) {
        proxy.report(ucTypeName, ucBeanList, callback)
    }

    override suspend fun delete(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.delete(ucTypeName, ucBean, callback)
    }

    override suspend fun delete(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback) {
        proxy.delete(ucTypeName, ucBeanList, callback)
    }

    override suspend fun deleteAll(ucTypeName: String, callback: UCCallback) {
        proxy.deleteAll(ucTypeName, callback)
    }

    override suspend fun exist(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback) {
        proxy.exist(ucTypeName, ucBean, callback)
    }

    override suspend fun queryAll(ucTypeName: String): List<UserCenterBean>? {
        return proxy.queryAll(ucTypeName)
    }

}
