/*
 * Stores the count of unused vouchers on the user state; a null response or list counts as 0.
 */
package com.renrofen.provider.impl

import com.renrofen.cms.bean.Vouchers

internal class VoucherCountJob(private val provider: UserProvider) {
    suspend fun invoke(vouchers: Vouchers?) {
        try {
            provider.userState?.couponCount = vouchers?.response?.unusedVouchers?.size ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
