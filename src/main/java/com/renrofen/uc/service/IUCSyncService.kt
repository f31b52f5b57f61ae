package com.renrofen.uc.service

import com.renrofen.uc.service.common.UCCallback

/**
 * All three suspend. Only clearData accepts a null callback.
 */
interface IUCSyncService {

    /**
     * 方法描述：刷新数据到本地服务器（异步）
     *
     * @param callback       回调结果
     */
    suspend fun syncCmsInfoData(callback: UCCallback)

    /**
     * 方法描述：删除本地所有数据（异步）
     *
     * @param callback       回调结果
     */
    suspend fun clearData(callback: UCCallback?)

    /**
     * 方法描述：将新的数据同步到服务器（异步）
     *
     * @param callback       回调结果
     */
    suspend fun syncData(callback: UCCallback)
}
