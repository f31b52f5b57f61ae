package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Loads the user's VIP rights for the cashier head (the programme of the intent, if any) and hands
 * them on as a list, on the main thread.
 */
class MemberHeadPersenterK(private val callback: VipListCallback) : PayLaunchCallback {

    override fun onIntent(intent: Intent?) {
        MainScope().launch(CoroutineExceptionHandler { _, e -> onError(e.toString()) }) {
            val details = UserCenterRequest.getVipDetails(intent?.getStringExtra("contentUUID"))
            val list = details?.response?.map { VipInfoEntity(it.productName, it.expireTime, it.expireFlag, it.prdAlias) }
            callback.onVipInfoList(list?.toMutableList() ?: ArrayList())
        }
    }

    override fun onError(msg: String) {
        Logger.e("MemberHeadPersenterK", "vip details failed: $msg")
    }
}
