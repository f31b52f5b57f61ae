package com.renrofen.uc.network

import com.renrofen.uc.UserCenterManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class UCAuthenticator : Authenticator {
    /**
     * With a callback, the retried request is the failed one plus "Authorization" from
     * onRequestAuth(). Without one, null is returned and the 401 goes back to the caller.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        UserCenterManager.getInstance().configuration?.uCAuthCallBack?.run {
            return response.request().newBuilder()
                    .header("Authorization",onRequestAuth())
                    .build()
        }
        return null
    }
}
