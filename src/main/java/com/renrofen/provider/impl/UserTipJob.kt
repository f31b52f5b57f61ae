/*
 * Collects user tips from UserRefresher and hands each result to UserTipMessageJob.
 */
package com.renrofen.provider.impl

import com.renrofen.provider.UserRefresher

internal class UserTipJob(private val provider: UserProvider) {
    suspend fun invoke() {
        UserRefresher.collectUserTips { tips ->
            UserTipMessageJob(provider).invoke(tips)
        }
    }
}
