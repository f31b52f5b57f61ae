package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal class TxVipJob(private val provider: UserProvider) {
    suspend fun invoke() {
        // Each refresh result triggers txVipUpdate with this provider.
        UserRefresher.refreshTxVip(callback = { txVipUpdate(provider) })
    }
}
