/*
 * Converts a tips response into the provider's TipMessage and stores it on the shared user state.
 */
package com.renrofen.provider.impl

import com.renrofen.cms.bean.UserTips

internal class UserTipMessageJob(private val provider: UserProvider) {
    suspend fun invoke(tips: UserTips?) {
        try {
            // Any missing field, or a null tips or response, becomes an empty string, so a null
            // result still replaces the old message with a blank one.
            provider.userState?.tipMessage = UserProvider.TipMessage(
                    tips?.response?.fullTips ?: "",
                    tips?.response?.simpleTips ?: "",
                    tips?.response?.expTime ?: "",
                    tips?.response?.prdNm ?: "",
                    tips?.response?.expTmTwo ?: "",
                    tips?.response?.prdNmTwo ?: "",
                    tips?.response?.identity ?: "",
                    tips?.response?.btnTips ?: ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
