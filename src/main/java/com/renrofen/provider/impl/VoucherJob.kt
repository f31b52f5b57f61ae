/*
 * Collects vouchers from UserRefresher and passes each result to VoucherCountJob.
 */
package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal class VoucherJob(private val provider: UserProvider) {
    suspend fun invoke() {
        UserRefresher.collectVouchers { vouchers ->
            VoucherCountJob(provider).invoke(vouchers)
        }
    }
}
