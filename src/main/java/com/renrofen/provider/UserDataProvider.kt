/*
 * Suspending accessors for user account data: the ticket wait list is returned directly, while
 * vouchers, tickets, user info, tips and both VIP detail kinds go to a suspending block.
 */
package com.renrofen.provider

import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers

interface UserDataProvider {

	suspend fun getTicketWaitList(): TicketWaitListResponse?

	suspend fun collectVouchers(block: suspend (Vouchers) -> Unit)

	/**
	 * Tickets alone may reach the block as null.
	 */
	suspend fun collectTickets(block: suspend (Tickets?) -> Unit)

	suspend fun collectUserInfo(block: suspend (UserInfoK) -> Unit)

	suspend fun collectUserTips(block: suspend (UserTips) -> Unit)

	suspend fun collectVipDetails(block: suspend (NewTvVipDetails) -> Unit)

	suspend fun collectTxVipDetails(block: suspend (TxVipDetails) -> Unit)
}
