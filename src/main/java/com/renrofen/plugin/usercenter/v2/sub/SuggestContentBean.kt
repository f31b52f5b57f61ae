package com.renrofen.plugin.usercenter.v2.sub

import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.listener.SignListener
import com.renrofen.util.DeviceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageHelper

/** The signed-in user's daily check-in; the listener hears whether the POINT host took it. */
class SuggestContentBean private constructor() {

    fun signIn(listener: SignListener) {
        NetClient.getUserCenterNewApi()
            .postClockInSign("Bearer " + CacheManager.getUserStore().getToken(),
                Libs.get().getChannelId(), DeviceUtil.getDeviceId(MainPageHelper.getContext()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->
                // "error" is "0" on success; a body that is no JSON object counts as a failure.
                listener.signListener(runCatching { JSONObject(body.string()).optString("error") == "0" }.getOrDefault(false))
            }, { listener.signListener(false) })
    }

    companion object {
        private val instance = SuggestContentBean()

        @JvmStatic
        fun getInstance(): SuggestContentBean = instance
    }
}
