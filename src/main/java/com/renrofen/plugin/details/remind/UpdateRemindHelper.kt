package com.renrofen.plugin.details.remind

import android.content.Context
import com.renrofen.MainHandler
import com.renrofen.cms.bean.Content
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.ToastUtils

/**
 * The "remind me of updates" switch of a detail page: turning it on subscribes the content,
 * turning it off unsubscribes it. The callback gets the state the switch is in afterwards.
 */
object UpdateRemindHelper {

    @JvmStatic
    fun toggleUpdateRemind(context: Context?, isOn: Boolean, content: Content?, callback: (Boolean) -> Unit) {
        if (content == null) return
        val done = object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
                MainHandler.getInstance().post {
                    ToastUtils.showShortToast(context, if (isOn) "取消更新提醒失败" else "设置更新提醒失败")
                    callback(isOn)
                }
            }

            override fun onSuccess(result: String?) {
                MainHandler.getInstance().post { callback(!isOn) }
            }
        }
        if (isOn) {
            UserCenterService.removeSubscribe(content, done)
        } else {
            UserCenterService.addSubscribe(content, done)
        }
    }
}
