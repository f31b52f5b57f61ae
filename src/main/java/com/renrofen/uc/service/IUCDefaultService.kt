package com.renrofen.uc.service

import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.sqlite.QueryInfo

/**
 * This is the callback form of the user-center operations, with no type name argument. Changes
 * report through UCCallback. Queries hand their result to action, which may receive null. The
 * paged query takes curPage and pageSize as given.
 */
interface IUCDefaultService {

    /**
     * 新增一条记录
     */
    fun report(ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 新增多条记录
     */
    fun report(ucBeanList: List<UserCenterBean>, callback: UCCallback)

    /**
     * 删除一条记录
     */
    fun delete(ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 删除多条记录
     */
    fun delete(ucBeanList: List<UserCenterBean>, callback: UCCallback)

    /**
     * 删除所有记录
     */
    fun deleteAll(callback: UCCallback)

    /**
     * 查询是否存在
     */
    fun exist(ucBean: UserCenterBean, callback: UCCallback)

    /**
     * 查询列表
     * @property action (MutableList<UserCenterBean>?) -> Unit
     */
    fun query(action: (MutableList<UserCenterBean>?) -> Unit)


    /**
     * 批量查询
     * @property action (MutableList<UserCenterBean>?) -> Unit
     */
    fun query(queryInfo: QueryInfo?, action: (MutableList<UserCenterBean>?) -> Unit)


    /**
     * 查找所有记录
     * @property action (MutableList<UserCenterBean>?) -> Unit
     */
    fun queryAll(action: (MutableList<UserCenterBean>?) -> Unit)

    /**
     * 根据id查找详情
     * @property contentId String
     * @property action (UserCenterBean?) -> Unit
     */
    fun queryByContentId(contentId: String, action: (UserCenterBean?) -> Unit)

    /**
     * 分页查询
     * @property curPage Int
     * @property pageSize Int
     * @property action (MutableList<UserCenterBean>?) -> Unit
     */
    fun query(curPage: Int, pageSize: Int, action: (MutableList<UserCenterBean>?) -> Unit)
}
