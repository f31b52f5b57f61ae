package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal class TxVipJob(private val provider: UserProvider) {
    suspend fun invoke() {
        // Each refresh result is applied to this provider by updateTxVip.
        UserRefresher.collectTxVipDetails { provider.updateTxVip(it) }
    }
}
