/*
 * Sets the user's ticket count to the response sum. A null response or sum stores 0, and nothing
 * changes without user state.
 */
package com.renrofen.provider.impl

import com.renrofen.cms.bean.Tickets

internal suspend fun UserProvider.updateCouponCount(tickets: Tickets?) {
    try {
        userState?.let { usr ->
            usr.ticketCount = tickets?.response?.sum ?: 0
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
