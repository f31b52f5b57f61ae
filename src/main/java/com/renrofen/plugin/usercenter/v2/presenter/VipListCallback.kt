/*
 * Receives a mutable list of VipInfoEntity entries.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface VipListCallback {
    fun onVipInfoList(list: MutableList<VipInfoEntity>)
}
