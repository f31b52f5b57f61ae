/*
 * Forwards every user data call to the provider the user center registers. Until one is
 * registered, or after null is set, the list call returns null and the collect calls return
 * without ever calling their block. The fetch and the collect calls share the one provider field,
 * so whichever provider is set when a call starts answers it.
 */
package com.renrofen.provider

import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers

/**
 * The user data source the user center registers at start; until then nothing is fetched.
 */
object UserRefresher : UserDataProvider {
    private var refresher: UserDataProvider? = null

    @JvmStatic
    fun setRefresher(provider: UserDataProvider?) {
        // Replaces any earlier provider; later calls go to the new one.
        refresher = provider
    }

    /**
     * Null both when no provider is set and when the provider itself answers null.
     */
    override suspend fun getTicketWaitList(): TicketWaitListResponse? = refresher?.getTicketWaitList()

    override suspend fun collectVouchers(block: suspend (Vouchers) -> Unit) {
        refresher?.collectVouchers(block)
    }

    override suspend fun collectTickets(block: suspend (Tickets?) -> Unit) {
        refresher?.collectTickets(block)
    }

    override suspend fun collectUserInfo(block: suspend (UserInfoK) -> Unit) {
        refresher?.collectUserInfo(block)
    }

    override suspend fun collectUserTips(block: suspend (UserTips) -> Unit) {
        refresher?.collectUserTips(block)
    }

    override suspend fun collectVipDetails(block: suspend (NewTvVipDetails) -> Unit) {
        refresher?.collectVipDetails(block)
    }

    override suspend fun collectTxVipDetails(block: suspend (TxVipDetails) -> Unit) {
        refresher?.collectTxVipDetails(block)
    }
}
