package com.renrofen.uc.service

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * Every operation names its user-center type through ucTypeName. Changes report their outcome
 * through UCCallback. Queries suspend and return their result directly, where a null list or a
 * null bean is a possible outcome. The list forms of report and delete accept null elements.
 */
interface IUCService {

    /**
     * 新增一条记录
     * @param ucTypeName String
     * @param ucBean UserCenterBean
     * */
    suspend fun report(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 新增多条记录
     * */
    suspend fun report(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback)

    /**
     * 删除一条记录
     * */
    suspend fun delete(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 删除多条记录
     * */
    suspend fun delete(ucTypeName: String, ucBeanList: List<UserCenterBean>, callback: UCCallback)

    /**
     * 删除所有记录
     * */
    suspend fun deleteAll(ucTypeName: String, callback: UCCallback)

    /**
     * 查询是否存在
     * */
    suspend fun exist(ucTypeName: String, ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 查找列表
     * @param ucTypeName String
     * @return List<UserCenterBean>?
     */
    suspend fun query(ucTypeName: String): List<UserCenterBean>?


    /**
     * 分页查询
     * @param ucTypeName String
     * @param queryInfo QueryInfo
     * @return List<UserCenterBean>?
     */
    suspend fun query(ucTypeName: String, queryInfo: QueryInfo?): List<UserCenterBean>?


    /**
     * 查询
     * @param ucTypeName String
     * @return List<UserCenterBean>?
     */
    suspend fun queryAll(ucTypeName: String): List<UserCenterBean>?

    /**
     * 根据id查找详情
     * @param ucTypeName String
     * @param contentId String
     * @return UserCenterBean?
     */
    suspend fun queryByContentId(ucTypeName: String, contentId: String): UserCenterBean?

    /**
     * 普通分页查询
     * @param ucTypeName String
     * @param curPage Int
     * @param pageSize Int
     * @return List<UserCenterBean>?
     */
    suspend fun query(ucTypeName: String, curPage: Int, pageSize: Int): List<UserCenterBean>?
}
