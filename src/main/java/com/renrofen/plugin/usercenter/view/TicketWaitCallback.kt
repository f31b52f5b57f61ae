/*
 * Receives the result of UserCenter.getTicketsWait. When hasTicket is true, it stamps
 * update_userinfo, registers a TicketWaitBean with TicketManager, dismisses the login popup,
 * notifies loginObservable and publishes "add_order". A false result is ignored, and the response
 * is never read.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.provider.TicketManager
import com.renrofen.core.log.Logger
import com.renrofen.util.RxBus

class TicketWaitCallback(private val bundle: Bundle?,
                         private val contentType: String?,
                         private val contentUUID: String?) : ITicketsWaitCallBack {
    override fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?) {
        if (hasTicket) {
            Logger.log("LoginUtil", "没权益用户   轮询拿到待使用权益成功后刷新用户权益")
            CacheManager.getUserStore().put("update_userinfo", System.currentTimeMillis())
            // A missing contentId or name becomes an empty string, and the last field is always
            // empty.
            TicketManager.getInstance().addTicketWait(TicketWaitBean(bundle?.getString("contentId") ?: "",
                    contentType,
                    contentUUID,
                    bundle?.getString("name") ?: "",
                    ""))

            LoginUtil.popupWindow?.dismiss()
            LoginUtil.loginObservable.sure()

            RxBus.getInstance().publishTo("add_order", true)
        }
    }
}
