package com.renrofen.provider.impl

import com.renrofen.ChannelActionsManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.provider.UserRefresher

internal class UserInfoJob(private val provider: UserProvider) {
    suspend fun invoke() {
        // In silent login mode the user info is delivered through a callback instead of the refresher
        if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()){
            // Delivery goes through UserInfoCallbackImpl, so UserInfoApplier never runs in this
            // mode.
            ChannelActionsManager.getChannelActions()
                    .getUserInfoAsync(UserInfoCallbackImpl(provider))
            return
        }
        // Every other login mode refreshes here and applies the result via UserInfoApplier.
        UserRefresher.collectUserInfo {
            UserInfoApplier(provider).invoke(it)
        }
    }
}
