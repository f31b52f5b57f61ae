/*
 * Declares suspend user-center operations that each take the type name explicitly. Queries return
 * records or null, while report, delete, deleteAll and exist give their outcome to a UCCallback.
 */
package com.renrofen.uc.service

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * The user-center operations for any type name, given on each call.
 */
interface IUCExtService {
    suspend fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean>?
    suspend fun query(ucTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean>?
    suspend fun query(ucTypeName: String): List<UserCenterBean>?
    suspend fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean?
    suspend fun report(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)
    /**
     * The list overloads handle a batch in one call; migrationData passes all records of one type
     * in a single report.
     */
    suspend fun report(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback)
    suspend fun delete(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)
    suspend fun delete(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback)
    suspend fun deleteAll(ucTypeName: String, callback: UCCallback)
    suspend fun exist(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)
    suspend fun queryAll(ucTypeName: String): List<UserCenterBean>?
}
