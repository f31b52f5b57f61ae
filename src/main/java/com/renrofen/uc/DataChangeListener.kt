package com.renrofen.uc

import com.renrofen.uc.bean.UserCenterBean

/**
 * Told of every record the local store adds, removes or updates.
 */
interface DataChangeListener {
    fun onAppendData(bean: UserCenterBean)
    fun onRemoveData(bean: UserCenterBean)
    fun onUpdateData(bean: UserCenterBean)
}
