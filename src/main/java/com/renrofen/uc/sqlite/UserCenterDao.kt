/*
 * Declares the suspend data-access operations on user-center records. Queries are filtered by type
 * name and an optional QueryInfo. Inserts, updates, deletes and clears each take a single bean or
 * a list.
 */
package com.renrofen.uc.sqlite

import com.renrofen.uc.bean.UserCenterBean

interface UserCenterDao {

    /**
     * QueryInfo may be null, and implementations decide what that means, as they do for the
     * nullable Boolean results of the write methods.
     */
    suspend fun query(ucTypeName: String, query: QueryInfo?): List<UserCenterBean>?

    suspend fun queryOne(ucTypeName: String, query: QueryInfo?): UserCenterBean?

    suspend fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean?

    suspend fun insert(bean: UserCenterBean?): Boolean?

    suspend fun insert(list: List<UserCenterBean>?): Boolean?

    suspend fun insertOrUpdateByContentId(bean: UserCenterBean?): Boolean?

    suspend fun insertOrUpdateByContentId(list: List<UserCenterBean>?): Boolean?

    suspend fun update(bean: UserCenterBean?): Boolean?

    suspend fun update(list: List<UserCenterBean>?): Boolean?

    suspend fun delete(bean: UserCenterBean?): Boolean?

    suspend fun delete(list: List<UserCenterBean>?): Boolean?

    suspend fun clear(ucTypeName: String): Boolean?

    suspend fun clearAll(): Boolean?

    suspend fun clearAll(includeLocal: Boolean): Boolean?
}
