package com.renrofen.plugin.usercenter.v2.listener

/**
 * Single-flag callback, so implementers see only the new sign state.
 */
interface SignListener {
    /**
     * 签到状态改变
     *
     * @param isSign true 已签到，false 未签到
     */
    fun signListener(isSign: Boolean)
}
