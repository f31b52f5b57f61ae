/*
 * Hands whatever UserRefresher.collectTickets passes to its callback to updateCouponCount.
 */
package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal suspend fun UserProvider.refreshCoupons() {
    UserRefresher.collectTickets { updateCouponCount(it) }
}
